package dev.ixdenor.session;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** Slot-numbered item lists, as vanilla saves inventories. */
public final class NbtItems {

    private NbtItems() {}

    /** Adds each non-empty slot in [from, to) with its slot number. */
    public static void saveRangeInto(ListTag list, Container inv, int from, int to, HolderLookup.Provider provider) {
        for (int i = from; i < to; i++) {
            ItemStack stack = inv.getItem(i);
            if (!stack.isEmpty()) {
                CompoundTag tag = new CompoundTag();
                tag.putByte("Slot", (byte) i);
                list.add(stack.save(provider, tag));
            }
        }
    }

    /** Puts each saved stack back in its slot. */
    public static void restoreSlots(ListTag list, Container inv, HolderLookup.Provider provider) {
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.getCompound(i);
            int slot = tag.getByte("Slot") & 255;
            if (slot < inv.getContainerSize()) {
                inv.setItem(slot, ItemStack.parseOptional(provider, tag));
            }
        }
    }

    /** {@code {Items: [...]}} of the whole container. */
    public static CompoundTag saveContainer(Container container, HolderLookup.Provider provider) {
        ListTag items = new ListTag();
        saveRangeInto(items, container, 0, container.getContainerSize(), provider);
        CompoundTag tag = new CompoundTag();
        tag.put("Items", items);
        return tag;
    }

    /** Replaces the container's contents with a {@link #saveContainer} tag. */
    public static void loadContainer(CompoundTag tag, Container container, HolderLookup.Provider provider) {
        container.clearContent();
        restoreSlots(tag.getList("Items", Tag.TAG_COMPOUND), container, provider);
    }

    public static void clearRange(Container inv, int from, int to) {
        for (int i = from; i < to; i++) {
            inv.setItem(i, ItemStack.EMPTY);
        }
    }
}
