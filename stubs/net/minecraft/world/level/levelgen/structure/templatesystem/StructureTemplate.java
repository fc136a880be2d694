// Stand-in for Minecraft's StructureTemplate: copies a box of blocks (with block-entity data
// as "nbt"), saves and loads vanilla's structure layout, and places the blocks back.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class StructureTemplate {
    private record BlockInfo(BlockPos pos, BlockState state, CompoundTag nbt) {}

    private final List<BlockInfo> blocks = new ArrayList<>();
    private Vec3i size = new Vec3i(0, 0, 0);

    /**
     * withEntities is ignored and no entities are captured, while Minecraft records the box's
     * entities when it is true.
     */
    public void fillFromWorld(Level level, BlockPos origin, Vec3i size, boolean withEntities, Block toIgnore) {
        this.size = size;
        blocks.clear();
        for (BlockPos pos : BlockPos.betweenClosed(0, 0, 0, size.getX() - 1, size.getY() - 1, size.getZ() - 1)) {
            BlockPos at = origin.offset(pos.getX(), pos.getY(), pos.getZ());
            BlockState state = level.getBlockState(at);
            if (state.is(toIgnore)) continue;
            BlockEntity entity = level.getBlockEntity(at);
            blocks.add(new BlockInfo(pos, state, entity == null ? null : entity.saveWithoutMetadata(level.registryAccess())));
        }
    }

    public CompoundTag save(CompoundTag tag) {
        List<BlockState> palette = new ArrayList<>();
        ListTag blockList = new ListTag();
        for (BlockInfo info : blocks) {
            if (!palette.contains(info.state())) palette.add(info.state());
            CompoundTag b = new CompoundTag();
            b.put("pos", ints(info.pos()));
            b.putInt("state", palette.indexOf(info.state()));
            if (info.nbt() != null) b.put("nbt", info.nbt());
            blockList.add(b);
        }
        ListTag paletteList = new ListTag();
        for (BlockState state : palette) {
            CompoundTag p = new CompoundTag();
            // Only Name is written, so load gives each block its default state, while Minecraft
            // also saves non-default Properties.
            p.putString("Name", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
            paletteList.add(p);
        }
        tag.put("size", ints(size));
        tag.put("blocks", blockList);
        tag.put("palette", paletteList);
        tag.put("entities", new ListTag());
        tag.putInt("DataVersion", 3955);
        return tag;
    }

    public void load(Registry<Block> blockLookup, CompoundTag tag) {
        ListTag s = tag.getList("size", 3);
        size = new Vec3i(s.getInt(0), s.getInt(1), s.getInt(2));
        ListTag palette = tag.getList("palette", Tag.TAG_COMPOUND);
        ListTag blockList = tag.getList("blocks", Tag.TAG_COMPOUND);
        blocks.clear();
        for (int i = 0; i < blockList.size(); i++) {
            CompoundTag b = blockList.getCompound(i);
            ListTag p = b.getList("pos", 3);
            Block block = blockLookup.get(ResourceLocation.tryParse(palette.getCompound(b.getInt("state")).getString("Name")));
            blocks.add(new BlockInfo(new BlockPos(p.getInt(0), p.getInt(1), p.getInt(2)),
                    block.defaultBlockState(), b.contains("nbt") ? b.getCompound("nbt") : null));
        }
    }

    /**
     * pivot, settings, random and flags are ignored, so there is no rotation, mirror or processor
     * step as in Minecraft.
     */
    public boolean placeInWorld(Level level, BlockPos pos, BlockPos pivot, StructurePlaceSettings settings,
                                RandomSource random, int flags) {
        if (blocks.isEmpty()) return false;
        for (BlockInfo info : blocks) {
            BlockPos at = pos.offset(info.pos().getX(), info.pos().getY(), info.pos().getZ());
            level.setBlockAndUpdate(at, info.state());
            BlockEntity entity = level.getBlockEntity(at);
            if (entity != null && info.nbt() != null) entity.loadWithComponents(info.nbt(), level.registryAccess());
        }
        return true;
    }

    private static ListTag ints(Vec3i v) {
        ListTag list = new ListTag();
        list.add(v.getX());
        list.add(v.getY());
        list.add(v.getZ());
        return list;
    }
}
