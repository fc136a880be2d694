/*
 * Gives NeoForge answers to the mod's platform queries: whether a mod is loaded, and the config
 * and game directories, read from the loader's ModList and FMLPaths.
 */
package dev.ixdenor.neoforge;

import java.nio.file.Path;

import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;

/** NeoForge side of {@link dev.ixdenor.Platform}. */
public final class PlatformImpl {

    private PlatformImpl() {}

    public static boolean isModLoaded(String modId) {
        return ModList.get().isLoaded(modId);
    }

    public static Path getConfigDir() {
        return FMLPaths.CONFIGDIR.get();
    }

    public static Path getGameDir() {
        return FMLPaths.GAMEDIR.get();
    }
}
