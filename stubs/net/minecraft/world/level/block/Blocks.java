// Stand-in for Minecraft's Blocks: a handful of vanilla blocks.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class Blocks {
    public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.of()));
    public static final Block STONE = register("stone", new Block(BlockBehaviour.Properties.of()));
    public static final Block BEDROCK = register("bedrock", new Block(BlockBehaviour.Properties.of()));
    /**
     * Gets no block entity, though Minecraft's ender chest has one.
     */
    public static final Block ENDER_CHEST = register("ender_chest", new Block(BlockBehaviour.Properties.of()));
    public static final Block CHEST = register("chest", new Block(BlockBehaviour.Properties.of()) {
        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            return new BlockEntity(pos, state);
        }
    });

    private Blocks() {}

    private static Block register(String id, Block block) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(id), block);
    }
}
