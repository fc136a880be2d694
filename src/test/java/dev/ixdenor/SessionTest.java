/*
 * Tests the lab session. Entering stores the player's inventory, ender chest, xp, food, health,
 * game mode, position and motion. Leaving, death, respawn, disconnect and a restart are each
 * expected to bring them back. packed() gives a survival player a distinct value in each of these.
 * assertRestored checks every one of them, and also that the session manager no longer counts the
 * player as in the lab. The static handlers cancel entry and leave for whichever player is in
 * vetoed, each with its own message.
 */
package dev.ixdenor;

import static dev.ixdenor.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.ixdenor.api.IxdeNorScripting;
import dev.ixdenor.session.SessionManager;

import host.Host;

import java.nio.file.Files;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class SessionTest {
    /**
     * Player whose enter and leave the scripts cancel; null lets everyone through.
     */
    private static ServerPlayer vetoed;

    static {
        IxdeNorScripting.onCanEnter(ctx -> { if (ctx.player == vetoed) ctx.cancel("No entry today."); });
        IxdeNorScripting.onCanLeave(ctx -> { if (ctx.player == vetoed) ctx.cancel("Stay a while."); });
    }

    /** A survival player with items everywhere, some xp, hunger, wounds and motion. */
    private static ServerPlayer packed() {
        ServerPlayer p = join(0);
        give(p, 0, Items.DIAMOND);
        // Slots 36 and 40 lie past the 36 main slots, in the armor and offhand range of the
        // vanilla inventory numbering.
        give(p, 36, Items.STONE);
        give(p, 40, Items.APPLE);
        p.getEnderChestInventory().setItem(3, new ItemStack(Items.CHEST));
        p.experienceLevel = 5;
        p.getFoodData().setFoodLevel(7);
        p.setHealth(12);
        // Position and motion differ from the lab entry point at x 8.5, so a restore shows.
        p.moveTo(10.5, 70, -3.5, 90, 10);
        p.setDeltaMovement(new Vec3(0.25, 0, 0));
        return p;
    }

    private static void assertRestored(ServerPlayer p) {
        assertFalse(inLab(p));
        assertEquals(Items.DIAMOND, item(p, 0));
        assertEquals(Items.STONE, item(p, 36));
        assertEquals(Items.APPLE, item(p, 40));
        assertEquals(Items.CHEST, p.getEnderChestInventory().getItem(3).getItem());
        assertEquals(5, p.experienceLevel);
        assertEquals(7, p.getFoodData().getFoodLevel());
        assertEquals(GameType.SURVIVAL, p.gameMode.getGameModeForPlayer());
        assertEquals(12, p.getHealth());
        assertEquals(10.5, p.getX());
        assertEquals(70, p.getY());
        assertEquals(0.25, p.getDeltaMovement().x);
        assertFalse(SessionManager.get(server).isInLab(p.getUUID()));
    }

    @Test
    void enterSwapsTheSessionOutAndLeaveBringsItBack() throws Exception {
        start();
        ServerPlayer p = packed();
        assertEquals(1, run(p, "ixdenor enter"));
        assertTrue(inLab(p));
        assertTrue(told(p, "You entered the lab."));
        assertEquals(GameType.CREATIVE, p.gameMode.getGameModeForPlayer());
        // Slots 0 to 40 cover the main, armor and offhand slots, and all are expected to be empty
        // after the swap.
        for (int i = 0; i < 41; i++) assertTrue(p.getInventory().getItem(i).isEmpty());
        for (int i = 0; i < 27; i++) assertTrue(p.getEnderChestInventory().getItem(i).isEmpty());
        assertEquals(0, p.experienceLevel);
        assertEquals(20, p.getFoodData().getFoodLevel());
        assertEquals(8.5, p.getX());
        // Bedrock given in the lab must not come out; assertRestored expects the diamond back in
        // slot 0.
        give(p, 0, Items.BEDROCK);
        assertEquals(1, run(p, "ixdenor leave"));
        assertTrue(told(p, "You left the lab."));
        assertRestored(p);
        // The written config file is expected to carry comments, shown here by the inventory swap
        // line.
        assertTrue(Files.readString(dir.resolve("config/ixdenor-server.toml")).contains("# Swap the main inventory."));
    }

    @Test
    void enterRefusals() throws Exception {
        start();
        ServerPlayer p = join(0);
        run(p, "ixdenor enter");
        assertEquals(0, run(p, "ixdenor enter"));
        assertTrue(told(p, "You are already in the lab."));
        run(p, "ixdenor leave");
        // Entering again right after leaving is refused with a wait message.
        assertEquals(0, run(p, "ixdenor enter"));
        assertTrue(told(p, "Please wait before entering the lab again."));

        ServerPlayer nether = join(0);
        // Entry from the nether is refused under the default config.
        nether.teleportTo(server.getLevel(Level.NETHER), 0, 64, 0, 0, 0);
        assertEquals(0, run(nether, "ixdenor enter"));
        assertTrue(told(nether, "You cannot enter the lab from this dimension."));

        vetoed = join(0);
        assertEquals(0, run(vetoed, "ixdenor enter"));
        assertTrue(told(vetoed, "No entry today."));
        assertFalse(inLab(vetoed));

        // A lab dimension id that does not exist makes enter fail without leaving a session
        // behind.
        writeConfig("general.lab_dimension_id = \"ixdenor:missing\"");
        run(join(2), "ixdenor reload");
        ServerPlayer lost = join(0);
        assertEquals(0, run(lost, "ixdenor enter"));
        assertFalse(SessionManager.get(server).isInLab(lost.getUUID()));

        writeConfig("entry.enable_command = false");
        run(join(2), "ixdenor reload");
        ServerPlayer off = join(0);
        assertEquals(0, run(off, "ixdenor enter"));
        assertTrue(told(off, "This way into the lab is disabled."));
        assertFalse(inLab(off));
    }

    @Test
    void leaveRefusals() throws Exception {
        start();
        ServerPlayer p = join(0);
        assertEquals(0, run(p, "ixdenor leave"));
        assertTrue(told(p, "You are not in the lab."));
        // enterRefusals leaves vetoed set to its player, so it is cleared before this test's
        // player enters.
        vetoed = null;
        ServerPlayer stuck = join(0);
        run(stuck, "ixdenor enter");
        // The veto is set only after entering, so only the leave is cancelled.
        vetoed = stuck;
        assertEquals(0, run(stuck, "ixdenor leave"));
        assertTrue(told(stuck, "Stay a while."));
        assertTrue(inLab(stuck));
        vetoed = null;
    }

    @Test
    void toggleEntersThenLeaves() throws Exception {
        start();
        ServerPlayer p = join(0);
        run(p, "ixdenor toggle");
        assertTrue(inLab(p));
        run(p, "ixdenor toggle");
        assertFalse(inLab(p));
    }

    @Test
    void deathInTheLabAndRespawnWithASessionTakeThePlayerOut() throws Exception {
        start();
        ServerPlayer p = packed();
        run(p, "ixdenor enter");
        // Death in the lab is expected to restore the full outside session, just as leaving does.
        Host.die(p);
        assertRestored(p);

        ServerPlayer q = packed();
        run(q, "ixdenor enter");
        Host.respawn(q);
        assertRestored(q);
    }

    @Test
    void joiningInTheLabWithoutASessionGoesToTheOverworldSpawn() throws Exception {
        start();
        // A player joining in the lab level with no session ends up in the overworld at y 64.
        ServerPlayer p = Host.join(new ServerPlayer(server, lab(), 0));
        assertSame(server.overworld(), p.level());
        assertEquals(64, p.getY());
    }

    @Test
    void disconnectPolicies() throws Exception {
        start();
        ServerPlayer p = packed();
        run(p, "ixdenor enter");
        // The default disconnect policy restores the session when the player quits.
        Host.quit(p);
        assertRestored(p);

        // stay_in_lab keeps the player in the lab and keeps the session open.
        writeConfig("entry.on_disconnect = \"stay_in_lab\"");
        run(join(2), "ixdenor reload");
        ServerPlayer stay = packed();
        run(stay, "ixdenor enter");
        Host.quit(stay);
        assertTrue(inLab(stay));
        assertTrue(SessionManager.get(server).isInLab(stay.getUUID()));

        // kick_to_spawn restores the items but puts the player at the overworld spawn, x 0.5 and y
        // 64, not at the saved position.
        writeConfig("entry.on_disconnect = \"kick_to_spawn\"");
        run(join(2), "ixdenor reload");
        ServerPlayer kicked = packed();
        run(kicked, "ixdenor enter");
        Host.quit(kicked);
        assertEquals(Items.DIAMOND, item(kicked, 0));
        assertSame(server.overworld(), kicked.level());
        assertEquals(0.5, kicked.getX());
        assertEquals(64, kicked.getY());
    }

    @Test
    void sessionsAndTheLabStashSurviveARestart() throws Exception {
        // With this on, what the player held in the lab is kept for the next visit, even across a
        // restart.
        start("session.persist_lab_inventory = true");
        ServerPlayer p = packed();
        run(p, "ixdenor enter");
        give(p, 5, Items.BEDROCK);
        run(p, "ixdenor leave");
        assertEquals(Items.DIAMOND, item(p, 0));
        ticks(41);

        restart();
        Host.join(server, p);
        // Entering after the restart brings back the bedrock stashed in slot 5.
        run(p, "ixdenor enter");
        assertEquals(Items.BEDROCK, item(p, 5));

        // Restarting while in the lab keeps the player there with its saved session, which leave
        // then restores.
        restart();
        Host.join(server, p);
        assertTrue(inLab(p));
        run(p, "ixdenor leave");
        assertRestored(p);
    }

    @Test
    void aSwapSwitchTurnedOffLeavesThatPartInPlace() throws Exception {
        // Only the listed parts stay in place; the main inventory is still swapped out.
        start("session.swap_ender_chest = false", "session.swap_xp = false", "session.swap_gamemode = false");
        ServerPlayer p = packed();
        run(p, "ixdenor enter");
        assertEquals(Items.CHEST, p.getEnderChestInventory().getItem(3).getItem());
        assertEquals(5, p.experienceLevel);
        assertEquals(GameType.SURVIVAL, p.gameMode.getGameModeForPlayer());
        assertTrue(p.getInventory().getItem(0).isEmpty());
    }
}
