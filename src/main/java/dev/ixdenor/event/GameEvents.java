/*
 * Wires the mod's server-side behavior into Architectury events, routing each hook to a handler
 * here or straight to the teleporter, isolation, selection and session helpers. In the lab, the
 * click handlers check for the selection wand first, so a wand click only records a corner and
 * never reaches the isolation checks; outside the lab both handlers fall through to a pass. Death,
 * respawn, quit and every player tick go to LabTeleporter. The tick also runs Isolation's item
 * tagging in the lab, or its vacuum elsewhere, on a configured interval. No state is kept here;
 * selections, sessions and the bypass flag live in the helpers.
 */
package dev.ixdenor.event;

import dev.architectury.event.EventResult;
import dev.architectury.event.events.common.BlockEvent;
import dev.architectury.event.events.common.CommandRegistrationEvent;
import dev.architectury.event.events.common.EntityEvent;
import dev.architectury.event.events.common.InteractionEvent;
import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.event.events.common.TickEvent;
import dev.architectury.utils.value.IntValue;
import dev.ixdenor.command.IxdeNorCommands;
import dev.ixdenor.config.ConfigData;
import dev.ixdenor.config.ConfigManager;
import dev.ixdenor.content.SelectionWandItem;
import dev.ixdenor.dimension.LabDimension;
import dev.ixdenor.export.SelectionManager;
import dev.ixdenor.isolation.Isolation;
import dev.ixdenor.session.SessionManager;
import dev.ixdenor.teleport.LabTeleporter;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Central Architectury event hub: command registration, the region wand, the vacuum
 * tick, block-interaction enforcement, and lab death / respawn / login behavior.
 */
public final class GameEvents {

    private GameEvents() {}

    /**
     * Each call adds another listener to every event, so it should run once during mod setup or
     * every handler would fire twice.
     */
    public static void register() {
        // Commands.
        CommandRegistrationEvent.EVENT.register((dispatcher, registry, selection) ->
                IxdeNorCommands.register(dispatcher));

        // Region wand and isolation checks share the click handlers; the wand only
        // acts inside the lab dimension.
        InteractionEvent.RIGHT_CLICK_BLOCK.register(GameEvents::onRightClickBlock);
        InteractionEvent.LEFT_CLICK_BLOCK.register(GameEvents::onLeftClickBlock);

        // Isolation: block breaking.
        BlockEvent.BREAK.register(GameEvents::onBreakBlock);

        // Lab death is intercepted and handed to the teleporter.
        EntityEvent.LIVING_DEATH.register(GameEvents::onLivingDeath);

        // Periodic: tag carried items in the lab, vacuum outside it.
        TickEvent.PLAYER_POST.register(GameEvents::onPlayerTick);

        // Session / disconnect.
        PlayerEvent.PLAYER_JOIN.register(GameEvents::onJoin);
        PlayerEvent.PLAYER_QUIT.register(LabTeleporter::handleDisconnect);

        // Respawn: hand off to the teleporter.
        PlayerEvent.PLAYER_RESPAWN.register(GameEvents::onRespawn);
    }

    // ---- Region wand -------------------------------------------------------------

    private static EventResult onRightClickBlock(Player player, InteractionHand hand, BlockPos pos, Direction face) {
        // Only the server side acts; a client-side Player gets a pass, so the interaction proceeds
        // normally there.
        if (!(player instanceof ServerPlayer sp)) return EventResult.pass();
        Level level = sp.level();
        ItemStack held = sp.getItemInHand(hand);
        // Wand: second position.
        if (held.getItem() instanceof SelectionWandItem && LabDimension.isLab(level)) {
            // The clicked position may be a mutable instance reused by the caller, so an immutable
            // copy is stored.
            SelectionManager.setPos2(sp.getUUID(), pos.immutable());
            // The second argument true sends the text to the action bar rather than chat.
            sp.displayClientMessage(Component.translatable("commands.ixdenor.wand.pos2",
                    pos.getX(), pos.getY(), pos.getZ()), true);
            // Interrupting with false cancels the block's normal use, so a wand click never opens
            // or triggers the clicked block.
            return EventResult.interruptFalse();
        }
        // Isolation: block use + placement.
        if (LabDimension.isLab(level)) {
            BlockState clicked = level.getBlockState(pos);
            // The use check runs before the placement check, so clicking a banned block with a
            // placeable item reports the ban once and stops there.
            if (Isolation.isUseBlocked(sp, clicked)) {
                sp.displayClientMessage(Component.translatable("message.ixdenor.banned"), true);
                return EventResult.interruptFalse();
            }
            if (held.getItem() instanceof BlockItem blockItem) {
                // Only the block's default state is tested, not the state the placement would
                // actually produce.
                BlockState toPlace = blockItem.getBlock().defaultBlockState();
                // The tested position is the neighbour on the clicked face: clicking the top of
                // (0, 64, 0) checks (0, 65, 0).
                if (Isolation.isPlacementBlocked(sp, toPlace, pos.relative(face))) {
                    sp.displayClientMessage(Component.translatable("message.ixdenor.banned"), true);
                    return EventResult.interruptFalse();
                }
            }
        }
        return EventResult.pass();
    }

