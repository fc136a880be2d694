// Stand-in for Architectury's KeyMappingRegistry: a registered mapping is bound in the options.
package dev.architectury.registry.client.keymappings;

import net.minecraft.client.KeyMapping;

public final class KeyMappingRegistry {
    private KeyMappingRegistry() {}

    public static void register(KeyMapping mapping) {
        KeyMapping.BOUND.add(mapping);
    }
}
