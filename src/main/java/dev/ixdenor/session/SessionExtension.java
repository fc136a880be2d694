package dev.ixdenor.session;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Extension point that lets other mods participate in the Lab session swap
 * without the core depending on them. Register one with:
 *
 * <pre>
 *   SessionExtension.register(new MySessionExtension());
 * </pre>
 *
 * The core handles the player's regular inventory/armor/offhand itself; an
 * extension handles any additional equipment source.
 *
 * <p>Call order:
 * <ol>
 *   <li><b>enter</b> → {@link #captureAndClear} into the session; lab stash →
 *       {@link #restore}</li>
 *   <li>lab runs</li>
 *   <li><b>leave</b> → {@link #capture} → lab stash; {@link #clear};
 *       session → {@link #restore}</li>
 * </ol>
 */
public interface SessionExtension {
    /**
     * Copy-on-write, so the session loops iterate a snapshot and a registration made mid-swap does
     * not break them. Entries are never removed.
     */
    List<SessionExtension> REGISTERED = new CopyOnWriteArrayList<>();

    static void register(SessionExtension extension) {
        REGISTERED.add(extension);
    }

    /**
     * Returns the live registry, not a copy.
     */
    static List<SessionExtension> all() {
        return REGISTERED;
    }

    /** Stable key for this extension's data in the saved session NBT. */
    String id();

    /** True if this extension applies in the current environment. */
    boolean isActive();

    /** Capture then empty the source, so no item is duplicated alongside the core swap. */
    void captureAndClear(ServerPlayer player, CompoundTag out);

    /** Restore previously captured NBT into the player's source. */
    void restore(ServerPlayer player, CompoundTag extras);

    /** NON-destructive capture of the player's equipment into {@code out}. */
    default void capture(ServerPlayer player, CompoundTag out) {}

    /** Empty the source without capturing it. */
    default void clear(ServerPlayer player) {}

    /** Visit the mod-specific slots ({@code set(ItemStack)} writes back the edit). */
    default void forEachSlot(ServerPlayer player, SlotVisitor visitor) {}

    @FunctionalInterface
    interface SlotVisitor {
        /**
         * The stack may be edited and handed to set to write it back into the slot.
         */
        void visit(ItemStack stack, Consumer<ItemStack> set);
    }
}
