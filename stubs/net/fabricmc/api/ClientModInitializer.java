// Stand-in for the Fabric loader's ClientModInitializer (only the Fabric build starts it).
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
