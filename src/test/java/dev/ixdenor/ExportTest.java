/*
 * Tests the selection wand, writing a selection to export files, the ways an export is refused,
 * and clearing and pasting a selection in the lab. selected() builds the shared fixture: a player
 * in the lab with a two-block selection, stone at x 8 and a chest at x 9 whose block entity holds
 * an Items string. The written files are read back as compressed NBT under dir and checked for
 * block counts, palette names and kept block entity data. The vetoed field works with the
 * canExport handler so a test can cancel one chosen export.
 */
package dev.ixdenor;

import static dev.ixdenor.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.ixdenor.api.IxdeNorScripting;
import dev.ixdenor.export.SelectionManager;
import dev.ixdenor.registry.ModRegistries;

import host.Host;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class ExportTest {
    /**
     * Player whose export the canExport handler cancels; null means no export is vetoed.
     */
    private static ServerPlayer vetoed;

    static {
        IxdeNorScripting.onCanExport(ctx -> { if (ctx.player == vetoed) ctx.cancel(); });
    }

    /** A player in the lab who selected a stone block and a chest holding data, at x 8 and 9. */
    private static ServerPlayer selected(int permission) {
        ServerPlayer p = join(permission);
        run(p, "ixdenor enter");
        lab().setBlockAndUpdate(at(8, -60, 8), Blocks.STONE.defaultBlockState());
        lab().setBlockAndUpdate(at(9, -60, 8), Blocks.CHEST.defaultBlockState());
        CompoundTag items = new CompoundTag();
        // Items is stored as a plain string, so the export test can look for exactly "a diamond"
        // in the written nbt.
        items.putString("Items", "a diamond");
        lab().getBlockEntity(at(9, -60, 8)).loadWithComponents(items, lab().registryAccess());
        // pos1 uses the player's entry position, which the test expects to be the stone's block;
        // the move to 9.5, 8.5 then puts pos2 on the chest's block.
        run(p, "ixdenor pos1");
        p.moveTo(9.5, -60, 8.5, 0, 0);
        run(p, "ixdenor pos2");
        return p;
    }

    private static CompoundTag read(String file) throws Exception {
        // Export files are read as compressed NBT with no size limit.
        return NbtIo.readCompressed(dir.resolve(file), NbtAccounter.unlimitedHeap());
    }

    @Test
    void theWandSelectsOnlyInTheLab() throws Exception {
        start();
        ServerPlayer p = join(0);
        give(p, 0, ModRegistries.SELECTION_WAND.get());
        // Outside the lab these wand clicks set nothing, so getBox stays null.
        Host.leftClick(p, at(1, 2, 3), Direction.UP);
        Host.rightClick(p, at(4, 5, 6), Direction.UP);
        assertNull(SelectionManager.getBox(p.getUUID()));
        run(p, "ixdenor enter");
        // Given again because entering swapped out the inventory.
        give(p, 0, ModRegistries.SELECTION_WAND.get());
        // The left-click is expected to report false while still setting position 1.
        assertFalse(Host.leftClick(p, at(1, 2, 3), Direction.UP));
        Host.rightClick(p, at(4, 5, 6), Direction.UP);
        assertTrue(told(p, "Position 1 set to 1, 2, 3."));
        assertTrue(told(p, "Position 2 set to 4, 5, 6."));
        // Corners 1,2,3 and 4,5,6 span four blocks on each axis inclusively: 4 × 4 × 4 = 64.
        assertEquals(64, SelectionManager.getBox(p.getUUID()).getXSpan() * SelectionManager.getBox(p.getUUID()).getYSpan()
                * SelectionManager.getBox(p.getUUID()).getZSpan());
    }

    @Test
    void exportWritesBothFilesWithoutBlockEntityData() throws Exception {
        start();
        ServerPlayer p = selected(0);
        // With no format named, both enabled formats are written, as the message listing create
        // and structure shows.
        assertEquals(1, run(p, "ixdenor export my_build"));
        assertTrue(told(p, "Exported 'my_build' (create, structure)."));
        CompoundTag structure = read("structures/ixdenor/my_build.nbt");
        // Both files are expected to hold the same number of blocks.
        assertEquals(structure.getList("blocks", 10).size(), read("schematics/my_build.nbt").getList("blocks", 10).size());
        assertEquals(2, structure.getList("blocks", 10).size());
        // Palette index 1 is the chest, the second of the two blocks.
        assertEquals("minecraft:chest", structure.getList("palette", 10).getCompound(1).getString("Name"));
        // By default block entity inventories are stripped, so the chest's entry has no nbt.
        assertFalse(structure.getList("blocks", 10).getCompound(1).contains("nbt"));

        // The second run keeps inventories and turns the create format off, so naming structure
        // writes only the structure file.
        start("export.strip_block_entity_inventories = false", "export.enable_create_nbt = false");
        ServerPlayer keep = selected(0);
        assertEquals(1, run(keep, "ixdenor export kept structure"));
        assertEquals("a diamond", read("structures/ixdenor/kept.nbt").getList("blocks", 10).getCompound(1).getCompound("nbt").getString("Items"));
        assertFalse(Files.exists(dir.resolve("schematics/kept.nbt")));
    }

    @Test
    void exportRefusals() throws Exception {
        // A volume limit of one block makes the two-block selection too big; both other formats
        // are off, which leaves only structure.
        start("export.max_selection_volume = 1", "export.enable_create_nbt = false", "export.enable_ixdenor_format = false");
        ServerPlayer outside = join(0);
        assertEquals(0, run(outside, "ixdenor export a"));
        assertTrue(told(outside, "You are not in the lab."));
        // Entered but never set any positions.
        ServerPlayer fresh = join(0);
        run(fresh, "ixdenor enter");
        assertEquals(0, run(fresh, "ixdenor export a"));
        assertTrue(told(fresh, "Set both positions first."));
        ServerPlayer big = selected(0);
        assertEquals(0, run(big, "ixdenor export a"));
        assertTrue(told(big, "The selection is too big."));

        start("export.enable_create_nbt = false", "export.enable_ixdenor_format = false");
        ServerPlayer p = selected(0);
        // Create is off, so naming it is refused even though the structure format still works.
        assertEquals(0, run(p, "ixdenor export a create"));
        assertTrue(told(p, "This export is disabled."));
        // Veto only this one call; the same command succeeds once vetoed is cleared.
        vetoed = p;
        assertEquals(0, run(p, "ixdenor export a structure"));
        vetoed = null;
        assertEquals(1, run(p, "ixdenor export a structure"));
    }

    @Test
    void clearlabEmptiesTheSelectionAndPasteBringsItBack() throws Exception {
        start();
        // Permission level 2 is needed for clearlab and paste.
        ServerPlayer p = selected(2);
        run(p, "ixdenor export room");
        assertEquals(1, run(p, "ixdenor clearlab"));
        assertTrue(lab().getBlockState(at(8, -60, 8)).is(Blocks.AIR));
        assertTrue(lab().getBlockState(at(9, -60, 8)).is(Blocks.AIR));
        // The player is moved back to the stone's block before pasting, and the test expects both
        // blocks back at x 8 and 9.
        p.moveTo(8.5, -60, 8.5, 0, 0);
        assertEquals(1, run(p, "ixdenor paste room"));
        assertTrue(lab().getBlockState(at(8, -60, 8)).is(Blocks.STONE));
        assertTrue(lab().getBlockState(at(9, -60, 8)).is(Blocks.CHEST));
        assertEquals(0, run(p, "ixdenor paste nothing_here"));
        assertTrue(told(p, "Could not paste 'nothing_here'."));

        // A level-2 player outside the lab: clearlab first wants a selection, then refuses outside
        // the lab and leaves the overworld stone in place.
        ServerPlayer none = join(2);
        assertEquals(0, run(none, "ixdenor clearlab"));
        assertTrue(told(none, "Set both positions first."));
        server.overworld().setBlockAndUpdate(none.blockPosition(), Blocks.STONE.defaultBlockState());
        run(none, "ixdenor pos1");
        run(none, "ixdenor pos2");
        assertEquals(0, run(none, "ixdenor clearlab"));
        assertTrue(told(none, "You are not in the lab."));
        assertTrue(server.overworld().getBlockState(none.blockPosition()).is(Blocks.STONE));
    }
}
