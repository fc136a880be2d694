// Stand-in for Architectury's RegistrySupplier.
package dev.architectury.registry.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/**
 * Architectury's RegistrySupplier is an interface that also offers isPresent() and listen().
 */
public final class RegistrySupplier<T> implements Supplier<T> {
    final ResourceLocation id;
    private final Supplier<? extends T> factory;
    private T value;

    RegistrySupplier(ResourceLocation id, Supplier<? extends T> factory) {
        this.id = id;
        this.factory = factory;
    }

    T create() {
        value = factory.get();
        return value;
    }

    @Override
    public T get() {
        if (value == null) throw new IllegalStateException("Registry entry not present: " + id);
        return value;
    }
}
