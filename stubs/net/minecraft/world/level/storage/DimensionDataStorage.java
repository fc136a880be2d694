// Stand-in for Minecraft's DimensionDataStorage: SavedData under <world>/data/<name>.dat.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Path dataDir;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path dataDir) {
        this.dataDir = dataDir;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, n -> {
            Path file = dataDir.resolve(n + ".dat");
            if (!Files.exists(file)) return factory.constructor().get();
            try {
                CompoundTag root = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
                // The "data" compound is read as stored; Minecraft first runs the factory's
                // data-fixer type on it.
                return factory.deserializer().apply(root.getCompound("data"), HolderLookup.Provider.BUILT_IN);
            } catch (IOException e) {
                // A failed read throws here; Minecraft logs it and creates a fresh instance
                // instead.
                throw new UncheckedIOException(e);
            }
        });
    }

    public void save() throws IOException {
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            if (!e.getValue().isDirty()) continue;
            Files.createDirectories(dataDir);
            CompoundTag root = new CompoundTag();
            root.put("data", e.getValue().save(new CompoundTag(), HolderLookup.Provider.BUILT_IN));
            NbtIo.writeCompressed(root, dataDir.resolve(e.getKey() + ".dat"));
            e.getValue().setDirty(false);
        }
    }
}
