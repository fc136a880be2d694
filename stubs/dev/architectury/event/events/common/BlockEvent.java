// Stand-in for Architectury's BlockEvent.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import dev.architectury.event.EventResult;
import dev.architectury.utils.value.IntValue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Architectury also has PLACE and FALLING_LAND events.
 */
public interface BlockEvent {
    Event<Break> BREAK = new Event<>(Break.class);

    interface Break {
        EventResult breakBlock(Level level, BlockPos pos, BlockState state, ServerPlayer player, IntValue xp);
    }
}
