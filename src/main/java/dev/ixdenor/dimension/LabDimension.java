package dev.ixdenor.dimension;

import dev.ixdenor.IxdeNor;
import dev.ixdenor.config.ConfigManager;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Helpers for the lab dimension: its configured key, a membership check, and a lookup
 * of the loaded level.
 */
public final class LabDimension {

    private LabDimension() {}

    /** Resource key of the configured lab dimension, falling back to {@code ixdenor:lab}. */
    public static ResourceKey<Level> key() {
        // The key is rebuilt from config on every call; an id that fails to parse falls back to
        // ixdenor:lab.
        ResourceLocation id = ResourceLocation.tryParse(ConfigManager.get().general.labDimensionId);
        if (id == null) id = IxdeNor.id("lab");
        return ResourceKey.create(Registries.DIMENSION, id);
    }

    /**
     * A null level is never the lab.
     */
    public static boolean isLab(@Nullable Level level) {
        return level != null && level.dimension().equals(key());
    }

    @Nullable
    public static ServerLevel getLevel(MinecraftServer server) {
        // Null when no level with the configured key is loaded.
        return server.getLevel(key());
    }
}
