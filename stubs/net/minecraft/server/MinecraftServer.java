// Stand-in for Minecraft's server: the overworld, the nether, the end and one level for
// each datapack dimension data/<ns>/dimension/<name>.json on the classpath; its players,
// commands, and saved data and game time (level.dat) under <game dir>/world.
package net.minecraft.server;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.Commands;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.Resources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    public final DimensionDataStorage dataStorage;
    public final Commands commands = new Commands();
    public final List<ServerPlayer> players = new ArrayList<>();
    private final Path levelDat;

    public MinecraftServer(Path gameDir) throws IOException {
        levelDat = gameDir.resolve("world/level.dat");
        dataStorage = new DimensionDataStorage(gameDir.resolve("world/data"));
        for (String vanilla : new String[]{"overworld", "the_nether", "the_end"}) {
            addLevel(ResourceLocation.withDefaultNamespace(vanilla));
        }
        for (Path file : Resources.find("data", "dimension")) {
            String name = file.getFileName().toString();
            addLevel(ResourceLocation.fromNamespaceAndPath(file.getParent().getParent().getFileName().toString(),
                    name.substring(0, name.length() - ".json".length())));
        }
        if (Files.exists(levelDat)) {
            long time = NbtIo.readCompressed(levelDat, NbtAccounter.unlimitedHeap()).getCompound("Data").getLong("Time");
            levels.values().forEach(level -> level.gameTime = time);
        }
    }

    /** Saves the world: its saved data, and the game time to level.dat. */
    public void saveEverything() throws IOException {
        dataStorage.save();
        CompoundTag data = new CompoundTag();
        // Only Data.Time goes into level.dat, while Minecraft's level.dat also holds spawn, game
        // rules and more.
        data.putLong("Time", overworld().getGameTime());
        CompoundTag root = new CompoundTag();
        root.put("Data", data);
        Files.createDirectories(levelDat.getParent());
        NbtIo.writeCompressed(root, levelDat);
    }

    private void addLevel(ResourceLocation id) {
        ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, id);
        levels.put(key, new ServerLevel(this, key));
    }

    public ServerLevel overworld() {
        return levels.values().iterator().next();
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }
}
