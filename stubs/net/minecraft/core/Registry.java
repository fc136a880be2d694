// Stand-in for Minecraft's Registry: ids to values and back.
package net.minecraft.core;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class Registry<T> {
    /** Tag folder name of this registry, as in {@code data/<ns>/tags/<name>/}. */
    public final String name;
    private final Map<ResourceLocation, T> byId = new HashMap<>();
    private final Map<T, ResourceLocation> ids = new IdentityHashMap<>();

    public Registry(String name) {
        this.name = name;
    }

    public <V extends T> V register(ResourceLocation id, V value) {
        byId.put(id, value);
        ids.put(value, id);
        return value;
    }

    @Nullable
    public T get(ResourceLocation id) {
        return byId.get(id);
    }

    @Nullable
    public ResourceLocation getKey(T value) {
        return ids.get(value);
    }
}
