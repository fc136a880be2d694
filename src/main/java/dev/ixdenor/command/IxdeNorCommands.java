/*
 * Builds the /ixdenor command tree and maps each subcommand to the lab teleporter, the selection
 * store or the export manager. Every handler first resolves the source to a player, failing with a
 * message otherwise, and returns 1 on success and 0 on failure. Enter, leave and toggle require
 * the configured enter permission level, and reload, paste and clearlab the admin level; pos1,
 * pos2 and export have no requires clause.
 */
package dev.ixdenor.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import dev.ixdenor.config.ConfigManager;
import dev.ixdenor.dimension.LabDimension;
import dev.ixdenor.export.ExportManager;
import dev.ixdenor.export.SelectionManager;
import dev.ixdenor.teleport.LabTeleporter;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public final class IxdeNorCommands {

    private IxdeNorCommands() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The permission predicates call ConfigManager.get() each time they are tested, so levels
        // changed by reload apply to later checks. The one-argument export form passes "all" as
        // its format.
        dispatcher.register(
                Commands.literal("ixdenor")
                        .then(Commands.literal("enter")
                                .requires(src -> src.hasPermission(ConfigManager.get().general.commandPermissionEnter))
                                .executes(ctx -> enter(ctx.getSource())))
                        .then(Commands.literal("leave")
                                .requires(src -> src.hasPermission(ConfigManager.get().general.commandPermissionEnter))
                                .executes(ctx -> leave(ctx.getSource())))
                        .then(Commands.literal("toggle")
                                .requires(src -> src.hasPermission(ConfigManager.get().general.commandPermissionEnter))
                                .executes(ctx -> toggle(ctx.getSource())))
                        .then(Commands.literal("reload")
                                .requires(src -> src.hasPermission(ConfigManager.get().general.commandPermissionAdmin))
                                .executes(ctx -> reload(ctx.getSource())))
                        .then(Commands.literal("pos1").executes(ctx -> setPos(ctx.getSource(), true)))
                        .then(Commands.literal("pos2").executes(ctx -> setPos(ctx.getSource(), false)))
                        .then(Commands.literal("export")
                                .then(Commands.argument("name", StringArgumentType.word())
                                        .executes(ctx -> export(ctx.getSource(), StringArgumentType.getString(ctx, "name"), "all"))
                                        .then(Commands.argument("format", StringArgumentType.word())
                                                .executes(ctx -> export(ctx.getSource(),
                                                        StringArgumentType.getString(ctx, "name"),
                                                        StringArgumentType.getString(ctx, "format"))))))
                        .then(Commands.literal("paste")
                                .requires(src -> src.hasPermission(ConfigManager.get().general.commandPermissionAdmin))
                                .then(Commands.argument("name", StringArgumentType.word())
                                        .executes(ctx -> paste(ctx.getSource(), StringArgumentType.getString(ctx, "name")))))
                        .then(Commands.literal("clearlab")
                                .requires(src -> src.hasPermission(ConfigManager.get().general.commandPermissionAdmin))
                                .executes(ctx -> clearLab(ctx.getSource())))
        );
    }

    private static int enter(CommandSourceStack src) {
        ServerPlayer player = playerOrNull(src);
        if (player == null) return 0;
        // Entry by command can be switched off in config; enter then reports a failure, while
        // leave below returns 0 without a message.
        if (!ConfigManager.get().entry.enableCommand) {
            src.sendFailure(Component.translatable("commands.ixdenor.enter.disabled"));
            return 0;
        }
        return LabTeleporter.enter(player) ? 1 : 0;
    }

    private static int leave(CommandSourceStack src) {
        ServerPlayer player = playerOrNull(src);
        if (player == null || !ConfigManager.get().entry.enableCommand) return 0;
        return LabTeleporter.leave(player) ? 1 : 0;
    }

    private static int toggle(CommandSourceStack src) {
        ServerPlayer player = playerOrNull(src);
        if (player == null) return 0;
        // toggle does not consult entry.enableCommand and returns 1 whatever LabTeleporter.toggle
        // decides; this is the subcommand the client key sends.
        LabTeleporter.toggle(player);
        return 1;
    }

    private static int reload(CommandSourceStack src) {
        ConfigManager.load();
        // Passing true to sendSuccess also relays the message to other operators and the server
        // log.
        src.sendSuccess(() -> Component.translatable("commands.ixdenor.reload.success"), true);
        return 1;
    }

    private static int setPos(CommandSourceStack src, boolean first) {
        ServerPlayer player = playerOrNull(src);
        if (player == null) return 0;
        // Corners come from the block the player stands in, not a targeted block, and are stored
        // per player UUID.
        BlockPos pos = player.blockPosition();
        if (first) {
            SelectionManager.setPos1(player.getUUID(), pos);
            src.sendSuccess(() -> Component.translatable("commands.ixdenor.wand.pos1", pos.getX(), pos.getY(), pos.getZ()), false);
        } else {
            SelectionManager.setPos2(player.getUUID(), pos);
            src.sendSuccess(() -> Component.translatable("commands.ixdenor.wand.pos2", pos.getX(), pos.getY(), pos.getZ()), false);
        }
        return 1;
    }

    private static int export(CommandSourceStack src, String name, String format) {
        ServerPlayer player = playerOrNull(src);
        if (player == null) return 0;
        // The Result supplies a translation key and its arguments for either outcome, so success
        // and failure share one message path.
        ExportManager.Result result = ExportManager.export(player, name, format);
        if (result.success()) {
            src.sendSuccess(() -> Component.translatable(result.messageKey(), result.args()), false);
            return 1;
        } else {
            src.sendFailure(Component.translatable(result.messageKey(), result.args()));
            return 0;
        }
    }

    private static int paste(CommandSourceStack src, String name) {
        ServerPlayer player = playerOrNull(src);
        if (player == null) return 0;
        // The paste anchor is the player's own block position.
        boolean ok = ExportManager.paste(player, name, player.blockPosition());
        if (ok) src.sendSuccess(() -> Component.literal("Pasted '" + name + "'."), true);
        else src.sendFailure(Component.literal("Could not paste '" + name + "'."));
        return ok ? 1 : 0;
    }

    private static int clearLab(CommandSourceStack src) {
        ServerPlayer player = playerOrNull(src);
        if (player == null) return 0;
        BoundingBox box = SelectionManager.getBox(player.getUUID());
        // A null box is treated as no selection. This runs before the dimension check, so a player
        // with no selection outside the lab sees the selection message.
        if (box == null) {
            src.sendFailure(Component.translatable("commands.ixdenor.export.no_selection"));
            return 0;
        }
        if (!LabDimension.isLab(player.level())) {
            src.sendFailure(Component.translatable("commands.ixdenor.leave.not_in_lab"));
            return 0;
        }
        ServerLevel level = player.serverLevel();
        // betweenClosed is inclusive on both ends: min (0,0,0) and max (2,1,2) clear 3×2×3 = 18
        // blocks. It reuses one mutable position, so immutable() copies each one before use.
        BlockPos.betweenClosed(box.minX(), box.minY(), box.minZ(), box.maxX(), box.maxY(), box.maxZ())
                .forEach(pos -> level.setBlockAndUpdate(pos.immutable(), Blocks.AIR.defaultBlockState()));
        src.sendSuccess(() -> Component.literal("Cleared selection."), true);
        return 1;
    }

    /**
     * getPlayerOrException throws for non-player sources such as the console or command blocks;
     * this turns that into a failure message and a null that callers use for their early return.
     */
    private static ServerPlayer playerOrNull(CommandSourceStack src) {
        try {
            return src.getPlayerOrException();
        } catch (Exception e) {
            src.sendFailure(Component.literal("This command must be run by a player."));
            return null;
        }
    }
}
