package dev.ixdenor;

import dev.ixdenor.config.ConfigManager;
import dev.ixdenor.dimension.LabDimension;
import dev.ixdenor.neoforge.IxdeNorNeoForge;

import host.Host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;

/** Starts the mod as the game does (once per process) and a fresh server for each test. */
public final class TestGame {
    /**
     * Both are replaced on each start, so tests must read them after calling it.
     */
    public static MinecraftServer server;
    public static Path dir;

    private TestGame() {}

    /** A fresh server on a fresh game dir whose config file holds these TOML lines. */
    public static MinecraftServer start(String... config) throws Exception {
        // A new temp dir per start, so no config, world or export is shared between servers.
        dir = Files.createTempDirectory("ixdenor");
        Files.createDirectories(dir.resolve("config"));
        // Written before the server starts, so the mod reads these lines on startup.
        writeConfig(config);
        // Started as a client so client-only parts, such as the key mapping, are set up too.
        server = Host.start(IxdeNorNeoForge.class, dir, Dist.CLIENT);
        // Loads the config again after start.
        ConfigManager.load();
        return server;
    }

    /** Saves and stops the server, then starts it again on the same game dir. */
    public static void restart() throws Exception {
        Host.stop(server);
        // Same game dir, so saved sessions and world data are read back.
        server = Host.start(IxdeNorNeoForge.class, dir, Dist.CLIENT);
    }

    public static void writeConfig(String... lines) throws Exception {
        // Replaces the whole file, so keys from an earlier write are dropped.
        Files.writeString(dir.resolve("config/ixdenor-server.toml"), String.join("\n", lines));
    }

    public static ServerPlayer join(int permissionLevel) {
        return Host.join(server, permissionLevel);
    }

    public static int run(ServerPlayer player, String command) {
        return Host.command(player, command);
    }

    /** True when the player was shown a message (chat or action bar) reading this text. */
    public static boolean told(ServerPlayer player, String text) {
        // Only an exact match of the whole text counts.
        return Stream.concat(player.chat.stream(), player.actionBar.stream()).map(Component::getString).anyMatch(text::equals);
    }

    public static boolean inLab(ServerPlayer player) {
        return LabDimension.isLab(player.level());
    }

    public static ServerLevel lab() {
        return LabDimension.getLevel(server);
    }

    public static void ticks(int n) {
        for (int i = 0; i < n; i++) Host.tick(server);
    }

    public static void give(ServerPlayer player, int slot, Item item) {
        // Replaces whatever was in the slot; Items.AIR makes the slot empty.
        player.getInventory().setItem(slot, new ItemStack(item));
    }

    public static Item item(ServerPlayer player, int slot) {
        return player.getInventory().getItem(slot).getItem();
    }

    public static BlockPos at(int x, int y, int z) {
        return new BlockPos(x, y, z);
    }
}
