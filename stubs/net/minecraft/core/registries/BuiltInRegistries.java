// Stand-in for Minecraft's BuiltInRegistries: blocks, items, data components, creative tabs.
package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    private static final Map<ResourceKey<?>, Registry<?>> ALL = new HashMap<>();
    /**
     * BLOCK and ITEM are plain registries here, so an unknown id gives null, whereas Minecraft's
     * defaulted registries give air.
     */
    public static final Registry<Block> BLOCK = add(Registries.BLOCK);
    public static final Registry<Item> ITEM = add(Registries.ITEM);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = add(Registries.CREATIVE_MODE_TAB);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = add(Registries.DATA_COMPONENT_TYPE);

    private BuiltInRegistries() {}

    private static <T> Registry<T> add(ResourceKey<? extends Registry<T>> key) {
        Registry<T> registry = new Registry<>(key.location().getPath());
        ALL.put(key, registry);
        return registry;
    }

    @SuppressWarnings("unchecked")
    public static <T> Registry<T> lookup(ResourceKey<? extends Registry<? extends T>> key) {
        return (Registry<T>) ALL.get(key);
    }
}
