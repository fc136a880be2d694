/*
 * Moves players into and out of the Lab dimension while swapping their inventory, ender chest, XP,
 * hunger, game mode and extension-managed equipment, as each config flag allows. Entering
 * snapshots the player into a PlayerSession stored in SessionManager before anything is cleared,
 * then loads any persisted Lab stash and teleports the player to the configured Lab spawn. Every
 * exit path (leave, forceLeave after death or respawn, and disconnect) runs through
 * restoreAndExit, which stashes the Lab inventory, removes the session, clears the Lab contents,
 * restores the saved state and teleports the player back. Teleports set BYPASS for their duration
 * and can queue the carried motion so that tickPendingMotion applies it once more on the next
 * tick.
 */
package dev.ixdenor.teleport;

import dev.ixdenor.IxdeNor;
import dev.ixdenor.api.IxdeNorScripting;
import dev.ixdenor.api.LabContexts;
import dev.ixdenor.config.ConfigData;
import dev.ixdenor.config.ConfigManager;
import dev.ixdenor.dimension.LabDimension;
import dev.ixdenor.session.NbtItems;
import dev.ixdenor.session.PlayerSession;
import dev.ixdenor.session.SessionExtension;
import dev.ixdenor.session.SessionManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

/**
 * Implements entering, leaving, and recovering from the Lab — including the
 * full player-session swap.
 *
 * <p>The {@link #BYPASS} flag is set while Blueprint Lab performs its own teleports.
 */
public final class LabTeleporter {
    public static final ThreadLocal<Boolean> BYPASS = ThreadLocal.withInitial(() -> false);

    // Vanilla player inventory slot ranges: 0-35 main, 36-39 armor, 40 offhand.
    private static final int ARMOR_START = 36;  // 36-39
    /**
     * Ranges passed to NbtItems are start-inclusive and end-exclusive: 0 to ARMOR_START covers
     * main slots 0-35, ARMOR_START to OFFHAND_SLOT covers the armor, and OFFHAND_SLOT to
     * OFFHAND_SLOT + 1 covers the single offhand slot.
     */
    private static final int OFFHAND_SLOT = 40;

    /**
     * Game time of each player's last successful entry, read by onCooldown; it is held in memory
     * only, so it is empty after a restart.
     */
    private static final Map<UUID, Long> COOLDOWN = new HashMap<>();
    /** Motion applied again on the tick after a teleport. */
    private static final Map<UUID, Motion> PENDING_MOTION = new HashMap<>();

    /**
     * Compared by identity in teleport: only this shared instance is applied without being queued
     * for the next tick.
     */
    private static final Motion STILL = new Motion(Vec3.ZERO, 0.0f);

    /** Velocity and fall distance carried across a teleport. */
    private record Motion(Vec3 velocity, float fallDistance) {}

    private LabTeleporter() {
    }

    /** Leaves the lab if the player is in it, otherwise enters it. */
    public static void toggle(ServerPlayer player) {
        if (LabDimension.isLab(player.level())) {
            leave(player);
        } else {
            enter(player);
        }
    }

