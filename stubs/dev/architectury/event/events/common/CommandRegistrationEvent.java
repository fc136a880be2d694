// Stand-in for Architectury's CommandRegistrationEvent.
package dev.architectury.event.events.common;

import com.mojang.brigadier.CommandDispatcher;

import dev.architectury.event.Event;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.HolderLookup;

public interface CommandRegistrationEvent {
    Event<CommandRegistrationEvent> EVENT = new Event<>(CommandRegistrationEvent.class);

    /**
     * Architectury passes a CommandBuildContext here, not a bare HolderLookup.Provider.
     */
    void register(CommandDispatcher<CommandSourceStack> dispatcher, HolderLookup.Provider registry,
                  Commands.CommandSelection selection);
}
