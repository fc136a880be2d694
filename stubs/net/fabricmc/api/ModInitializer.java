// Stand-in for the Fabric loader's ModInitializer (only the Fabric build starts it).
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
