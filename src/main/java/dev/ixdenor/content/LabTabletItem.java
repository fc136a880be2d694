/*
 * An item whose use toggles the lab through LabPortalBlock.toggleIfEnabled, gated by the tablet's
 * own config flag; only the server-side player acts.
 */
package dev.ixdenor.content;

import dev.ixdenor.config.ConfigManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Lab tablet: using it toggles the lab for the player. */
public class LabTabletItem extends Item {

    public LabTabletItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer sp) {
            LabPortalBlock.toggleIfEnabled(sp, ConfigManager.get().entry.enableTabletItem);
        }
        // Success and the unchanged held stack are returned on both sides, even when the feature
        // is disabled.
        return InteractionResultHolder.success(player.getItemInHand(hand));
    }
}
