/*
 * Loads the server settings from a TOML file in the platform config directory, filling a fresh
 * ConfigData and publishing it only after the whole read has finished. load() opens the file
 * through nightconfig, and readAndFill visits every key once through small typed helpers. Each
 * helper first calls ensure to insert the default and refresh the key's comment, then reads the
 * value back and falls back to the default on a wrong type. The file is then saved, so a first run
 * or missing keys yield a complete, commented file, while get() simply returns the last published
 * instance without locking.
 */
package dev.ixdenor.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import dev.ixdenor.IxdeNor;
import dev.ixdenor.Platform;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

/**
 * Loads {@code ixdenor-server.toml} from the config directory via nightconfig,
 * applying defaults and persisting any missing keys back to the file.
 */
public final class ConfigManager {

    private static final String FILE_NAME = "ixdenor-server.toml";
    /**
     * Starts as a defaults-only instance so get() works before load() has run; volatile so a
     * reload that replaces it becomes visible to other threads without locking.
     */
    private static volatile ConfigData INSTANCE = new ConfigData();

    private ConfigManager() {
    }

    /**
     * Returns the shared instance itself, not a copy; its fields are mutable, so a caller writing
     * to them changes the settings seen by every other caller until the next load.
     */
    public static ConfigData get() {
        return INSTANCE;
    }

    /** Loads (or creates) the config file and refreshes {@link #get()}. */
    public static synchronized void load() {
        // Synchronized so two reloads cannot interleave on the same file. The new ConfigData is
        // built completely before being assigned, so readers see either the old or the new
        // settings, never a mix. If anything throws, fields readAndFill already set keep their
        // read values, the rest stay at their initializers, and that instance is still published.
        ConfigData data = new ConfigData();
        try {
            Path path = Platform.getConfigDir().resolve(FILE_NAME);
            // sync() makes load and save run on the calling thread before they return;
            // try-with-resources closes the file config afterwards.
            try (CommentedFileConfig cfg = CommentedFileConfig.builder(path)
                    .sync()
                    .build()) {
                cfg.load();
                // Mutates cfg as well as data: missing keys get their defaults and every key gets
                // its comment, which the following save writes back to disk.
                readAndFill(cfg, data);
                // Persist defaults for any keys that were missing.
                cfg.save();
            }
        } catch (Throwable t) {
            // Catches Throwable, so errors as well as exceptions end in a log line rather than
            // propagating to the caller.
            IxdeNor.LOGGER.error("Failed to load {} - using defaults", FILE_NAME, t);
        }
        INSTANCE = data;
    }

