/*
 * Turns the player's lab selection into vanilla structure NBT and writes it gzip-compressed to one
 * or two configured folders, and loads such a file back to place it in a level. export checks, in
 * order, the dimension, that a selection exists, its volume and a scripting veto; each failure
 * returns a Result carrying a translation key instead of throwing. Both folders receive the same
 * tag under the same sanitized name. paste reads only from the structures folder, so a file
 * written only to the Create folder cannot be pasted through it.
 */
package dev.ixdenor.export;

import dev.ixdenor.IxdeNor;
import dev.ixdenor.Platform;
import dev.ixdenor.api.IxdeNorScripting;
import dev.ixdenor.api.LabContexts;
import dev.ixdenor.config.ConfigData;
import dev.ixdenor.config.ConfigManager;
import dev.ixdenor.dimension.LabDimension;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/**
 * Builds a {@link StructureTemplate} (vanilla NBT) from the player's selection inside
 * the lab and writes it in the configured formats. The same structure NBT is written
 * for both the Create schematics folder and the structures folder.
 *
 * <p>Filling from the world includes block-entity contents;
 * {@code stripBlockEntityInventories} removes them before writing.
 */
public final class ExportManager {

    private ExportManager() {}

    /**
     * messageKey is a translation key and args fill its placeholders; ok supplies the saved name
     * and the comma-joined list of formats written.
     */
    public record Result(boolean success, String messageKey, Object[] args) {
        public static Result ok(String name, String formats) {
            return new Result(true, "commands.ixdenor.export.success", new Object[]{name, formats});
        }
        public static Result fail(String key) { return new Result(false, key, new Object[0]); }
    }

    public static Result export(ServerPlayer player, String name, String requestedFormat) {
        ConfigData cfg = ConfigManager.get();
        if (!LabDimension.isLab(player.level())) {
            return Result.fail("commands.ixdenor.leave.not_in_lab");
        }
        BoundingBox box = SelectionManager.getBox(player.getUUID());
        if (box == null) {
            return Result.fail("commands.ixdenor.export.no_selection");
        }
        // The spans are multiplied as long because large boxes overflow int: 3000 × 384 × 3000 is
        // about 3.5 billion, while a 10 × 5 × 10 box gives 500.
        long volume = (long) box.getXSpan() * box.getYSpan() * box.getZSpan();
        if (volume > cfg.export.maxSelectionVolume) {
            return Result.fail("commands.ixdenor.export.too_big");
        }
        // Listeners may cancel; the returned context is the one checked, and a veto reports the
        // same key as a disabled export.
        LabContexts.ExportContext ctx = IxdeNorScripting.fireCanExport(
                new LabContexts.ExportContext(player, requestedFormat, box));
        if (ctx.isCancelled()) {
            return Result.fail("commands.ixdenor.export.disabled");
        }

        ServerLevel lab = (ServerLevel) player.level();

        StructureTemplate template = new StructureTemplate();
        BlockPos origin = new BlockPos(box.minX(), box.minY(), box.minZ());
        Vec3i size = new Vec3i(box.getXSpan(), box.getYSpan(), box.getZSpan());
        // false leaves entities out of the capture and null skips no block type, so only blocks
        // and their block-entity data are recorded.
        template.fillFromWorld(lab, origin, size, false, null);
        CompoundTag tag = template.save(new CompoundTag());

        if (cfg.export.stripBlockEntityInventories) {
            stripBlockEntities(tag);
        }

        String safeName = sanitize(name);
        List<String> written = new ArrayList<>();
        try {
            // A null format requests every enabled output; "create" and "all" choose the Create
            // folder, and "structure", "blueprint" and "all" choose the structures folder, each
            // only if enabled in config.
            boolean wantCreate = cfg.export.enableCreateNbt
                    && (requestedFormat == null || requestedFormat.equals("create") || requestedFormat.equals("all"));
            boolean wantStructure = cfg.export.enableVanillaStructure
                    && (requestedFormat == null || requestedFormat.equals("structure")
                        || requestedFormat.equals("blueprint") || requestedFormat.equals("all"));
            if (wantCreate) {
                Path p = Platform.getGameDir().resolve(cfg.export.createSchematicsDir).resolve(safeName + ".nbt");
                // If this write succeeds and the second one throws, the first file stays on disk
                // while the result reports failure.
                writeNbt(tag, p);
                written.add("create");
            }
            // enableIxdenorFormat forces the structures file even when it was not requested, so
            // "create" with that flag writes both files; an unrecognised format with the flag off
            // writes nothing and fails below.
            if (wantStructure || cfg.export.enableIxdenorFormat) {
                Path p = Platform.getGameDir().resolve(cfg.export.structuresDir).resolve(safeName + ".nbt");
                writeNbt(tag, p);
                written.add("structure");
            }
        } catch (IOException e) {
            IxdeNor.LOGGER.error("Failed to write export {}", safeName, e);
            return Result.fail("commands.ixdenor.export.disabled");
        }

        if (written.isEmpty()) {
            return Result.fail("commands.ixdenor.export.disabled");
        }

        // The flag only produces a log line; no item is handed out.
        if (cfg.export.giveSchematicItemOnExport) {
            IxdeNor.LOGGER.info("give_schematic_item_on_export is enabled but requires Create; skipping item hand-out.");
        }

        return Result.ok(safeName, String.join(", ", written));
    }

