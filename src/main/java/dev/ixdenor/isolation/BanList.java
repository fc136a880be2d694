package dev.ixdenor.isolation;

import dev.ixdenor.IxdeNor;
import dev.ixdenor.config.ConfigData;
import dev.ixdenor.config.ConfigManager;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * Checks blocks and items against the banned_blocks / banned_items DataPack tags,
 * combined with the pattern entries from the config's ban section.
 *
 * <p>Evaluation order (for blocks):
 * <ol>
 *   <li>If the block id matches any pattern in
 *       {@code allowed_blocks_override} → <b>allowed</b>.</li>
 *   <li>If the block id matches any pattern in
 *       {@code banned_blocks} → <b>banned</b>.</li>
 *   <li>If the block is in the {@code banned_blocks} tag → <b>banned</b>.</li>
 *   <li>Otherwise → <b>allowed</b>.</li>
 * </ol>
 *
 * <p>Override always wins.
 */
public final class BanList {
    private BanList() {}

    public static final TagKey<Block> BANNED_BLOCKS =
        TagKey.create(Registries.BLOCK, IxdeNor.id("banned_blocks"));
    public static final TagKey<Item> BANNED_ITEMS =
        TagKey.create(Registries.ITEM, IxdeNor.id("banned_items"));
    public static final TagKey<Item> EXEMPT_ITEMS =
        TagKey.create(Registries.ITEM, IxdeNor.id("isolation_exempt_items"));

    /**
     * Override patterns are checked first, so an id listed there stays allowed even if the config
     * ban patterns or the banned_blocks tag also cover it.
     */
    public static boolean isBannedBlock(Block block) {
        ConfigData cfg = ConfigManager.get();
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        if (matches(cfg.bans.allowedBlocksOverride, id)) return false;
        if (matches(cfg.bans.bannedBlocks, id)) return true;
        return block.builtInRegistryHolder().is(BANNED_BLOCKS);
    }

    /**
     * Items have no override list. Either a config pattern or the banned_items tag is enough to
     * ban.
     */
    public static boolean isBannedItem(Item item) {
        ConfigData cfg = ConfigManager.get();
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
        if (matches(cfg.bans.bannedItems, id)) return true;
        return item.builtInRegistryHolder().is(BANNED_ITEMS);
    }

    /**
     * Exemption comes only from the isolation_exempt_items tag, with no config entries.
     */
    public static boolean isExempt(ItemStack stack) {
        return stack.getItemHolder().is(EXEMPT_ITEMS);
    }

    /**
     * A null id or a null or empty pattern list never matches.
     */
    private static boolean matches(List<String> patterns, ResourceLocation id) {
        if (id == null || patterns == null || patterns.isEmpty()) return false;
        String full = id.toString();
        for (String p : patterns) {
            // "*" matches every id. Otherwise a pattern must equal the full "namespace:path" text.
            if (p.equals("*") || p.equals(full)) return true;
            // Simple wildcard "namespace:*" support
            if (p.endsWith(":*") && id.getNamespace().equals(p.substring(0, p.length() - 2))) {
                return true;
            }
        }
        return false;
    }
}
