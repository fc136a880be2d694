/*
 * Registers the mod's blocks, items, one boolean data component and a creative tab through
 * Architectury deferred registers, each keyed by IxdeNor.MOD_ID. Each entry is held as a
 * RegistrySupplier whose factory runs later, at registration. Because of that, references between
 * entries, such as the block item's block or the tab's icon, are resolved with get() inside those
 * factories rather than when the class loads. init() hands the four registers to the platform. The
 * LAB_ORIGIN component is the marker that Isolation sets on stacks and that its vacuum later
 * searches for.
 */
package dev.ixdenor.registry;

import com.mojang.serialization.Codec;

import dev.architectury.registry.CreativeTabRegistry;
import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;
import dev.ixdenor.IxdeNor;
import dev.ixdenor.content.LabPortalBlock;
import dev.ixdenor.content.LabTabletItem;
import dev.ixdenor.content.SelectionWandItem;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Central Architectury {@link DeferredRegister} wiring. Every block, item,
 * data component, and creative-mode tab registered by the mod lives here.
 */
public final class ModRegistries {
    private ModRegistries() {}

    public static final DeferredRegister<Block> BLOCKS =
        DeferredRegister.create(IxdeNor.MOD_ID, Registries.BLOCK);

    /**
     * Item ids live in a separate registry from blocks, so the block item can reuse the block's
     * lab_terminal path without a clash.
     */
    public static final DeferredRegister<Item> ITEMS =
        DeferredRegister.create(IxdeNor.MOD_ID, Registries.ITEM);

    public static final DeferredRegister<CreativeModeTab> TABS =
        DeferredRegister.create(IxdeNor.MOD_ID, Registries.CREATIVE_MODE_TAB);

    /**
     * The wildcard type lets one register hold components with any value type, such as the Boolean
     * LAB_ORIGIN below.
     */
    public static final DeferredRegister<DataComponentType<?>> DATA_COMPONENTS =
        DeferredRegister.create(IxdeNor.MOD_ID, Registries.DATA_COMPONENT_TYPE);

    // ---- Blocks ----------------------------------------------------------

    public static final RegistrySupplier<Block> LAB_PORTAL = BLOCKS.register(
        "lab_terminal",
        () -> new LabPortalBlock(BlockBehaviour.Properties.of()
            .strength(3.0F, 1200.0F)
            .lightLevel(s -> 10)
            .noOcclusion())
    );

    // ---- Items -----------------------------------------------------------

    public static final RegistrySupplier<Item> LAB_PORTAL_ITEM = ITEMS.register(
        "lab_terminal",
        () -> new BlockItem(LAB_PORTAL.get(), new Item.Properties())
    );

    /**
     * stacksTo(1) keeps each tablet in its own slot, so it never stacks.
     */
    public static final RegistrySupplier<Item> LAB_TABLET = ITEMS.register(
        "lab_tablet",
        () -> new LabTabletItem(new Item.Properties().stacksTo(1))
    );

    /**
     * Like the tablet, each wand stack is limited to a single item.
     */
    public static final RegistrySupplier<Item> SELECTION_WAND = ITEMS.register(
        "selection_wand",
        () -> new SelectionWandItem(new Item.Properties().stacksTo(1))
    );

    // ---- Data components -------------------------------------------------

    /** {@code ixdenor:lab_origin} — a boolean marker the vacuum looks for. */
    public static final RegistrySupplier<DataComponentType<Boolean>> LAB_ORIGIN =
        DATA_COMPONENTS.register(
            "lab_origin",
            () -> DataComponentType.<Boolean>builder()
                .persistent(Codec.BOOL)
                .networkSynchronized(ByteBufCodecs.BOOL)
                .build()
        );

    // ---- Creative mode tab ----------------------------------------------

    public static final RegistrySupplier<CreativeModeTab> TAB = TABS.register(
        "tab",
        () -> CreativeTabRegistry.create(
            builder -> builder
                .title(Component.translatable("itemGroup.ixdenor.tab"))
                .icon(() -> new ItemStack(LAB_TABLET.get()))
                .displayItems((params, output) -> {
                    // Items appear in the tab in this order, and each get() is resolved only when
                    // the tab contents are built.
                    output.accept(LAB_PORTAL_ITEM.get());
                    output.accept(LAB_TABLET.get());
                    output.accept(SELECTION_WAND.get());
                })
        )
    );

    /** Trigger registration of all deferred registers. */
    public static void init() {
        // Blocks are registered first because the lab_terminal BlockItem factory calls
        // LAB_PORTAL.get().
        BLOCKS.register();
        ITEMS.register();
        DATA_COMPONENTS.register();
        TABS.register();
    }
}
