/*
 * Holds every server setting as public mutable fields grouped into nested section objects, one per
 * TOML table, with each field initializer serving as the default. ConfigManager creates a fresh
 * instance on each load and overwrites every field with the value read from the file, passing the
 * current field value as the fallback. Changing an initializer here therefore changes both the
 * default in effect and what gets written to the file for a missing key.
 */
package dev.ixdenor.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Typed view of the whole config. Defaults live here; {@link ConfigManager}
 * fills these from the TOML file (creating it with defaults + comments on
 * first run).
 */
public final class ConfigData {

    // ------------------------------------------------------------------ general
    public final General general = new General();
    public static final class General {
        public String labDimensionId = "ixdenor:lab";
        public boolean sharedLab = true;
        public boolean allowOpBypass = false;
        /**
         * Permission levels as plain integers, 0 for entering and 2 for admin subcommands by
         * default; loading applies no range check to either.
         */
        public int commandPermissionEnter = 0;
        public int commandPermissionAdmin = 2;
    }

    // ------------------------------------------------------------------ entry
    public final Entry entry = new Entry();
    public static final class Entry {
        public boolean enablePortalBlock = true;
        public boolean enableTabletItem = true;
        public boolean enableCommand = true;
        public boolean enableKeybind = true;
        /**
         * Measured in game ticks, so at the standard 20 ticks per second the default 40 is two
         * seconds.
         */
        public int cooldownTicks = 40;
        public boolean requireCreativeToEnter = false;
        /**
         * The default lists are mutable ArrayLists, but once a value is read from the file
         * ConfigManager replaces them with unmodifiable lists, so adding to them after a load
         * throws.
         */
        public List<String> allowedSourceDimensions = new ArrayList<>(List.of("minecraft:overworld"));
        public List<String> deniedSourceDimensions = new ArrayList<>();
        /**
         * Free-form string; loading does not reject values outside restore_and_overworld,
         * stay_in_lab or kick_to_spawn, and the same holds for the other option-style strings in
         * this class.
         */
        public String onDisconnect = "restore_and_overworld";
    }

    // ------------------------------------------------------------------ session
    public final Session session = new Session();
    public static final class Session {
        public boolean swapInventory = true;
        public boolean swapArmor = true;
        public boolean swapOffhand = true;
        public boolean swapEnderChest = true;
        public boolean swapXp = true;
        public boolean swapFood = true;
        public boolean swapGamemode = true;
        public boolean swapCurios = true;
        public String labGamemode = "creative";
        public boolean clearLabInventoryOnLeave = true;
        public boolean persistLabInventory = false;
        public boolean restorePositionOnLeave = true;
    }

    // ------------------------------------------------------------------ dimension
    public final Dimension dimension = new Dimension();
    public static final class Dimension {
        /**
         * Each entry is 'block_id:height', listed bottom-up; the defaults total 4 blocks of height
         * (1 + 2 + 1), and the default spawn Y of -60 below equals minY -64 plus those 4.
         */
        public List<String> flatLayers = new ArrayList<>(List.of(
                "minecraft:bedrock:1", "minecraft:stone:2", "minecraft:light_gray_concrete:1"));
        public int minY = -64;
        public boolean alwaysDay = true;
        public boolean disableWeather = true;
        public boolean disableMobSpawning = true;
        public boolean disableExplosions = true;
        public boolean disableFireTick = true;
        public boolean disableMobGriefing = true;
        /**
         * Diameter in blocks, with 0 meaning no border per the key comment.
         */
        public int worldBorderSize = 1024;
        /**
         * Meant as x, y, z, but the loader keeps whatever array length the file gives, so after a
         * load it may hold fewer or more than three entries.
         */
        public int[] labSpawn = {8, -60, 8};
        public boolean keepSpawnLoaded = false;
        public boolean unloadWhenEmpty = true;
        public boolean enforceNoForceLoad = true;
    }

    // ------------------------------------------------------------------ isolation
    public final Isolation isolation = new Isolation();
    public static final class Isolation {
        public boolean tagLabOriginItems = true;
        public boolean vacuumLabOriginInOtherDimensions = true;
        /**
         * Interval in ticks, so the default 20 means one scan per second at the normal tick rate.
         */
        public int vacuumScanIntervalTicks = 20;
        public boolean blockCrossDimensionEntities = true;
        public boolean blockNetherEndPortals = true;
        public boolean blockVanillaEnderChest = true;
        public boolean refuseCrossDimensionItemEnergyFluid = true;
        public boolean isolatePlayerEmc = true;
        public String deathDropsInLab = "none";
        public boolean cancelGiveOutOfLab = true;
    }

    // ------------------------------------------------------------------ bans
    public final Bans bans = new Bans();
    public static final class Bans {
        public List<String> bannedBlocks = new ArrayList<>();
        public List<String> bannedItems = new ArrayList<>();
        public List<String> bannedBlockEntities = new ArrayList<>();
        public List<String> allowedBlocksOverride = new ArrayList<>();
        /** prevent_place | prevent_use | prevent_tick | all */
        public String banModeInLab = "prevent_tick";
    }

    // ------------------------------------------------------------------ export
    public final Export export = new Export();
    public static final class Export {
        public boolean enableCreateNbt = true;
        public boolean enableVanillaStructure = true;
        public boolean enableIxdenorFormat = true;
        public boolean stripBlockEntityInventories = true;
        /**
         * A block count, not bytes: a 125 x 125 x 125 box is 1,953,125 blocks and fits, while 126
         * cubed is 2,000,376 and exceeds it.
         */
        public int maxSelectionVolume = 2_000_000;
        public int maxExportBytes = 2_000_000;
        public String createSchematicsDir = "schematics";
        public String structuresDir = "structures/ixdenor";
        public boolean giveSchematicItemOnExport = false;
    }

    // ------------------------------------------------------------------ messages
    public final Messages messages = new Messages();
    public static final class Messages {
        public boolean showActionbar = true;
        public boolean showEnterLeaveMessages = true;
    }
}
