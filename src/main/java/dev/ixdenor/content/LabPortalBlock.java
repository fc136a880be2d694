/*
 * A block that toggles the lab for a player who uses it, through LabTeleporter, if the
 * portal-block config flag is on, and else sends a translated disabled message. toggleIfEnabled
 * takes the flag as an argument so the tablet item can reuse it with its own flag.
 */
package dev.ixdenor.content;

import dev.ixdenor.config.ConfigManager;
import dev.ixdenor.teleport.LabTeleporter;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** Lab terminal: using it toggles the lab for the player. */
public class LabPortalBlock extends Block {

    public LabPortalBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Only the server player is handled, so the toggle runs once on the server, while the
        // client call just returns SUCCESS.
        if (player instanceof ServerPlayer sp) {
            toggleIfEnabled(sp, ConfigManager.get().entry.enablePortalBlock);
        }
        return InteractionResult.SUCCESS;
    }

    /** Toggles the lab when this way in is enabled, else says it is disabled. */
    static void toggleIfEnabled(ServerPlayer player, boolean enabled) {
        if (enabled) {
            LabTeleporter.toggle(player);
        } else {
            player.sendSystemMessage(Component.translatable("commands.ixdenor.enter.disabled"));
        }
    }
}
