// Stand-in for brigadier's CommandDispatcher: parses a typed line through the registered
// literal and word-argument nodes, honours requires, runs executes.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", true);

    public void register(ArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        ArgumentBuilder<S> node = root;
        Map<String, String> args = new HashMap<>();
        // In this stub an argument node takes exactly one space-split word, whatever its type,
        // while in brigadier a greedy string takes the rest of the line.
        for (String token : input.trim().split(" +")) {
            ArgumentBuilder<S> next = null;
            for (ArgumentBuilder<S> child : node.children) {
                if (child.requirement.test(source) && (child.literal ? child.name.equals(token) : next == null)) {
                    next = child;
                    if (child.literal) break;
                }
            }
            if (next == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
            if (!next.literal) args.put(next.name, token);
            node = next;
        }
        if (node.command == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.command.run(new CommandContext<>(source, args));
    }
}