    /** Enter the lab from any allowed dimension. @return true on success. */
    public static boolean enter(ServerPlayer player) {
        MinecraftServer server = player.server;
        ConfigData cfg = ConfigManager.get();

        // The checks run in this order, and each failing check returns false before any player or
        // session state changes: already in the Lab, source dimension, cooldown, script veto, and
        // Lab level missing.
        if (LabDimension.isLab(player.level())) {
            message(player, "commands.ixdenor.enter.already");
            return false;
        }
        ResourceLocation from = player.level().dimension().location();
        if (!isSourceAllowed(from, cfg)) {
            message(player, "commands.ixdenor.enter.not_here");
            return false;
        }
        if (onCooldown(player)) {
            message(player, "commands.ixdenor.cooldown");
            return false;
        }

        // Scripts may cancel the entry; the same context is passed to fireEntered after a
        // successful entry.
        LabContexts.EnterContext ctx = IxdeNorScripting.fireCanEnter(
                new LabContexts.EnterContext(player, from));
        if (ctx.isCancelled()) {
            if (!ctx.getReason().isEmpty()) {
                player.sendSystemMessage(Component.literal(ctx.getReason()));
            }
            return false;
        }

        ServerLevel lab = LabDimension.getLevel(server);
        if (lab == null) {
            IxdeNor.LOGGER.error("Lab dimension {} is not loaded - is the datapack present?",
                    LabDimension.key().location());
            return false;
        }

        SessionManager mgr = SessionManager.get(server);
        PlayerSession session = snapshot(player, cfg);
        // The snapshot is stored, and the data marked dirty, before applyEnterState clears
        // anything, so the player's items are in the session before they leave the inventory.
        mgr.putActive(player.getUUID(), session);

        applyEnterState(player, cfg, mgr);

        int[] sp = cfg.dimension.labSpawn;
        // Adds 0.5 on X and Z to land in the centre of the block: a labSpawn of {10, 64, -3} gives
        // (10.5, 64, -2.5). Rotation is kept, and STILL zeroes velocity and fall distance.
        teleport(player, lab, sp[0] + 0.5, sp[1], sp[2] + 0.5,
                player.getYRot(), player.getXRot(), STILL);

        // Marked only after a successful entry, so failed attempts do not restart the cooldown.
        markCooldown(player);
        IxdeNorScripting.fireEntered(ctx);
        if (cfg.messages.showEnterLeaveMessages) {
            message(player, "commands.ixdenor.enter.success");
        }
        if (cfg.messages.showActionbar) {
            player.displayClientMessage(Component.translatable("message.ixdenor.entered"), true);
        }
        return true;
    }

    /** Return the player to their session dimension with all items restored. */
    public static boolean leave(ServerPlayer player) {
        MinecraftServer server = player.server;
        ConfigData cfg = ConfigManager.get();

        if (!LabDimension.isLab(player.level())) {
            message(player, "commands.ixdenor.leave.not_in_lab");
            return false;
        }

        LabContexts.LeaveContext ctx = IxdeNorScripting.fireCanLeave(
                new LabContexts.LeaveContext(player));
        if (ctx.isCancelled()) {
            if (!ctx.getReason().isEmpty()) {
                player.sendSystemMessage(Component.literal(ctx.getReason()));
            }
            return false;
        }

        // Passing true returns the player to the saved entry position when restorePositionOnLeave
        // is on.
        restoreAndExit(player, cfg, true);
        IxdeNorScripting.fireLeft(ctx);
        if (cfg.messages.showEnterLeaveMessages) {
            message(player, "commands.ixdenor.leave.success");
        }
        if (cfg.messages.showActionbar) {
            player.displayClientMessage(Component.translatable("message.ixdenor.left"), true);
        }
        return true;
    }

    /** Death inside the Lab: revive the player and take them out of the lab. */
    public static void handleLabDeath(ServerPlayer player) {
        // Revival comes first, so the player is alive before restoreAndExit moves them and applies
        // the saved health.
        revive(player);
        forceLeave(player);
    }

    /** On respawn, revive and take out a player who still has an active lab session. */
    public static void handleLabRespawn(ServerPlayer player) {
        // Does nothing for players without an active session, so ordinary respawns are unaffected.
        SessionManager mgr = SessionManager.get(player.server);
        if (!mgr.isInLab(player.getUUID())) {
            return;
        }
        revive(player);
        forceLeave(player);
    }

    /** Apply a motion deferred from the player's last teleport. */
    public static void tickPendingMotion(ServerPlayer player) {
        Motion pending = PENDING_MOTION.remove(player.getUUID());
        if (pending != null) {
            applyMotion(player, pending);
        }
    }

    /** Lab exit without the {@code canLeave} check; the leave event still fires. */
    private static void forceLeave(ServerPlayer player) {
        ConfigData cfg = ConfigManager.get();
        LabContexts.LeaveContext ctx = new LabContexts.LeaveContext(player);
        restoreAndExit(player, cfg, true);
        IxdeNorScripting.fireLeft(ctx);
        if (cfg.messages.showEnterLeaveMessages) {
            message(player, "commands.ixdenor.leave.success");
        }
        if (cfg.messages.showActionbar) {
            player.displayClientMessage(Component.translatable("message.ixdenor.left"), true);
        }
    }

