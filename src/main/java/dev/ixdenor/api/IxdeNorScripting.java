/*
 * Keeps eight static handler lists, one per lab event; the on* methods fill them and the matching
 * fire* methods run them. Each fire call passes one shared context object to every handler in
 * registration order, so a later handler sees, and can overwrite, what earlier ones set. The fire
 * methods for checks, transfers and vacuuming hand that same context back so the caller can read
 * the final decision, while fireEntered and fireLeft return nothing and only notify.
 */
package dev.ixdenor.api;

import dev.ixdenor.IxdeNor;
import dev.ixdenor.dimension.LabDimension;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;

/**
 * Event-centric scripting hooks.
 * <p>
 * Handlers can subscribe to these; the cancelable contexts let them veto the action.
 * A handler that throws is logged and the remaining handlers still run.
 */
public final class IxdeNorScripting {

    private IxdeNorScripting() {}

    /**
     * Copy-on-write lists let handlers be added from any thread, even while a fire loop runs; the
     * loop walks a snapshot, so a handler added mid-fire first runs on the next fire. The same
     * consumer added twice runs twice.
     */
    private static final List<Consumer<LabContexts.EnterContext>> CAN_ENTER = new CopyOnWriteArrayList<>();
    private static final List<Consumer<LabContexts.EnterContext>> ENTERED = new CopyOnWriteArrayList<>();
    private static final List<Consumer<LabContexts.LeaveContext>> CAN_LEAVE = new CopyOnWriteArrayList<>();
    private static final List<Consumer<LabContexts.LeaveContext>> LEFT = new CopyOnWriteArrayList<>();
    private static final List<Consumer<LabContexts.PlaceContext>> CAN_PLACE = new CopyOnWriteArrayList<>();
    private static final List<Consumer<LabContexts.TransferContext>> TRANSFER = new CopyOnWriteArrayList<>();
    private static final List<Consumer<LabContexts.VacuumContext>> VACUUM = new CopyOnWriteArrayList<>();
    private static final List<Consumer<LabContexts.ExportContext>> CAN_EXPORT = new CopyOnWriteArrayList<>();

    public static void onCanEnter(Consumer<LabContexts.EnterContext> h) { CAN_ENTER.add(h); }
    public static void onEntered(Consumer<LabContexts.EnterContext> h) { ENTERED.add(h); }
    public static void onCanLeave(Consumer<LabContexts.LeaveContext> h) { CAN_LEAVE.add(h); }
    public static void onLeft(Consumer<LabContexts.LeaveContext> h) { LEFT.add(h); }
    public static void onCanPlace(Consumer<LabContexts.PlaceContext> h) { CAN_PLACE.add(h); }
    public static void onTransfer(Consumer<LabContexts.TransferContext> h) { TRANSFER.add(h); }
    public static void onVacuumItem(Consumer<LabContexts.VacuumContext> h) { VACUUM.add(h); }
    public static void onCanExport(Consumer<LabContexts.ExportContext> h) { CAN_EXPORT.add(h); }

    /**
     * The returned ctx is the argument itself and the last writer wins: if handler one calls
     * cancel() and handler two calls allow(), isCancelled() ends false.
     */
    public static LabContexts.EnterContext fireCanEnter(LabContexts.EnterContext ctx) { fire(CAN_ENTER, ctx); return ctx; }
    public static void fireEntered(LabContexts.EnterContext ctx) { fire(ENTERED, ctx); }
    public static LabContexts.LeaveContext fireCanLeave(LabContexts.LeaveContext ctx) { fire(CAN_LEAVE, ctx); return ctx; }
    public static void fireLeft(LabContexts.LeaveContext ctx) { fire(LEFT, ctx); }
    public static LabContexts.PlaceContext fireCanPlace(LabContexts.PlaceContext ctx) { fire(CAN_PLACE, ctx); return ctx; }
    public static LabContexts.TransferContext fireTransfer(LabContexts.TransferContext ctx) { fire(TRANSFER, ctx); return ctx; }
    public static LabContexts.VacuumContext fireVacuum(LabContexts.VacuumContext ctx) { fire(VACUUM, ctx); return ctx; }
    public static LabContexts.ExportContext fireCanExport(LabContexts.ExportContext ctx) { fire(CAN_EXPORT, ctx); return ctx; }

    private static <C> void fire(List<Consumer<C>> list, C ctx) {
        for (Consumer<C> c : list) {
            // Throwable, not just Exception, is caught, so even an Error thrown by a handler is
            // logged and swallowed instead of reaching the code that called fire.
            try { c.accept(ctx); } catch (Throwable t) { IxdeNor.LOGGER.error("Blueprint Lab script handler threw", t); }
        }
    }

    public static boolean isInLab(ServerPlayer player) {
        return LabDimension.isLab(player.level());
    }
}
