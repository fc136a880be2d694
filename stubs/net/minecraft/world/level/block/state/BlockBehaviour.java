// Stand-in for Minecraft's BlockBehaviour and its Properties.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected BlockBehaviour(Properties properties) {
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public static class Properties {
        public static Properties of() {
            return new Properties();
        }

        /**
         * These setters store nothing here; Minecraft's set hardness, blast resistance, light
         * level and occlusion.
         */
        public Properties strength(float destroyTime, float explosionResistance) { return this; }
        public Properties lightLevel(ToIntFunction<BlockState> emission) { return this; }
        public Properties noOcclusion() { return this; }
    }
}
