package dev.ixdenor.isolation;

import dev.ixdenor.api.IxdeNorScripting;
import dev.ixdenor.api.LabContexts;
import dev.ixdenor.config.ConfigData;
import dev.ixdenor.config.ConfigManager;
import dev.ixdenor.dimension.LabDimension;
import dev.ixdenor.registry.ModRegistries;
import dev.ixdenor.session.SessionExtension;
import dev.ixdenor.teleport.LabTeleporter;

import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Central entry point for every isolation rule the lab enforces. Each check
 * decides from config + context whether to allow the operation, and fires
 * scripting hooks where appropriate.
 *
 * <p>The class is stateless; everything is derived from config and event
 * context. Config is read on every check — no caching.
 */
public final class Isolation {
    private Isolation() {}

    // ---- Chunk / force-load ----------------------------------------------

    /**
     * Allowlist of tickets the lab allows to exist. Anything else is rejected
     * when force-loading is forbidden.
     */
    public static boolean isTicketTypeAllowed(TicketType<?> type) {
        // Ticket types that stay allowed inside the lab.
        Set<TicketType<?>> allowed = Set.of(
            TicketType.PLAYER,
            TicketType.POST_TELEPORT,
            TicketType.UNKNOWN,
            TicketType.PORTAL
        );
        return allowed.contains(type);
    }

    /**
     * Tickets are rejected only when the config enables this and the level is the lab. Outside
     * that case every ticket type passes.
     */
    public static boolean shouldRejectTicket(ServerLevel level, TicketType<?> type) {
        ConfigData cfg = ConfigManager.get();
        if (!cfg.dimension.enforceNoForceLoad) return false;
        if (!LabDimension.isLab(level)) return false;
        return !isTicketTypeAllowed(type);
    }

    // ---- Entity dimension-leave ------------------------------------------

    public static boolean blockDimensionLeave(Entity entity) {
        // Returning true means the entity must stay. The checks run in this order: config switch,
        // teleporter bypass, source dimension, then op bypass.
        ConfigData cfg = ConfigManager.get();
        if (!cfg.isolation.blockCrossDimensionEntities) return false;
        // Teleports that set the LabTeleporter bypass flag may pass the isolation wall.
        if (Boolean.TRUE.equals(LabTeleporter.BYPASS.get())) return false;
        // Only block when the source dimension is the lab.
        if (!LabDimension.isLab(entity.level())) return false;
        // OP bypass
        if (cfg.general.allowOpBypass
            && entity instanceof ServerPlayer sp
            && sp.hasPermissions(cfg.general.commandPermissionAdmin)) {
            return false;
        }
        return true;
    }

    // ---- Break / place / use --------------------------------------------

    public static boolean isBreakBlocked(Player player, BlockState state) {
        // Breaking ignores ban lists and op bypass. Only bedrock in the lab is protected.
        if (!LabDimension.isLab(player.level())) return false;
        if (state.is(Blocks.BEDROCK)) return true;
        return false;
    }

    /**
     * Returning true means placement is blocked. The op bypass skips both the ban check and the
     * place scripts.
     */
    public static boolean isPlacementBlocked(ServerPlayer player, BlockState state, BlockPos pos) {
        if (!LabDimension.isLab(player.level())) return false;
        if (hasBypass(player)) return false;
        ConfigData cfg = ConfigManager.get();
        String mode = cfg.bans.banModeInLab;
        // banModeInLab is matched exactly. "all" and "prevent_place" enable this check.
        boolean placeChecked = mode.equals("all") || mode.equals("prevent_place");
        if (placeChecked && BanList.isBannedBlock(state.getBlock())) {
            // A banned block is denied by default and placed only if a script allows it.
            return !runPlaceScript(player, state, pos);
        }
        // A block that is not banned is placed unless a script cancels it.
        return runPlaceScriptOnly(player, state, pos);
    }

