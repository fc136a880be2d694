/*
 * Defines the mutable context objects handed to scripting handlers. Four of them extend Cancelable
 * and carry a veto flag with an optional reason. TransferContext instead carries an allowed flag
 * seeded by whoever creates it, and VacuumContext a keep flag that starts false.
 */
package dev.ixdenor.api;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public final class LabContexts {
    private LabContexts() {}

    /**
     * A new context starts not cancelled, and the flag reflects only the most recent cancel or
     * allow call. cancel() without an argument and allow() touch only the flag, so a reason set by
     * an earlier cancel(String) stays readable after allow() or a bare cancel().
     */
    public static class Cancelable {
        private boolean cancelled;
        private String reason = "";
        public void cancel() { this.cancelled = true; }
        public void cancel(String reason) { this.cancelled = true; this.reason = reason; }
        public void allow() { this.cancelled = false; }
        public boolean isCancelled() { return cancelled; }
        public String getReason() { return reason; }
    }

    public static final class EnterContext extends Cancelable {
        public final ServerPlayer player;
        public final ResourceLocation fromDimension;

        public EnterContext(ServerPlayer player, ResourceLocation fromDimension) {
            this.player = player;
            this.fromDimension = fromDimension;
        }
    }

    public static final class LeaveContext extends Cancelable {
        public final ServerPlayer player;
        public LeaveContext(ServerPlayer player) { this.player = player; }
    }

    public static final class PlaceContext extends Cancelable {
        public final ServerPlayer player;
        public final BlockState state;
        public final BlockPos pos;

        public PlaceContext(ServerPlayer player, BlockState state, BlockPos pos) {
            this.player = player;
            this.state = state;
            this.pos = pos;
        }
    }

    /**
     * Starts from whatever allowed value its creator passes, and handlers may set it either way;
     * with no handlers registered, that default stands.
     */
    public static final class TransferContext {
        public final String type;
        public final ResourceLocation fromDimension;
        public final ResourceLocation toDimension;
        private boolean allowed;

        public TransferContext(String type, ResourceLocation fromDimension, ResourceLocation toDimension, boolean allowed) {
            this.type = type;
            this.fromDimension = fromDimension;
            this.toDimension = toDimension;
            this.allowed = allowed;
        }

        public void setAllowed(boolean allowed) { this.allowed = allowed; }
        public boolean isAllowed() { return allowed; }
    }

    public static final class VacuumContext {
        public final ServerPlayer player;
        public final ItemStack stack;
        /**
         * Once any handler calls keep(), the flag stays true for the rest of the fire, since no
         * method clears it.
         */
        private boolean keep;

        public VacuumContext(ServerPlayer player, ItemStack stack) {
            this.player = player;
            this.stack = stack;
        }

        public void keep() { this.keep = true; }
        public boolean shouldKeep() { return keep; }
    }

    public static final class ExportContext extends Cancelable {
        public final ServerPlayer player;
        public final String format;
        public final BoundingBox box;

        public ExportContext(ServerPlayer player, String format, BoundingBox box) {
            this.player = player;
            this.format = format;
            this.box = box;
        }
    }
}
