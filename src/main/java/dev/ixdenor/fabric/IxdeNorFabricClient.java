/*
 * Client-only Fabric entry point; the loader calls it only on clients, and it delegates to
 * IxdeNorClient.init.
 */
package dev.ixdenor.fabric;

import dev.ixdenor.client.IxdeNorClient;

import net.fabricmc.api.ClientModInitializer;

public final class IxdeNorFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        IxdeNorClient.init();
    }
}
