// Stand-in for brigadier's StringArgumentType: single-word arguments.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public final class StringArgumentType {
    private StringArgumentType() {}

    public static StringArgumentType word() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        // This stub does no type check, unlike brigadier's getArgument(name, String.class).
        return context.getArgument(name);
    }
}
