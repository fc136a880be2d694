/*
 * Fabric mod entry point that passes initialization straight to the shared IxdeNor.init routine.
 */
package dev.ixdenor.fabric;

import dev.ixdenor.IxdeNor;

import net.fabricmc.api.ModInitializer;

public final class IxdeNorFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        IxdeNor.init();
    }
}
