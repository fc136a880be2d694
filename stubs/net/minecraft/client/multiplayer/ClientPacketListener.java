// Stand-in for the client's connection to the integrated server: a command sent runs on
// the server as the connected player.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    private final ServerPlayer player;

    public ClientPacketListener(ServerPlayer player) {
        this.player = player;
    }

    public void sendCommand(String command) {
        player.server.commands.performPrefixedCommand(player.createCommandSourceStack(), command);
    }
}
