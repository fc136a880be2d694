/*
 * Starts a fresh server for each test through TestGame and checks the result of the mod's start.
 * It checks that the block, the items, the data component and the creative tab are registered, and
 * that a server config with the expected defaults is written. It also checks that a level-0 player
 * can run the pos1 command and that the B key moves a joined player into the lab and back out.
 */
package dev.ixdenor;

import static dev.ixdenor.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.ixdenor.content.LabPortalBlock;
import dev.ixdenor.content.LabTabletItem;
import dev.ixdenor.content.SelectionWandItem;
import dev.ixdenor.registry.ModRegistries;

import java.nio.file.Files;

import net.minecraft.client.KeyMapping;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class StartTest {

    @Test
    void startRegistersContentAndCommandsAndWritesTheConfig() throws Exception {
        start();
        assertInstanceOf(LabPortalBlock.class, BuiltInRegistries.BLOCK.get(IxdeNor.id("lab_terminal")));
        assertInstanceOf(LabTabletItem.class, BuiltInRegistries.ITEM.get(IxdeNor.id("lab_tablet")));
        assertInstanceOf(SelectionWandItem.class, BuiltInRegistries.ITEM.get(IxdeNor.id("selection_wand")));
        assertNotNull(BuiltInRegistries.ITEM.get(IxdeNor.id("lab_terminal")));
        // assertSame checks that the type behind the mod's supplier is the very object held in the
        // registry.
        assertSame(ModRegistries.LAB_ORIGIN.get(), BuiltInRegistries.DATA_COMPONENT_TYPE.get(IxdeNor.id("lab_origin")));
        assertNotNull(BuiltInRegistries.CREATIVE_MODE_TAB.get(IxdeNor.id("tab")));
        // start() with no lines writes an empty config file, so this text must have been written
        // during start.
        String config = Files.readString(dir.resolve("config/ixdenor-server.toml"));
        assertTrue(config.contains("# Behaviour on disconnect while in lab"), config);
        assertTrue(config.contains("cooldown_ticks = 40"), config);
        // join(0) gives a player with permission level 0, so the command must need no operator
        // level to return 1.
        assertEquals(1, run(join(0), "ixdenor pos1"));
    }

    @Test
    void creativeTabListsTheLabItems() throws Exception {
        start();
        assertEquals(java.util.List.of(ModRegistries.LAB_PORTAL_ITEM.get(), ModRegistries.LAB_TABLET.get(), ModRegistries.SELECTION_WAND.get()),
                BuiltInRegistries.CREATIVE_MODE_TAB.get(IxdeNor.id("tab")).getDisplayItems().stream().map(ItemStack::getItem).toList());
    }

    @Test
    void pressingTheKeyTogglesTheLab() throws Exception {
        start();
        ServerPlayer player = join(0);
        // A click is counted only on bound mappings for B, and the tick after it fires the client
        // tick listeners, where the press can act.
        KeyMapping.click(GLFW.GLFW_KEY_B);
        ticks(1);
        assertTrue(inLab(player));
        KeyMapping.click(GLFW.GLFW_KEY_B);
        ticks(1);
        assertFalse(inLab(player));
    }
}