    /**
     * Reads keys in a fixed section order, each as 'table.key' under a snake_case name, with the
     * current field value of d as the default, so ConfigData's initializers decide what a missing
     * key becomes. A key renamed here is treated as new: the old entry stays in the file unread
     * and the new one is written with its default.
     */
    private static void readAndFill(CommentedConfig cfg, ConfigData d) {
        // ---- general
        d.general.labDimensionId = str(cfg, "general.lab_dimension_id", d.general.labDimensionId,
                "The dimension used as the lab. Requires a matching datapack dimension if changed.");
        d.general.sharedLab = bool(cfg, "general.shared_lab", d.general.sharedLab,
                "Whether all players share one lab world.");
        d.general.allowOpBypass = bool(cfg, "general.allow_op_bypass", d.general.allowOpBypass,
                "Allow operators to bypass isolation/bans.");
        d.general.commandPermissionEnter = intVal(cfg, "general.command_permission_enter", d.general.commandPermissionEnter,
                "Permission level required to enter/leave via command (0 = everyone).");
        d.general.commandPermissionAdmin = intVal(cfg, "general.command_permission_admin", d.general.commandPermissionAdmin,
                "Permission level required for admin subcommands (tp, clearlab, paste).");

        // ---- entry
        d.entry.enablePortalBlock = bool(cfg, "entry.enable_portal_block", d.entry.enablePortalBlock, "Enable the portal block.");
        d.entry.enableTabletItem = bool(cfg, "entry.enable_tablet_item", d.entry.enableTabletItem, "Enable the tablet item.");
        d.entry.enableCommand = bool(cfg, "entry.enable_command", d.entry.enableCommand, "Enable /ixdenor enter|leave|toggle.");
        d.entry.enableKeybind = bool(cfg, "entry.enable_keybind", d.entry.enableKeybind, "Enable the client keybind.");
        d.entry.cooldownTicks = intVal(cfg, "entry.cooldown_ticks", d.entry.cooldownTicks, "Cooldown between enter/leave actions.");
        d.entry.requireCreativeToEnter = bool(cfg, "entry.require_creative_to_enter", d.entry.requireCreativeToEnter, "Require creative mode to enter.");
        // An empty list means any source dimension per the key comment; the denied list is read
        // separately and checked by whatever consumes these settings.
        d.entry.allowedSourceDimensions = strList(cfg, "entry.allowed_source_dimensions", d.entry.allowedSourceDimensions,
                "Dimensions from which the lab may be entered. Empty = any (subject to denied list).");
        d.entry.deniedSourceDimensions = strList(cfg, "entry.denied_source_dimensions", d.entry.deniedSourceDimensions,
                "Dimensions from which entering is forbidden.");
        d.entry.onDisconnect = str(cfg, "entry.on_disconnect", d.entry.onDisconnect,
                "Behaviour on disconnect while in lab: restore_and_overworld | stay_in_lab | kick_to_spawn.");

        // ---- session
        d.session.swapInventory = bool(cfg, "session.swap_inventory", d.session.swapInventory, "Swap the main inventory.");
        d.session.swapArmor = bool(cfg, "session.swap_armor", d.session.swapArmor, "Swap armor slots.");
        d.session.swapOffhand = bool(cfg, "session.swap_offhand", d.session.swapOffhand, "Swap the offhand slot.");
        d.session.swapEnderChest = bool(cfg, "session.swap_ender_chest", d.session.swapEnderChest, "Swap the ender chest contents.");
        d.session.swapXp = bool(cfg, "session.swap_xp", d.session.swapXp, "Swap experience.");
        d.session.swapFood = bool(cfg, "session.swap_food", d.session.swapFood, "Swap hunger/saturation.");
        d.session.swapGamemode = bool(cfg, "session.swap_gamemode", d.session.swapGamemode, "Swap and restore the game mode.");
        d.session.swapCurios = bool(cfg, "session.swap_curios", d.session.swapCurios, "Swap Curios/Trinkets slots (no-op if not installed).");
        d.session.labGamemode = str(cfg, "session.lab_gamemode", d.session.labGamemode,
                "Game mode inside the lab: creative | survival | adventure | keep.");
        d.session.clearLabInventoryOnLeave = bool(cfg, "session.clear_lab_inventory_on_leave", d.session.clearLabInventoryOnLeave,
                "Discard the lab inventory when leaving.");
        d.session.persistLabInventory = bool(cfg, "session.persist_lab_inventory", d.session.persistLabInventory,
                "Persist a per-player lab stash between visits.");
        d.session.restorePositionOnLeave = bool(cfg, "session.restore_position_on_leave", d.session.restorePositionOnLeave,
                "Teleport back to the entry position when leaving.");

        // ---- dimension
        d.dimension.flatLayers = strList(cfg, "dimension.flat_layers", d.dimension.flatLayers,
                "Flat layers, bottom-up, as 'block_id:height'. Requires world recreation to take full effect.");
        d.dimension.minY = intVal(cfg, "dimension.min_y", d.dimension.minY, "Lowest Y of the lab.");
        d.dimension.alwaysDay = bool(cfg, "dimension.always_day", d.dimension.alwaysDay, "Keep it always daytime.");
        d.dimension.disableWeather = bool(cfg, "dimension.disable_weather", d.dimension.disableWeather, "Disable weather.");
        d.dimension.disableMobSpawning = bool(cfg, "dimension.disable_mob_spawning", d.dimension.disableMobSpawning, "Disable natural mob spawning.");
        d.dimension.disableExplosions = bool(cfg, "dimension.disable_explosions", d.dimension.disableExplosions, "Cancel explosions.");
        d.dimension.disableFireTick = bool(cfg, "dimension.disable_fire_tick", d.dimension.disableFireTick, "Disable fire spread.");
        d.dimension.disableMobGriefing = bool(cfg, "dimension.disable_mob_griefing", d.dimension.disableMobGriefing, "Disable mob griefing.");
        d.dimension.worldBorderSize = intVal(cfg, "dimension.world_border_size", d.dimension.worldBorderSize,
                "World border diameter around spawn (0 = off).");
        // Goes through intArray because TOML has no int array type; the value is stored and read
        // back as a list of numbers.
        d.dimension.labSpawn = intArray(cfg, "dimension.lab_spawn", d.dimension.labSpawn, "Lab spawn position [x, y, z].");
        d.dimension.keepSpawnLoaded = bool(cfg, "dimension.keep_spawn_loaded", d.dimension.keepSpawnLoaded,
                "Keep lab spawn chunks loaded (not recommended).");
        d.dimension.unloadWhenEmpty = bool(cfg, "dimension.unload_when_empty", d.dimension.unloadWhenEmpty,
                "Unload lab chunks when no player is inside.");
        d.dimension.enforceNoForceLoad = bool(cfg, "dimension.enforce_no_force_load", d.dimension.enforceNoForceLoad,
                "Reject force-load / chunk-loader tickets in the lab.");

        // ---- isolation
        d.isolation.tagLabOriginItems = bool(cfg, "isolation.tag_lab_origin_items", d.isolation.tagLabOriginItems, "Tag items created inside the lab.");
        d.isolation.vacuumLabOriginInOtherDimensions = bool(cfg, "isolation.vacuum_lab_origin_in_other_dimensions", d.isolation.vacuumLabOriginInOtherDimensions,
                "Delete lab-origin items found outside the lab.");
        d.isolation.vacuumScanIntervalTicks = intVal(cfg, "isolation.vacuum_scan_interval_ticks", d.isolation.vacuumScanIntervalTicks,
                "How often (ticks) to scan inventories outside the lab.");
        d.isolation.blockCrossDimensionEntities = bool(cfg, "isolation.block_cross_dimension_entities", d.isolation.blockCrossDimensionEntities,
                "Block entities/items from leaving the lab dimension.");
        d.isolation.blockNetherEndPortals = bool(cfg, "isolation.block_nether_end_portals", d.isolation.blockNetherEndPortals,
                "Block nether/end portal travel inside the lab.");
        d.isolation.blockVanillaEnderChest = bool(cfg, "isolation.block_vanilla_ender_chest", d.isolation.blockVanillaEnderChest,
                "Prevent using vanilla ender chests inside the lab.");
        d.isolation.refuseCrossDimensionItemEnergyFluid = bool(cfg, "isolation.refuse_cross_dimension_item_energy_fluid", d.isolation.refuseCrossDimensionItemEnergyFluid,
                "Refuse cross-dimension item/energy/fluid transfer to/from the lab.");
        d.isolation.isolatePlayerEmc = bool(cfg, "isolation.isolate_player_emc", d.isolation.isolatePlayerEmc,
                "Isolate ProjectE EMC while in the lab (no-op if not installed).");
        d.isolation.deathDropsInLab = str(cfg, "isolation.death_drops_in_lab", d.isolation.deathDropsInLab,
                "On death in the lab: none | lab_only | vanilla.");
        d.isolation.cancelGiveOutOfLab = bool(cfg, "isolation.cancel_give_out_of_lab", d.isolation.cancelGiveOutOfLab,
                "Cancel /give and similar targeting other dimensions from the lab.");

        // ---- bans
        d.bans.bannedBlocks = strList(cfg, "bans.banned_blocks", d.bans.bannedBlocks, "Extra banned block ids (supports 'modid:*').");
        d.bans.bannedItems = strList(cfg, "bans.banned_items", d.bans.bannedItems, "Extra banned item ids (supports 'modid:*').");
        d.bans.bannedBlockEntities = strList(cfg, "bans.banned_block_entities", d.bans.bannedBlockEntities, "Extra banned block-entity ids.");
        d.bans.allowedBlocksOverride = strList(cfg, "bans.allowed_blocks_override", d.bans.allowedBlocksOverride,
                "Whitelist that overrides bans.");
        d.bans.banModeInLab = str(cfg, "bans.ban_mode_in_lab", d.bans.banModeInLab,
                "How bans are enforced in the lab: prevent_place | prevent_use | prevent_tick | all. "
                        + "Default 'prevent_tick' lets cross-dimension transfer blocks be placed and configured, "
                        + "but stops their block entity from ticking so no transfer happens.");

        // ---- export
        d.export.enableCreateNbt = bool(cfg, "export.enable_create_nbt", d.export.enableCreateNbt, "Enable Create-compatible .nbt export.");
        d.export.enableVanillaStructure = bool(cfg, "export.enable_vanilla_structure", d.export.enableVanillaStructure, "Enable vanilla structure .nbt export.");
        d.export.enableIxdenorFormat = bool(cfg, "export.enable_ixdenor_format", d.export.enableIxdenorFormat,
                "Enable the ixdenor paste format.");
        d.export.stripBlockEntityInventories = bool(cfg, "export.strip_block_entity_inventories", d.export.stripBlockEntityInventories,
                "Strip block-entity NBT (inventories) from exports to prevent item leaks.");
        d.export.maxSelectionVolume = intVal(cfg, "export.max_selection_volume", d.export.maxSelectionVolume,
                "Maximum number of blocks in a selection.");
        d.export.maxExportBytes = intVal(cfg, "export.max_export_bytes", d.export.maxExportBytes, "Maximum export file size in bytes.");
        d.export.createSchematicsDir = str(cfg, "export.create_schematics_dir", d.export.createSchematicsDir,
                "Directory (relative to game dir) for Create .nbt files.");
        d.export.structuresDir = str(cfg, "export.structures_dir", d.export.structuresDir,
                "Directory (relative to game dir) for structure .nbt files.");
        d.export.giveSchematicItemOnExport = bool(cfg, "export.give_schematic_item_on_export", d.export.giveSchematicItemOnExport,
                "Give a schematic item on export (contradicts isolation; off by default).");

        // ---- messages
        d.messages.showActionbar = bool(cfg, "messages.show_actionbar", d.messages.showActionbar, "Show action-bar hints.");
        d.messages.showEnterLeaveMessages = bool(cfg, "messages.show_enter_leave_messages", d.messages.showEnterLeaveMessages,
                "Show enter/leave chat messages.");
    }

