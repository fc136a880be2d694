/*
 * Holds the mod's namespace, display name and shared logger, and runs common startup. init loads
 * config, then registries, then game events, and logs once all three calls return.
 */
package dev.ixdenor;

import dev.ixdenor.config.ConfigManager;
import dev.ixdenor.event.GameEvents;
import dev.ixdenor.registry.ModRegistries;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class IxdeNor {

    public static final String MOD_ID = "ixdenor";
    public static final String MOD_NAME = "Blueprint Lab";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_NAME);

    private IxdeNor() {}

    /**
     * Builds a location in this mod's namespace, e.g. id("lab") gives ixdenor:lab.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }

    public static void init() {
        ConfigManager.load();
        ModRegistries.init();
        GameEvents.register();
        LOGGER.info("[{}] common initialization complete", MOD_NAME);
    }
}
