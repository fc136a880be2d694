/*
 * Answers three loader queries: whether a mod is loaded, the config directory and the game
 * directory. Each method forwards its call unchanged to the NeoForge PlatformImpl imported above
 * and returns that result as is.
 */
package dev.ixdenor;

import dev.architectury.injectables.annotations.ExpectPlatform;
import dev.ixdenor.neoforge.PlatformImpl;

import java.nio.file.Path;

/**
 * Architectury API compatibility facade for loader glue. The implementation lives in
 * {@code dev.ixdenor.<target>.PlatformImpl}.
 */
public final class Platform {

    private Platform() {}

    @ExpectPlatform
    @ExpectPlatform.Transformed
    public static boolean isModLoaded(String modId) {
        return PlatformImpl.isModLoaded(modId);
    }

    @ExpectPlatform
    @ExpectPlatform.Transformed
    public static Path getConfigDir() {
        return PlatformImpl.getConfigDir();
    }

    @ExpectPlatform
    @ExpectPlatform.Transformed
    public static Path getGameDir() {
        return PlatformImpl.getGameDir();
    }
}