    public static boolean isUseBlocked(ServerPlayer player, BlockState state) {
        if (!LabDimension.isLab(player.level())) return false;
        if (hasBypass(player)) return false;
        ConfigData cfg = ConfigManager.get();
        String mode = cfg.bans.banModeInLab;
        boolean useChecked = mode.equals("all") || mode.equals("prevent_use");
        // The ender chest rule runs before the mode test, so it applies in every ban mode. It
        // still runs after the op bypass.
        if (cfg.isolation.blockVanillaEnderChest && isVanillaEnderChest(state)) return true;
        return useChecked && BanList.isBannedBlock(state.getBlock());
    }

    private static boolean runPlaceScript(ServerPlayer player, BlockState state, BlockPos pos) {
        LabContexts.PlaceContext ctx = new LabContexts.PlaceContext(player, state, pos);
        ctx.cancel();  // default-deny: scripts can explicitly allow()
        IxdeNorScripting.fireCanPlace(ctx);
        // Returns true when placement is allowed.
        return !ctx.isCancelled();
    }

    private static boolean runPlaceScriptOnly(ServerPlayer player, BlockState state, BlockPos pos) {
        LabContexts.PlaceContext ctx = IxdeNorScripting.fireCanPlace(
            new LabContexts.PlaceContext(player, state, pos));
        // This returns the opposite sense of runPlaceScript: true means blocked.
        return ctx.isCancelled();
    }

    private static boolean isVanillaEnderChest(BlockState state) {
        return state.getBlock() == Blocks.ENDER_CHEST;
    }

    // ---- Tick-prevention -------------------------------------------------

    public static boolean shouldPreventTick(BlockEntity blockEntity) {
        // A null block entity, or one outside the lab, always ticks.
        if (blockEntity == null) return false;
        Level level = blockEntity.getLevel();
        if (!LabDimension.isLab(level)) return false;
        ConfigData cfg = ConfigManager.get();
        String mode = cfg.bans.banModeInLab;
        // Only "prevent_tick" and "all" stop banned block entities from ticking.
        if (!mode.equals("prevent_tick") && !mode.equals("all")) return false;
        return BanList.isBannedBlock(blockEntity.getBlockState().getBlock());
    }

    // ---- Lab-origin tagging + vacuum -------------------------------------

