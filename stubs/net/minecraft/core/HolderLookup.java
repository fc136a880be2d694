// Stand-in for Minecraft's HolderLookup.Provider: registry lookups by key.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface HolderLookup {
    final class Provider {
        public static final Provider BUILT_IN = new Provider();

        private Provider() {}

        /**
         * A missing key gives null here, whereas Minecraft's lookupOrThrow throws.
         */
        public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
            return BuiltInRegistries.lookup(key);
        }
    }
}
