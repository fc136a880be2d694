// Stand-in for Minecraft's Holder: a registry entry that answers tag membership from the
// datapack tag files data/<ns>/tags/<registry>/<name>.json on the classpath.
package net.minecraft.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public final class Holder<T> {
    private final Registry<T> registry;
    private final T value;

    public Holder(Registry<T> registry, T value) {
        this.registry = registry;
        this.value = value;
    }

    public boolean is(TagKey<T> tag) {
        ResourceLocation id = registry.getKey(value);
        return id != null && contains(tag.location(), id.toString());
    }

    private boolean contains(ResourceLocation tag, String id) {
        String file = "data/" + tag.getNamespace() + "/tags/" + registry.name + "/" + tag.getPath() + ".json";
        try {
            // Every matching file on the classpath is read on each call and their values are
            // unioned, with any replace flag ignored, while Minecraft loads tags once per datapack
            // reload and lets replace drop earlier files.
            for (URL url : Collections.list(Holder.class.getClassLoader().getResources(file))) {
                try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    for (JsonElement e : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("values")) {
                        String entry = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                        if (entry.startsWith("#") ? contains(ResourceLocation.tryParse(entry.substring(1)), id) : entry.equals(id)) {
                            return true;
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return false;
    }
}
