// Stand-in for Architectury's DeferredRegister: register() puts the entries into the
// built-in registry.
package dev.architectury.registry.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class DeferredRegister<T> {
    private final String modId;
    private final ResourceKey<? extends Registry<T>> key;
    private final List<RegistrySupplier<? extends T>> entries = new ArrayList<>();

    private DeferredRegister(String modId, ResourceKey<? extends Registry<T>> key) {
        this.modId = modId;
        this.key = key;
    }

    public static <T> DeferredRegister<T> create(String modId, ResourceKey<? extends Registry<T>> key) {
        return new DeferredRegister<>(modId, key);
    }

    public <R extends T> RegistrySupplier<R> register(String id, Supplier<? extends R> supplier) {
        RegistrySupplier<R> entry = new RegistrySupplier<>(ResourceLocation.fromNamespaceAndPath(modId, id), supplier);
        entries.add(entry);
        return entry;
    }

    /**
     * This registers every entry at once, in the order added, calling each supplier now, while
     * Architectury hands them to the loader's registration event instead.
     */
    public void register() {
        Registry<T> registry = BuiltInRegistries.lookup(key);
        for (RegistrySupplier<? extends T> entry : entries) {
            registry.register(entry.id, entry.create());
        }
    }
}
