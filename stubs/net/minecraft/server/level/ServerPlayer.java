// Stand-in for Minecraft's ServerPlayer: game mode, permission level, teleports, and the
// system and action-bar messages it received.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;

public class ServerPlayer extends Player {
    public MinecraftServer server;
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl();
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();
    public final int permissionLevel;
    public final List<Component> chat = new ArrayList<>();
    public final List<Component> actionBar = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, int permissionLevel) {
        this.server = server;
        this.level = level;
        this.permissionLevel = permissionLevel;
        BlockPos spawn = level.getSharedSpawnPos();
        moveTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0, 0);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level;
    }

    /** Moves to the level; a move to another dimension first posts EntityTravelToDimensionEvent. */
    public void teleportTo(ServerLevel target, double x, double y, double z, float yRot, float xRot) {
        if (target != level && NeoForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(this)).isCanceled()) {
            return;
        }
        level = target;
        moveTo(x, y, z, yRot, xRot);
    }

    public void setServerLevel(ServerLevel level) {
        this.level = level;
    }

    public boolean setGameMode(GameType type) {
        gameMode.type = type;
        // Always true here, while Minecraft returns false when the player is already in that mode.
        return true;
    }

    /**
     * Compares with the fixed level given to the constructor, while Minecraft asks the server for
     * the profile's permissions.
     */
    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this);
    }

    public void sendSystemMessage(Component message) {
        chat.add(message);
    }

    @Override
    public void displayClientMessage(Component message, boolean toActionBar) {
        (toActionBar ? actionBar : chat).add(message);
    }
}
