// Stand-in for Minecraft's Commands: the server's dispatcher and the node builders.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public static ArgumentBuilder<CommandSourceStack> literal(String name) {
        return new ArgumentBuilder<>(name, true);
    }

    public static ArgumentBuilder<CommandSourceStack> argument(String name, StringArgumentType type) {
        // The type is ignored here, while brigadier parses the argument with it.
        return new ArgumentBuilder<>(name, false);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /** Runs a typed command (leading '/' optional); a syntax error is told to the source. */
    public int performPrefixedCommand(CommandSourceStack source, String command) {
        // Only syntax errors are caught here, while Minecraft also catches other exceptions a
        // command throws.
        try {
            return dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
            return 0;
        }
    }

    public enum CommandSelection { DEDICATED, INTEGRATED }
}
