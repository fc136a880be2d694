// The host's part, as a stand-in for what Minecraft and NeoForge do around the mod: set the
// game dir, construct the @Mod class (once per process), start a server, join players, run
// their commands, tick, fire the player actions the game fires, save and stop. Tests and the
// console drive the mod only through this class.
package host;

import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.event.events.common.BlockEvent;
import dev.architectury.event.events.common.CommandRegistrationEvent;
import dev.architectury.event.events.common.EntityEvent;
import dev.architectury.event.events.common.InteractionEvent;
import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.event.events.common.TickEvent;

import java.io.IOException;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;

public final class Host {
    private static Dist dist;

    private Host() {}

    /** Sets the game dir, constructs the mod on the first call, and starts a server there. */
    public static synchronized MinecraftServer start(Class<?> modClass, Path gameDir, Dist side) throws ReflectiveOperationException, IOException {
        FMLPaths.loadAbsolutePaths(gameDir);
        if (dist == null) {
            dist = side;
            Items.AIR.getClass(); // bootstrap the vanilla registries
            ModList.get().loaded.add(modClass.getAnnotation(Mod.class).value());
            modClass.getConstructor(Dist.class).newInstance(side);
        }
        MinecraftServer server = new MinecraftServer(FMLPaths.GAMEDIR.get());
        CommandRegistrationEvent.EVENT.invoker().register(server.commands.getDispatcher(), HolderLookup.Provider.BUILT_IN,
                side.isClient() ? Commands.CommandSelection.INTEGRATED : Commands.CommandSelection.DEDICATED);
        return server;
    }

    /** A new player (new random UUID) at the overworld spawn. */
    public static ServerPlayer join(MinecraftServer server, int permissionLevel) {
        return join(new ServerPlayer(server, server.overworld(), permissionLevel));
    }

    /** A player joins with its saved state: in the level of its dimension, else the overworld. */
    public static ServerPlayer join(ServerPlayer player) {
        ServerLevel level = player.server.getLevel(player.level().dimension());
        player.setServerLevel(level != null ? level : player.server.overworld());
        player.server.players.add(player);
        if (dist.isClient()) {
            Minecraft.getInstance().player = new LocalPlayer(new ClientPacketListener(player));
        }
        PlayerEvent.PLAYER_JOIN.invoker().join(player);
        return player;
    }

    /** The same player joins another (restarted) server. */
    public static ServerPlayer join(MinecraftServer server, ServerPlayer player) {
        player.server = server;
        return join(player);
    }

    public static int command(ServerPlayer player, String command) {
        return player.server.commands.performPrefixedCommand(player.createCommandSourceStack(), command);
    }

    /** One game tick: game time + 1, each player ticks, then the client ticks. */
    public static void tick(MinecraftServer server) {
        server.getAllLevels().forEach(level -> level.gameTime++);
        for (ServerPlayer player : server.players) {
            player.tickCount++;
            TickEvent.PLAYER_POST.invoker().tick(player);
        }
        if (dist.isClient()) {
            ClientTickEvent.CLIENT_POST.invoker().tick(Minecraft.getInstance());
        }
    }

    /** Left click on a block; false when a listener stopped it. */
    public static boolean leftClick(ServerPlayer player, BlockPos pos, Direction face) {
        return !InteractionEvent.LEFT_CLICK_BLOCK.invoker().click(player, InteractionHand.MAIN_HAND, pos, face)
                .interruptsFurtherEvaluation();
    }

    /** Breaks a block; false when a listener kept it. */
    public static boolean breakBlock(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.serverLevel();
        if (BlockEvent.BREAK.invoker().breakBlock(level, pos, level.getBlockState(pos), player, null)
                .interruptsFurtherEvaluation()) {
            return false;
        }
        return level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
    }

    /** Right click on a block: uses it, else places the held block item against the face. */
    public static void rightClick(ServerPlayer player, BlockPos pos, Direction face) {
        if (InteractionEvent.RIGHT_CLICK_BLOCK.invoker().click(player, InteractionHand.MAIN_HAND, pos, face)
                .interruptsFurtherEvaluation()) {
            return;
        }
        ServerLevel level = player.serverLevel();
        if (level.getBlockState(pos).useWithoutItem(level, player, new BlockHitResult(pos, face)) != InteractionResult.PASS) {
            return;
        }
        ItemStack held = player.getItemInHand(InteractionHand.MAIN_HAND);
        if (held.getItem() instanceof BlockItem item) {
            BlockState state = item.getBlock().defaultBlockState();
            level.setBlockAndUpdate(pos.relative(face), state);
        }
    }

    /** Right click in the air: uses the held item. */
    public static void use(ServerPlayer player) {
        player.getItemInHand(InteractionHand.MAIN_HAND).getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
    }

    /** The player's health runs out; dies unless a listener stopped it. */
    public static void die(ServerPlayer player) {
        player.setHealth(0);
        if (!EntityEvent.LIVING_DEATH.invoker().die(player, new DamageSource()).interruptsFurtherEvaluation()) {
            player.getInventory().clearContent();
        }
    }

    /** The player respawns at the overworld spawn. */
    public static void respawn(ServerPlayer player) {
        ServerLevel overworld = player.server.overworld();
        player.setServerLevel(overworld);
        BlockPos spawn = overworld.getSharedSpawnPos();
        player.moveTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0, 0);
        player.setHealth(player.getMaxHealth());
        PlayerEvent.PLAYER_RESPAWN.invoker().respawn(player, false, Entity.RemovalReason.KILLED);
    }

    public static void quit(ServerPlayer player) {
        PlayerEvent.PLAYER_QUIT.invoker().quit(player);
        player.server.players.remove(player);
    }

    /** Saves the world (its data and game time) and stops. */
    public static void stop(MinecraftServer server) throws IOException {
        server.saveEverything();
    }
}