    private static EventResult onLeftClickBlock(Player player, InteractionHand hand, BlockPos pos, Direction face) {
        if (!(player instanceof ServerPlayer sp)) return EventResult.pass();
        // Wand: first position.
        if (sp.getItemInHand(hand).getItem() instanceof SelectionWandItem && LabDimension.isLab(sp.level())) {
            // Left click sets the first corner, mirroring the right-click path that sets the
            // second.
            SelectionManager.setPos1(sp.getUUID(), pos.immutable());
            sp.displayClientMessage(Component.translatable("commands.ixdenor.wand.pos1",
                    pos.getX(), pos.getY(), pos.getZ()), true);
            return EventResult.interruptFalse();
        }
        // Isolation: un-mineable blocks in the lab.
        if (LabDimension.isLab(sp.level()) && Isolation.isBreakBlocked(sp, sp.level().getBlockState(pos))) {
            // Unlike the right-click ban message, this one appears only when the config enables
            // action-bar messages; the click is cancelled either way.
            if (ConfigManager.get().messages.showActionbar) {
                sp.displayClientMessage(Component.translatable("message.ixdenor.unbreakable"), true);
            }
            return EventResult.interruptFalse();
        }
        return EventResult.pass();
    }

    /**
     * No dimension check is made here, so whether breaking is refused anywhere depends entirely on
     * Isolation.isBreakBlocked; returning interruptFalse keeps the block in place.
     */
    private static EventResult onBreakBlock(Level level, BlockPos pos, BlockState state, ServerPlayer player, IntValue xp) {
        if (Isolation.isBreakBlocked(player, state)) {
            if (ConfigManager.get().messages.showActionbar) {
                player.displayClientMessage(Component.translatable("message.ixdenor.unbreakable"), true);
            }
            return EventResult.interruptFalse();
        }
        return EventResult.pass();
    }

    // ---- Death / respawn / login / disconnect ------------------------------------

    private static EventResult onLivingDeath(LivingEntity entity, DamageSource source) {
        // Only players dying in the lab are intercepted; other entities and deaths elsewhere take
        // the vanilla path.
        if (entity instanceof ServerPlayer player && LabDimension.isLab(player.level())) {
            LabTeleporter.handleLabDeath(player);
            // Cancel the vanilla death; the teleporter takes over.
            return EventResult.interruptFalse();
        }
        return EventResult.pass();
    }

    /** Runs after Minecraft finishes rebuilding the respawned player at their spawn. */
    private static void onRespawn(ServerPlayer player, boolean conqueredEnd, Entity.RemovalReason reason) {
        // Called for every respawn regardless of dimension; LabTeleporter decides whether anything
        // applies.
        LabTeleporter.handleLabRespawn(player);
    }

    private static void onPlayerTick(Player player) {
        if (!(player instanceof ServerPlayer sp)) return;
        // Runs on every tick in any dimension, ahead of the interval check, so pending motion is
        // never delayed by the scan interval.
        LabTeleporter.tickPendingMotion(sp);
        ConfigData cfg = ConfigManager.get();
        // Clamping to at least 1 keeps the modulo below from dividing by zero, and zero or
        // negative config values mean every tick; with 20, a player at tickCount 40 is scanned and
        // at 41 is not.
        int interval = Math.max(1, cfg.isolation.vacuumScanIntervalTicks);
        if (LabDimension.isLab(sp.level())) {
            // Lab: tag carried items.
            if (sp.tickCount % interval == 0) {
                Isolation.tagCarriedItems(sp);
            }
        } else {
            // Outside: run the vacuum.
            if (sp.tickCount % interval == 0) {
                Isolation.vacuum(sp);
            }
        }
    }

    private static void onJoin(ServerPlayer player) {
        SessionManager mgr = SessionManager.get(player.server);
        // A player logging in inside the lab without an active session is sent to the
        // overworld spawn.
        if (LabDimension.isLab(player.level()) && !mgr.isInLab(player.getUUID())) {
            // Targets the overworld's shared spawn, centred on the block by the 0.5 offsets, with
            // yaw and pitch reset to 0.
            ServerLevel overworld = player.server.overworld();
            BlockPos spawn = overworld.getSharedSpawnPos();
            // The flag is raised only for this teleport and cleared in finally, so it is reset
            // even if teleportTo throws.
            LabTeleporter.BYPASS.set(true);
            try {
                player.teleportTo(overworld, spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0f, 0f);
            } finally {
                LabTeleporter.BYPASS.set(false);
            }
        }
    }

    private static void setRule(ServerLevel level, GameRules rules, GameRules.Key<GameRules.BooleanValue> key, boolean value) {
        rules.getRule(key).set(value, level.getServer());
    }
}
