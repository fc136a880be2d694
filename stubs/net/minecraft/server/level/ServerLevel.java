// Stand-in for Minecraft's ServerLevel: its server, spawn and game time.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    public long gameTime;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public DimensionDataStorage getDataStorage() {
        return server.dataStorage;
    }

    /**
     * Fixed at 0, 64, 0, while Minecraft returns the spawn kept in the level data.
     */
    public BlockPos getSharedSpawnPos() {
        return new BlockPos(0, 64, 0);
    }

    public float getSharedSpawnAngle() {
        return 0.0F;
    }

    public long getGameTime() {
        return gameTime;
    }
}