    /** Clear death state and grant brief invulnerability. */
    private static void revive(ServerPlayer player) {
        if (player.getHealth() <= 0.0f) {
            // Health is raised to the maximum (at least 1) only when it is zero or below; a living
            // player keeps the current value.
            player.setHealth(Math.max(1.0f, player.getMaxHealth()));
        }
        player.deathTime = 0;
        player.hurtTime = 0;
        // 40 ticks of damage immunity, which is two seconds at the normal 20 ticks per second.
        player.invulnerableTime = 40;
        player.clearFire();
    }

    /** Disconnect inside the Lab per {@code onDisconnect} policy. */
    public static void handleDisconnect(ServerPlayer player) {
        ConfigData cfg = ConfigManager.get();
        if (!LabDimension.isLab(player.level())) {
            return;
        }
        // "stay_in_lab" leaves the session active and the player in the Lab dimension.
        // "kick_to_spawn" restores the items but sends the player to the return dimension's shared
        // spawn. Any other value, including an unrecognised one, restores the player and returns
        // them to the entry position.
        switch (cfg.entry.onDisconnect) {
            case "stay_in_lab" -> {
                // Session stays active; nothing to do.
            }
            case "kick_to_spawn" -> restoreAndExit(player, cfg, false);
            default -> restoreAndExit(player, cfg, true);
        }
    }

    // ---- internals -----------------------------------------------------------

    private static PlayerSession snapshot(ServerPlayer player, ConfigData cfg) {
        HolderLookup.Provider provider = player.level().registryAccess();
        PlayerSession s = new PlayerSession();

        // Each enabled range is appended to one shared list, so with only inventory and offhand
        // enabled the list holds slots 0-35 and 40 and omits the armor.
        Inventory inv = player.getInventory();
        ListTag saved = new ListTag();
        if (cfg.session.swapInventory) {
            NbtItems.saveRangeInto(saved, inv, 0, ARMOR_START, provider);
        }
        if (cfg.session.swapArmor) {
            NbtItems.saveRangeInto(saved, inv, ARMOR_START, OFFHAND_SLOT, provider);
        }
        if (cfg.session.swapOffhand) {
            NbtItems.saveRangeInto(saved, inv, OFFHAND_SLOT, OFFHAND_SLOT + 1, provider);
        }
        CompoundTag invTag = new CompoundTag();
        invTag.put("Items", saved);
        s.inventory = invTag;

        // Each part below is captured only if its swap flag is on; a part left off keeps the
        // PlayerSession default, such as an empty compound or zero.
        if (cfg.session.swapEnderChest) {
            s.enderChest = NbtItems.saveContainer(player.getEnderChestInventory(), provider);
        }
        if (cfg.session.swapXp) {
            s.xpLevel = player.experienceLevel;
            s.xpProgress = player.experienceProgress;
            s.xpTotal = player.totalExperience;
        }
        if (cfg.session.swapFood) {
            CompoundTag food = new CompoundTag();
            player.getFoodData().addAdditionalSaveData(food);
            s.food = food;
        }
        if (cfg.session.swapGamemode) {
            s.gamemode = player.gameMode.getGameModeForPlayer().getName();
        }
        if (cfg.session.swapCurios) {
            // Extensions are asked to capture and clear here, so their equipment is emptied during
            // the snapshot, earlier than the core slots, which applyEnterState clears.
            captureExtras(player, s.extras, true);
        }
        // The return point, facing, motion and health are always recorded, whatever the swap flags
        // say.
        s.returnDimension = player.level().dimension().location().toString();
        s.x = player.getX();
        s.y = player.getY();
        s.z = player.getZ();
        s.yaw = player.getYRot();
        s.pitch = player.getXRot();
        Vec3 motion = player.getDeltaMovement();
        s.vx = motion.x;
        s.vy = motion.y;
        s.vz = motion.z;
        s.fallDistance = player.fallDistance;
        s.health = player.getHealth();
        s.absorption = player.getAbsorptionAmount();
        return s;
    }