    // ------------------------------------------------------------------ nightconfig helpers

    private static String str(CommentedConfig c, String path, String def, String comment) {
        // Accepts any non-null value by stringifying it, so a TOML number 5 becomes "5" and a
        // boolean becomes "true"; only a null lookup falls back to def.
        ensure(c, path, def, comment);
        Object v = c.get(path);
        return v != null ? String.valueOf(v) : def;
    }

    /**
     * Only a real TOML boolean counts; a quoted "true" in the file is a string, fails the
     * instanceof check and yields the default.
     */
    private static boolean bool(CommentedConfig c, String path, boolean def, String comment) {
        ensure(c, path, def, comment);
        Object v = c.get(path);
        return v instanceof Boolean b ? b : def;
    }

    /**
     * Any Number is narrowed with intValue, so a float 40.9 reads as 40 and a long beyond the int
     * range wraps; any non-number yields the default.
     */
    private static int intVal(CommentedConfig c, String path, int def, String comment) {
        ensure(c, path, def, comment);
        Object v = c.get(path);
        return v instanceof Number n ? n.intValue() : def;
    }

    /**
     * Each element is turned into text with String.valueOf, so [1, true] reads as ["1", "true"].
     * The list from Stream.toList is unmodifiable, unlike the ArrayList defaults, and a non-list
     * value returns the default list object itself.
     */
    private static List<String> strList(CommentedConfig c, String path, List<String> def, String comment) {
        ensure(c, path, def, comment);
        Object v = c.get(path);
        if (v instanceof List<?> list) {
            return list.stream().map(String::valueOf).toList();
        }
        return def;
    }

