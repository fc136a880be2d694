/*
 * Tests how the lab is kept apart from other dimensions. It covers unbreakable bedrock, ban lists
 * and ban modes, the place and vacuum scripts, lab-origin tagging of items, blocked teleports out,
 * and the public checks on chunk tickets and transfers. The static block registers place and
 * vacuum handlers that act only for the player in scripted. allowPlace chooses whether the place
 * handler allows every placement or cancels stone. placeAndUse writes a ban config, loads it and
 * returns a short string naming which of place, use and tick were refused, so each ban mode needs
 * one assertion.
 */
package dev.ixdenor;

import static dev.ixdenor.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.ixdenor.api.IxdeNorScripting;
import dev.ixdenor.config.ConfigManager;
import dev.ixdenor.isolation.BanList;
import dev.ixdenor.isolation.Isolation;

import host.Host;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class IsolationTest {
    /**
     * Player the script handlers act on; each test that sets it puts null back at its end.
     */
    private static ServerPlayer scripted;
    /**
     * True lets the place handler allow any placement; false cancels only stone and leaves other
     * blocks to the normal rules.
     */
    private static boolean allowPlace;

    static {
        IxdeNorScripting.onCanPlace(ctx -> {
            if (ctx.player != scripted) return;
            // allow() is expected to beat the config ban, which the placement test shows by
            // placing a banned chest.
            if (allowPlace) ctx.allow();
            else if (ctx.state.is(Blocks.STONE)) ctx.cancel();
        });
        // Marks stone held by scripted as kept, so the vacuum spares it after the player leaves
        // the lab.
        IxdeNorScripting.onVacuumItem(ctx -> { if (ctx.player == scripted && ctx.stack.getItem() == Items.STONE) ctx.keep(); });
    }

    /**
     * Gives the item after entering, so the entry swap does not take it away.
     */
    private static ServerPlayer inLabHolding(int permission, net.minecraft.world.item.Item held) {
        ServerPlayer p = join(permission);
        run(p, "ixdenor enter");
        give(p, 0, held);
        return p;
    }

    @Test
    void bedrockCannotBeBrokenInTheLab() throws Exception {
        start();
        // Air leaves slot 0 empty, so the clicks are made bare-handed.
        ServerPlayer p = inLabHolding(0, Items.AIR);
        BlockPos floor = at(8, -61, 8);
        lab().setBlockAndUpdate(floor, Blocks.BEDROCK.defaultBlockState());
        // Both the left-click and the break report false on bedrock, yet stone at the same spot
        // breaks, so the refusal depends on the block.
        assertFalse(Host.leftClick(p, floor, Direction.UP));
        assertFalse(Host.breakBlock(p, floor));
        assertTrue(lab().getBlockState(floor).is(Blocks.BEDROCK));
        assertTrue(told(p, "This block cannot be broken in the lab."));
        lab().setBlockAndUpdate(floor, Blocks.STONE.defaultBlockState());
        assertTrue(Host.breakBlock(p, floor));
    }

    /** Places a chest on stone, then right-clicks the chest; says what was refused. */
    private static String placeAndUse(String mode) throws Exception {
        // Bans only the chest, under the given mode.
        writeConfig("bans.ban_mode_in_lab = \"" + mode + "\"", "bans.banned_blocks = [\"minecraft:chest\"]");
        // Loaded directly, so the written file takes effect without running the reload command.
        ConfigManager.load();
        ServerPlayer p = inLabHolding(0, Items.CHEST);
        BlockPos base = at(20, -61, 20);
        lab().setBlockAndUpdate(base, Blocks.STONE.defaultBlockState());
        // Air above the base, so the place attempt targets an empty spot.
        lab().setBlockAndUpdate(base.relative(Direction.UP), Blocks.AIR.defaultBlockState());
        Host.rightClick(p, base, Direction.UP);
        boolean placed = lab().getBlockState(base.relative(Direction.UP)).is(Blocks.CHEST);
        // The chest is set directly whether or not placing worked, so the use and tick checks
        // always have a chest.
        lab().setBlockAndUpdate(base.relative(Direction.UP), Blocks.CHEST.defaultBlockState());
        // Clears the action bar before the use click, so a message left by the place attempt is
        // not counted as a use refusal.
        p.actionBar.clear();
        give(p, 0, Items.AIR);
        Host.rightClick(p, base.relative(Direction.UP), Direction.UP);
        // Asks directly whether the chest's block entity would be kept from ticking.
        boolean tick = Isolation.shouldPreventTick(lab().getBlockEntity(base.relative(Direction.UP)));
        // For example, mode all gives "place use tick", and prevent_use gives "use ".
        return (placed ? "" : "place ") + (told(p, "That block is banned in the lab.") ? "use " : "") + (tick ? "tick" : "");
    }

    @Test
    void banModes() throws Exception {
        start();
        assertEquals("place ", placeAndUse("prevent_place"));
        assertEquals("use ", placeAndUse("prevent_use"));
        assertEquals("tick", placeAndUse("prevent_tick"));
        assertEquals("place use tick", placeAndUse("all"));
    }

    @Test
    void banListPatternsOverridesAndTags() throws Exception {
        // The wildcard bans every minecraft block except the stone override, and the mod's own
        // portal block is expected to stay allowed.
        start("bans.banned_blocks = [\"minecraft:*\"]", "bans.allowed_blocks_override = [\"minecraft:stone\"]",
                "bans.banned_items = [\"minecraft:diamond\"]");
        assertTrue(BanList.isBannedBlock(Blocks.CHEST));
        assertFalse(BanList.isBannedBlock(Blocks.STONE));
        assertFalse(BanList.isBannedBlock(dev.ixdenor.registry.ModRegistries.LAB_PORTAL.get()));
        assertTrue(BanList.isBannedItem(Items.DIAMOND));
        // Bedrock counts as banned though only diamond is listed, so some item bans hold beyond
        // the configured list.
        assertTrue(BanList.isBannedItem(Items.BEDROCK));
        assertFalse(BanList.isBannedItem(Items.APPLE));
        // With the default config the ender chest is banned and the plain chest is not.
        start();
        assertTrue(BanList.isBannedBlock(Blocks.ENDER_CHEST));
        assertFalse(BanList.isBannedBlock(Blocks.CHEST));
    }

    @Test
    void theVanillaEnderChestCannotBeUsedInTheLab() throws Exception {
        start();
        ServerPlayer p = inLabHolding(0, Items.AIR);
        lab().setBlockAndUpdate(at(3, -60, 3), Blocks.ENDER_CHEST.defaultBlockState());
        Host.rightClick(p, at(3, -60, 3), Direction.UP);
        assertTrue(told(p, "That block is banned in the lab."));
    }

    @Test
    void placeScriptsMayAllowABannedBlockOrVetoAnyPlacement() throws Exception {
        // Chest banned with prevent_place, so only a script can let it be placed.
        start("bans.ban_mode_in_lab = \"prevent_place\"", "bans.banned_blocks = [\"minecraft:chest\"]");
        scripted = inLabHolding(0, Items.CHEST);
        BlockPos base = at(0, -61, 0);
        lab().setBlockAndUpdate(base, Blocks.STONE.defaultBlockState());
        allowPlace = true;
        Host.rightClick(scripted, base, Direction.UP);
        assertTrue(lab().getBlockState(base.relative(Direction.UP)).is(Blocks.CHEST));
        allowPlace = false;
        give(scripted, 0, Items.STONE);
        // With allowPlace off, stone on the north face is cancelled by the script even though
        // stone is not banned.
        Host.rightClick(scripted, base, Direction.NORTH);
        assertTrue(lab().getBlockState(base.relative(Direction.NORTH)).is(Blocks.AIR));
        scripted = null;
    }

    @Test
    void labItemsAreTaggedAndRemovedOutsideUnlessExemptOrKept() throws Exception {
        // Swap off, so items given in the lab are still held when the player leaves.
        start("session.swap_inventory = false");
        scripted = inLabHolding(0, Items.DIAMOND);
        give(scripted, 1, Items.APPLE);
        give(scripted, 2, Items.STONE);
        // Twenty ticks in the lab are expected to tag the held diamond as coming from the lab.
        ticks(20);
        assertTrue(Isolation.hasLabOrigin(scripted.getInventory().getItem(0)));
        run(scripted, "ixdenor leave");
        // Right after leaving the diamond is still there; it is expected to be removed only during
        // the following ticks.
        assertEquals(Items.DIAMOND, item(scripted, 0));
        ticks(20);
        assertTrue(scripted.getInventory().getItem(0).isEmpty());
        // The apple stays with no script involved, so it is expected to be exempt; the stone stays
        // because the vacuum handler keeps it.
        assertEquals(Items.APPLE, item(scripted, 1));
        assertEquals(Items.STONE, item(scripted, 2));
        assertTrue(told(scripted, "Lab items cannot leave the lab and were removed."));
        scripted = null;
    }

    @Test
    void nothingLeavesTheLabButTheModsOwnTeleports() throws Exception {
        start();
        // Even at permission level 4, a plain teleport leaves the player in the lab under the
        // default config; only the leave command takes it out.
        ServerPlayer p = inLabHolding(4, Items.AIR);
        p.teleportTo(server.overworld(), 0, 64, 0, 0, 0);
        assertTrue(inLab(p));
        run(p, "ixdenor leave");
        assertFalse(inLab(p));

        // With op bypass on, a level-2 player can teleport out while a level-0 player is still
        // held in the lab.
        start("general.allow_op_bypass = true");
        ServerPlayer op = inLabHolding(2, Items.AIR);
        op.teleportTo(server.overworld(), 0, 64, 0, 0, 0);
        assertFalse(inLab(op));
        ServerPlayer member = inLabHolding(0, Items.AIR);
        member.teleportTo(server.overworld(), 0, 64, 0, 0, 0);
        assertTrue(inLab(member));
    }

    @Test
    void publicChecksAnswerFromConfigTagsAndDimension() throws Exception {
        start();
        // Forced tickets are rejected only in the lab; player tickets pass.
        assertTrue(Isolation.shouldRejectTicket(lab(), TicketType.FORCED));
        assertFalse(Isolation.shouldRejectTicket(lab(), TicketType.PLAYER));
        assertFalse(Isolation.shouldRejectTicket(server.overworld(), TicketType.FORCED));
        ResourceLocation overworld = ResourceLocation.withDefaultNamespace("overworld");
        // Transfers into the lab dimension are refused, while other destinations are allowed.
        assertFalse(Isolation.isTransferAllowed("item", overworld, IxdeNor.id("lab")));
        assertTrue(Isolation.isTransferAllowed("item", overworld, ResourceLocation.withDefaultNamespace("the_nether")));
        ItemStack stack = new ItemStack(Items.DIAMOND);
        Isolation.tagStack(stack);
        assertTrue(Isolation.hasLabOrigin(stack));
        // With tagging off, tagStack leaves no lab-origin mark.
        start("isolation.tag_lab_origin_items = false");
        ItemStack untagged = new ItemStack(Items.DIAMOND);
        Isolation.tagStack(untagged);
        assertFalse(Isolation.hasLabOrigin(untagged));
    }
}