    /**
     * Clears exactly the parts that snapshot captured under the same flags, resets XP to zero and
     * hunger to its defaults, and sets the configured Lab game mode.
     */
    private static void applyEnterState(ServerPlayer player, ConfigData cfg, SessionManager mgr) {
        Inventory inv = player.getInventory();

        if (cfg.session.swapInventory) {
            NbtItems.clearRange(inv, 0, ARMOR_START);
        }
        if (cfg.session.swapArmor) {
            NbtItems.clearRange(inv, ARMOR_START, OFFHAND_SLOT);
        }
        if (cfg.session.swapOffhand) {
            NbtItems.clearRange(inv, OFFHAND_SLOT, OFFHAND_SLOT + 1);
        }
        if (cfg.session.swapEnderChest) {
            player.getEnderChestInventory().clearContent();
        }
        if (cfg.session.swapXp) {
            setXp(player, 0, 0.0f, 0);
        }
        if (cfg.session.swapFood) {
            resetFood(player);
        }
        if (cfg.session.swapGamemode) {
            player.setGameMode(parseGameType(cfg.session.labGamemode));
        }
        // A stored Lab stash is loaded after the clearing, so a player who re-enters gets back
        // what they carried when they last left.
        if (cfg.session.persistLabInventory) {
            CompoundTag stash = mgr.getStash(player.getUUID());
            if (stash != null) {
                NbtItems.loadContainer(stash, inv, player.level().registryAccess());
                // Extension data is restored only when the stash carries an "Extras" compound,
                // which restoreAndExit writes only while swapCurios is on.
                if (cfg.session.swapCurios && stash.contains("Extras")) {
                    restoreExtras(player, stash.getCompound("Extras"));
                }
            }
        }
    }

    /**
     * When toEntryPosition is false, the player goes to the return level's shared spawn instead of
     * the saved position. The order matters: the Lab inventory is stashed before clearing, the
     * session is removed before restoring, and the saved health is applied after the teleport.
     */
    private static void restoreAndExit(ServerPlayer player, ConfigData cfg, boolean toEntryPosition) {
        MinecraftServer server = player.server;
        HolderLookup.Provider provider = player.level().registryAccess();
        SessionManager mgr = SessionManager.get(server);
        Inventory inv = player.getInventory();

        // Lab inventory persistence first, before we wipe the inventory.
        if (cfg.session.persistLabInventory) {
            CompoundTag stash = NbtItems.saveContainer(inv, provider);
            if (cfg.session.swapCurios) {
                CompoundTag extras = new CompoundTag();
                // Captured without clearing here, since clearExtras empties the extensions a few
                // steps later.
                captureExtras(player, extras, false);
                stash.put("Extras", extras);
            }
            mgr.putStash(player.getUUID(), stash);
        }

        // May be null when no session was stored; the exit still clears the Lab contents and then
        // falls back to the overworld spawn.
        PlayerSession session = mgr.removeActive(player.getUUID());

        // Clear current (lab) contents.
        if (cfg.session.swapInventory) {
            NbtItems.clearRange(inv, 0, ARMOR_START);
        }
        if (cfg.session.swapArmor) {
            NbtItems.clearRange(inv, ARMOR_START, OFFHAND_SLOT);
        }
        if (cfg.session.swapOffhand) {
            NbtItems.clearRange(inv, OFFHAND_SLOT, OFFHAND_SLOT + 1);
        }
        if (cfg.session.swapCurios) {
            clearExtras(player);
        }

        // Restore from session.
        if (session != null) {
            NbtItems.restoreSlots(session.inventory.getList("Items", Tag.TAG_COMPOUND), inv, provider);
            if (cfg.session.swapEnderChest) {
                NbtItems.loadContainer(session.enderChest, player.getEnderChestInventory(), provider);
            }
            if (cfg.session.swapXp) {
                setXp(player, session.xpLevel, session.xpProgress, session.xpTotal);
            }
            // An empty food compound means hunger was not captured at entry, so the current hunger
            // is kept.
            if (cfg.session.swapFood && !session.food.isEmpty()) {
                player.getFoodData().readAdditionalSaveData(session.food);
            }
            if (cfg.session.swapGamemode) {
                player.setGameMode(parseGameType(session.gamemode));
            }
            if (cfg.session.swapCurios) {
                restoreExtras(player, session.extras);
            }
        }

        // Destination dimension.
        ServerLevel target = resolveReturnLevel(server, session);
        double tx;
        double ty;
        double tz;
        float tyaw;
        float tpitch;
        Motion motion = null;
        // The saved position and its motion are used only when there is a session,
        // restorePositionOnLeave is on and the caller asked for the entry position; otherwise
        // motion stays null and teleport applies no motion of its own.
        if (session != null && cfg.session.restorePositionOnLeave && toEntryPosition) {
            tx = session.x;
            ty = session.y;
            tz = session.z;
            tyaw = session.yaw;
            tpitch = session.pitch;
            motion = new Motion(new Vec3(session.vx, session.vy, session.vz), session.fallDistance);
        } else {
            // Uses the target level's shared spawn, centred on the block like the Lab spawn, with
            // the level's spawn angle as yaw.
            BlockPos spawn = target.getSharedSpawnPos();
            tx = spawn.getX() + 0.5;
            ty = spawn.getY();
            tz = spawn.getZ() + 0.5;
            tyaw = target.getSharedSpawnAngle();
            tpitch = 0.0f;
        }
        teleport(player, target, tx, ty, tz, tyaw, tpitch, motion);

        // Applied after teleporting; a saved health of 0 or less, as in a session loaded without a
        // Health key, leaves the player's current health.
        if (session != null && session.health > 0.0f) {
            player.setHealth(session.health);
            player.setAbsorptionAmount(session.absorption);
        }
    }

