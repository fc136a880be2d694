// Stand-in for Architectury's TickEvent.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;

/**
 * This stub lacks Architectury's PLAYER_PRE and server ticks.
 */
public interface TickEvent {
    Event<Player> PLAYER_POST = new Event<>(Player.class);

    interface Player {
        void tick(net.minecraft.world.entity.player.Player instance);
    }
}