    /**
     * The default is boxed into a List<Integer> first because nightconfig stores TOML arrays as
     * lists. The output length follows the file, and a non-number element takes the default at the
     * same index, clamped to the last default slot: with default {8, -60, 8}, the file value [1,
     * "x", 3, "y"] becomes {1, -60, 3, 8}, since index 3 maps to def[2]. An empty list or a
     * non-list value returns def itself.
     */
    private static int[] intArray(CommentedConfig c, String path, int[] def, String comment) {
        ensure(c, path, Arrays.stream(def).boxed().toList(), comment);
        Object v = c.get(path);
        if (v instanceof List<?> list && !list.isEmpty()) {
            int[] out = new int[list.size()];
            for (int i = 0; i < list.size(); i++) {
                out[i] = list.get(i) instanceof Number n ? n.intValue() : def[Math.min(i, def.length - 1)];
            }
            return out;
        }
        return def;
    }

    /**
     * Writes the default only when the key is absent, so values the user set survive, but sets the
     * comment on every load, replacing any edited comment on that key with the text given in
     * readAndFill.
     */
    private static void ensure(CommentedConfig c, String path, Object def, String comment) {
        if (!c.contains(path)) {
            c.set(path, def);
        }
        // Every caller here passes a non-null comment; the leading space makes the written TOML
        // comment read '# text' rather than '#text'.
        if (comment != null) {
            c.setComment(path, " " + comment);
        }
    }
}