    /**
     * Tag every item in the player's inventory (plus registered
     * {@link dev.ixdenor.session.SessionExtension} slots) with the
     * {@code ixdenor:lab_origin} component, so the departure vacuum can
     * find them later.
     */
    public static void tagCarriedItems(ServerPlayer player) {
        if (!ConfigManager.get().isolation.tagLabOriginItems) return;
        Inventory inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            tagStackIfNeeded(inv.getItem(i));
        }
        for (SessionExtension ext : SessionExtension.all()) {
            if (!ext.isActive()) continue;
            ext.forEachSlot(player, (stack, setter) -> {
                // The setter is called only when a stack was newly tagged, so extensions write
                // back changed slots only.
                if (tagStackIfNeeded(stack)) {
                    setter.accept(stack);
                }
            });
        }
    }

    private static boolean tagStackIfNeeded(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // A stack that is already tagged returns false, so no write-back happens for it.
        if (Boolean.TRUE.equals(stack.get(ModRegistries.LAB_ORIGIN.get()))) return false;
        stack.set(ModRegistries.LAB_ORIGIN.get(), true);
        return true;
    }

    /** Tag a single stack, if lab-origin tagging is enabled. */
    public static void tagStack(ItemStack stack) {
        // This sets the marker even if it is already present. The caller owns the stack, so
        // nothing is written back.
        if (ConfigManager.get().isolation.tagLabOriginItems && !stack.isEmpty()) {
            stack.set(ModRegistries.LAB_ORIGIN.get(), true);
        }
    }

    public static boolean hasLabOrigin(ItemStack stack) {
        // A missing component reads as null, and a stored false is not lab-origin either.
        return !stack.isEmpty() && Boolean.TRUE.equals(stack.get(ModRegistries.LAB_ORIGIN.get()));
    }

    /**
     * Outside the lab, walk the player's inventory and every active
     * {@link SessionExtension} and remove each {@code lab_origin} stack that is
     * neither exempt nor kept by a script. Shows an actionbar message if
     * anything was removed.
     */
    public static void vacuum(ServerPlayer player) {
        ConfigData cfg = ConfigManager.get();
        if (!cfg.isolation.vacuumLabOriginInOtherDimensions) return;
        // Removal happens only outside the lab. Inside it, tagged items are kept.
        if (LabDimension.isLab(player.level())) return;
        Inventory inv = player.getInventory();
        boolean removedAny = false;
        for (int i = 0; i < inv.getContainerSize(); i++) {
            // The slot is copied to a final local so the setter lambda can capture it.
            final int slot = i;
            if (vacuumSlot(player, inv.getItem(slot), stack -> inv.setItem(slot, stack))) {
                removedAny = true;
            }
        }
        for (SessionExtension ext : SessionExtension.all()) {
            if (!ext.isActive()) continue;
            // A one-element array lets the lambda record removals. It is seeded with removedAny so
            // earlier removals are not lost.
            boolean[] removed = {removedAny};
            ext.forEachSlot(player, (stack, setter) -> {
                if (vacuumSlot(player, stack, setter)) removed[0] = true;
            });
            removedAny = removed[0];
        }
        // At most one actionbar message is shown per call, however many stacks were removed.
        if (removedAny && cfg.messages.showActionbar) {
            player.displayClientMessage(
                Component.translatable("message.ixdenor.item_removed"), true);
        }
    }

    private static boolean vacuumSlot(ServerPlayer player, ItemStack stack,
                                      Consumer<ItemStack> setter) {
        if (!hasLabOrigin(stack)) return false;
        // Exempt stacks return before the vacuum hook fires, so scripts never see them.
        if (BanList.isExempt(stack)) return false;
        LabContexts.VacuumContext ctx = IxdeNorScripting.fireVacuum(
            new LabContexts.VacuumContext(player, stack));
        if (ctx.shouldKeep()) return false;
        // The whole stack is cleared, not just one item.
        setter.accept(ItemStack.EMPTY);
        return true;
    }

    // ---- Cross-dimension item/fluid/energy transfer ----------------------

    /**
     * Returns true if a transfer between two dimension ids should be allowed.
     * Returning false means the target side should treat the transfer as a
     * no-op. Scripts get the final say through the transfer hook.
     */
    public static boolean isTransferAllowed(String type,
                                            ResourceLocation fromDim,
                                            ResourceLocation toDim) {
        ConfigData cfg = ConfigManager.get();
        ResourceLocation labId = LabDimension.key().location();
        // The transfer crosses the lab when exactly one side is the lab. Lab to overworld crosses.
        // Overworld to nether and lab to lab do not.
        boolean crossesLab = labId.equals(fromDim) != labId.equals(toDim);
        // The transfer is refused by default only when the config forbids it and it crosses the
        // lab.
        boolean allowed = !cfg.isolation.refuseCrossDimensionItemEnergyFluid || !crossesLab;
        // Scripts receive this default and can change it either way. Their answer is returned.
        LabContexts.TransferContext ctx = IxdeNorScripting.fireTransfer(
            new LabContexts.TransferContext(type, fromDim, toDim, allowed));
        return ctx.isAllowed();
    }

    // ---- Helpers ---------------------------------------------------------

    private static boolean hasBypass(Player player) {
        // Only a ServerPlayer with the admin permission level can bypass, and only when
        // allowOpBypass is set.
        ConfigData cfg = ConfigManager.get();
        return cfg.general.allowOpBypass
            && player instanceof ServerPlayer sp
            && sp.hasPermissions(cfg.general.commandPermissionAdmin);
    }
}
