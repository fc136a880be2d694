// Stand-in for a player's server-side connection (no network client here).
package net.minecraft.server.network;

public class ServerGamePacketListenerImpl {
    public void send(Object packet) {
    }
}
