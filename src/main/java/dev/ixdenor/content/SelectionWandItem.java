package dev.ixdenor.content;

import net.minecraft.world.item.Item;

/**
 * Region-selection wand. Logic lives in {@code GameEvents} (it must accept both click
 * types and be a no-op on non-Blueprint-Lab dimensions); this class only provides the
 * in-inventory item.
 */
public class SelectionWandItem extends Item {

    /**
     * Takes the given properties unchanged; the item has no behavior of its own.
     */
    public SelectionWandItem(Properties properties) {
        super(properties);
    }
}