    /** Pastes a stored structure at {@code at} in the player's current level. */
    public static boolean paste(ServerPlayer player, String name, BlockPos at) {
        ConfigData cfg = ConfigManager.get();
        String safeName = sanitize(name);
        Path p = Platform.getGameDir().resolve(cfg.export.structuresDir).resolve(safeName + ".nbt");
        // A missing file returns false, as does a read failure.
        if (!Files.exists(p)) return false;
        try {
            CompoundTag tag = NbtIo.readCompressed(p, NbtAccounter.unlimitedHeap());
            ServerLevel level = (ServerLevel) player.level();
            StructureTemplate template = new StructureTemplate();
            template.load(level.registryAccess().lookupOrThrow(Registries.BLOCK), tag);
            StructurePlaceSettings settings = new StructurePlaceSettings();
            // at serves as both placement position and pivot, and default settings apply no
            // rotation or mirroring; UPDATE_ALL notifies neighbours and clients of each change.
            return template.placeInWorld(level, at, at, settings, level.getRandom(), Block.UPDATE_ALL);
        } catch (IOException e) {
            IxdeNor.LOGGER.error("Failed to paste {}", safeName, e);
            return false;
        }
    }

    private static void stripBlockEntities(CompoundTag structureTag) {
        // Removing each entry's "nbt" key keeps the blocks but drops their block-entity data, such
        // as container contents; entries without the key are untouched.
        ListTag blocks = structureTag.getList("blocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < blocks.size(); i++) {
            CompoundTag b = blocks.getCompound(i);
            b.remove("nbt"); // block-entity payload
        }
        // Drop entity list too (mobs/items live there).
        structureTag.put("entities", new ListTag());
    }

    private static void writeNbt(CompoundTag tag, Path path) throws IOException {
        // Creating the folders first lets the first export into a new folder succeed; an existing
        // file with the same name is replaced.
        Files.createDirectories(path.getParent());
        NbtIo.writeCompressed(tag, path);
    }

    private static String sanitize(String name) {
        String s = name == null ? "build" : name.trim();
        // Each character outside letters, digits, underscore and hyphen becomes an underscore, so
        // "My House!" gives "My_House_" and "../x" gives "___x", leaving no separators or dots in
        // the file name.
        s = s.replaceAll("[^a-zA-Z0-9_\\-]", "_");
        // A blank name trims to empty and falls back to "build", as null does.
        if (s.isEmpty()) s = "build";
        return s;
    }
}