    /**
     * Rejects a return dimension that is the Lab itself, so a session recorded there cannot send
     * the player back into it; unparseable or unloaded ids also fall back to the overworld.
     */
    private static ServerLevel resolveReturnLevel(MinecraftServer server, PlayerSession session) {
        if (session != null) {
            ResourceLocation dim = ResourceLocation.tryParse(session.returnDimension);
            if (dim != null) {
                ServerLevel level = server.getLevel(ResourceKey.create(Registries.DIMENSION, dim));
                if (level != null && !LabDimension.isLab(level)) {
                    return level;
                }
            }
        }
        return server.overworld();
    }

    /** @param motion non-null applies a carried motion; {@link #STILL} zeros it. */
    private static void teleport(ServerPlayer player, ServerLevel level, double x, double y, double z,
                                 float yaw, float pitch, Motion motion) {
        // BYPASS is set on this thread only for the teleport and motion steps, and the finally
        // block clears it even if teleportTo throws.
        BYPASS.set(true);
        try {
            player.teleportTo(level, x, y, z, yaw, pitch);
            if (motion != null) {
                applyMotion(player, motion);
                // A non-still carry is applied again on the next tick.
                if (motion != STILL) {
                    // A carried motion is thus applied twice: once right after teleportTo and
                    // again when tickPendingMotion runs on the next tick.
                    PENDING_MOTION.put(player.getUUID(), motion);
                }
            }
        } finally {
            BYPASS.set(false);
        }
    }

    private static void applyMotion(ServerPlayer player, Motion motion) {
        player.setDeltaMovement(motion.velocity());
        player.fallDistance = motion.fallDistance();
        // Moving down or carrying fall distance means still airborne.
        boolean falling = motion.velocity().y < 0.0 || motion.fallDistance() > 0.0f;
        player.setOnGround(!falling);
        // Push the new velocity to the client.
        player.hurtMarked = true;
        if (player.connection != null) {
            player.connection.send(new ClientboundSetEntityMotionPacket(player));
        }
    }

