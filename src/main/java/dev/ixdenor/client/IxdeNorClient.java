/*
 * Registers a client key, bound to B by default. On each post-tick it turns every pending press
 * into an "ixdenor toggle" command sent to the server.
 */
package dev.ixdenor.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.registry.client.keymappings.KeyMappingRegistry;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.lwjgl.glfw.GLFW;

@OnlyIn(Dist.CLIENT)
public final class IxdeNorClient {

    private static KeyMapping toggleKey;

    private IxdeNorClient() {}

    public static void init() {
        toggleKey = new KeyMapping(
                "key.ixdenor.toggle_lab",
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_B,
                "key.categories.ixdenor");

        KeyMappingRegistry.register(toggleKey);
        ClientTickEvent.CLIENT_POST.register(IxdeNorClient::onClientTick);
    }

    private static void onClientTick(Minecraft mc) {
        // Returns early before init has created the key and while no player exists, such as on the
        // title screen; presses stay queued because consumeClick is not called.
        if (toggleKey == null || mc.player == null) return;
        // Drains every click buffered since the last tick, so two quick presses within one tick
        // send two toggle commands.
        while (toggleKey.consumeClick()) {
            mc.player.connection.sendCommand("ixdenor toggle");
        }
    }
}
