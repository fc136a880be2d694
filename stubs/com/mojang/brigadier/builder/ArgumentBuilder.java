// Stand-in for brigadier's literal/argument builders; a built node is the builder itself.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class ArgumentBuilder<S> {
    public final String name;
    public final boolean literal;
    public final List<ArgumentBuilder<S>> children = new ArrayList<>();
    public Predicate<S> requirement = s -> true;
    public Command<S> command;

    public ArgumentBuilder(String name, boolean literal) {
        this.name = name;
        this.literal = literal;
    }

    public ArgumentBuilder<S> then(ArgumentBuilder<S> child) {
        // A child whose name is already present is added again, not merged into one node as in
        // brigadier.
        children.add(child);
        return this;
    }

    public ArgumentBuilder<S> requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return this;
    }

    public ArgumentBuilder<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }
}