    private static void setXp(ServerPlayer player, int level, float progress, int total) {
        player.experienceLevel = level;
        player.experienceProgress = progress;
        player.totalExperience = total;
        player.setExperienceLevels(level);
    }

    private static void resetFood(ServerPlayer player) {
        // Copies a new FoodData's saved values into the player's existing FoodData, so hunger,
        // saturation and exhaustion return to their defaults without replacing the object.
        FoodData fresh = new FoodData();
        CompoundTag tag = new CompoundTag();
        fresh.addAdditionalSaveData(tag);
        player.getFoodData().readAdditionalSaveData(tag);
    }

    private static GameType parseGameType(String value) {
        // Matching is case-insensitive: "Adventure" maps to ADVENTURE, while null or an unknown
        // name gives creative.
        return switch (value == null ? "" : value.toLowerCase()) {
            case "survival" -> GameType.SURVIVAL;
            case "adventure" -> GameType.ADVENTURE;
            case "spectator" -> GameType.SPECTATOR;
            // "keep" also falls back to creative.
            default -> GameType.CREATIVE;
        };
    }

    /**
     * clear selects captureAndClear at entry and the non-destructive capture when stashing at
     * exit. Inactive extensions are skipped and get no entry.
     */
    private static void captureExtras(ServerPlayer player, CompoundTag extras, boolean clear) {
        for (SessionExtension ext : SessionExtension.all()) {
            if (!ext.isActive()) {
                continue;
            }
            CompoundTag out = new CompoundTag();
            try {
                if (clear) {
                    ext.captureAndClear(player, out);
                } else {
                    ext.capture(player, out);
                }
            } catch (Throwable t) {
                IxdeNor.LOGGER.error("Session extension {} failed to capture", ext.id(), t);
            }
            // Stored even if capture threw, so a failing extension leaves an empty or partly
            // filled entry under its id; catching Throwable keeps one extension from stopping the
            // others or the swap.
            extras.put(ext.id(), out);
        }
    }

    private static void restoreExtras(ServerPlayer player, CompoundTag extras) {
        for (SessionExtension ext : SessionExtension.all()) {
            // Only active extensions with an entry under their id are restored; others keep their
            // current contents.
            if (ext.isActive() && extras.contains(ext.id())) {
                try {
                    ext.restore(player, extras.getCompound(ext.id()));
                } catch (Throwable t) {
                    IxdeNor.LOGGER.error("Session extension {} failed to restore", ext.id(), t);
                }
            }
        }
    }

    private static void clearExtras(ServerPlayer player) {
        for (SessionExtension ext : SessionExtension.all()) {
            if (ext.isActive()) {
                try {
                    ext.clear(player);
                } catch (Throwable t) {
                    IxdeNor.LOGGER.error("Session extension {} failed to clear", ext.id(), t);
                }
            }
        }
    }

    private static boolean isSourceAllowed(ResourceLocation from, ConfigData cfg) {
        String id = from.toString();
        // The deny list wins, so a dimension in both lists is refused. An empty allow list admits
        // every dimension that is not denied.
        if (cfg.entry.deniedSourceDimensions.contains(id)) {
            return false;
        }
        return cfg.entry.allowedSourceDimensions.isEmpty()
                || cfg.entry.allowedSourceDimensions.contains(id);
    }

    private static boolean onCooldown(ServerPlayer player) {
        int cd = ConfigManager.get().entry.cooldownTicks;
        if (cd <= 0) {
            return false;
        }
        long now = player.server.overworld().getGameTime();
        Long last = COOLDOWN.get(player.getUUID());
        // With cooldownTicks 100 and a last entry at 1000, an entry at 1050 is blocked (50 < 100)
        // and one at 1100 is allowed. A cooldown of 0 or less disables the check.
        return last != null && now - last < cd;
    }

    private static void markCooldown(ServerPlayer player) {
        COOLDOWN.put(player.getUUID(), player.server.overworld().getGameTime());
    }

    private static void message(ServerPlayer player, String key) {
        player.sendSystemMessage(Component.translatable(key));
    }
}
