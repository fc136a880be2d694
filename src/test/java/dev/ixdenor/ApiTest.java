/*
 * Tests that script hooks registered through IxdeNorScripting fire in order and that a registered
 * SessionExtension's slot is swapped, tagged and cleared like the player's own inventory. The
 * static block registers every handler once for the class. Each handler records into FIRED only
 * when its player is the one held in watched, so players from other tests leave FIRED untouched.
 * The belt extension keeps one stack per player UUID in BELT. Its forEachSlot hands each visitor
 * the stack together with a setter, so replacing the stack writes back into the map.
 */
package dev.ixdenor;

import static dev.ixdenor.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.ixdenor.api.IxdeNorScripting;
import dev.ixdenor.isolation.Isolation;
import dev.ixdenor.session.SessionExtension;

import host.Host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class ApiTest {
    /**
     * Player whose hook calls are recorded; the hook test sets it back to null at its end, so
     * handlers ignore everyone else.
     */
    private static ServerPlayer watched;
    /**
     * Hook names in the order they fired; the hook test compares this with an exact list, so any
     * extra, missing or reordered call fails.
     */
    private static final List<String> FIRED = new ArrayList<>();
    /** One extra equipment slot per player, as a Curios-like mod keeps it. */
    private static final Map<UUID, ItemStack> BELT = new HashMap<>();

    /**
     * Builds a handler for a context of type C that records the hook name when the player taken
     * from the context by the given function is watched, compared by identity.
     */
    private static <C> Consumer<C> note(String hook, java.util.function.Function<C, ServerPlayer> player) {
        return ctx -> { if (player.apply(ctx) == watched) FIRED.add(hook); };
    }

    static {
        // Registered ahead of the recording canEnter handler and throws for the watched player;
        // the expected list still holds canEnter and entered, so neither the later handler nor the
        // entry itself may be stopped by this throw.
        IxdeNorScripting.onCanEnter(ctx -> { if (ctx.player == watched) throw new IllegalStateException("broken script"); });
        IxdeNorScripting.onCanEnter(note("canEnter", c -> c.player));
        IxdeNorScripting.onEntered(note("entered", c -> c.player));
        IxdeNorScripting.onCanPlace(note("canPlace", c -> c.player));
        IxdeNorScripting.onCanExport(note("canExport", c -> c.player));
        IxdeNorScripting.onCanLeave(note("canLeave", c -> c.player));
        IxdeNorScripting.onLeft(note("left", c -> c.player));
        IxdeNorScripting.onVacuumItem(note("vacuum", c -> c.player));
        // This handler matches on the transfer type string instead of a player, and the hook test
        // passes "watched" as that type.
        IxdeNorScripting.onTransfer(ctx -> { if (ctx.type.equals("watched")) FIRED.add("transfer"); });
        SessionExtension.register(new SessionExtension() {
            public String id() { return "belt"; }
            public boolean isActive() { return true; }
            // Captures into out and then removes the map entry; the extension test expects BELT to
            // hold no entry right after entering.
            public void captureAndClear(ServerPlayer player, CompoundTag out) {
                capture(player, out);
                clear(player);
            }
            public void capture(ServerPlayer player, CompoundTag out) {
                // Writes nothing when the player has no belt entry, leaving out unchanged.
                if (BELT.containsKey(player.getUUID())) BELT.get(player.getUUID()).save(player.level().registryAccess(), out);
            }
            public void restore(ServerPlayer player, CompoundTag extras) {
                // Replaces the entry with the stack parsed from extras; parseOptional turns a tag
                // without a stack into an empty stack instead of failing.
                BELT.put(player.getUUID(), ItemStack.parseOptional(player.level().registryAccess(), extras));
            }
            public void clear(ServerPlayer player) { BELT.remove(player.getUUID()); }
            public void forEachSlot(ServerPlayer player, SlotVisitor visitor) {
                // Hands over the current stack, or an empty one when there is no entry, plus a
                // setter that writes a replacement back into BELT, so slot-visiting code can tag
                // or empty the belt.
                visitor.visit(BELT.getOrDefault(player.getUUID(), ItemStack.EMPTY), s -> BELT.put(player.getUUID(), s));
            }
        });
    }

    @Test
    void everyScriptHookFiresAndAThrowingHandlerDoesNotStopTheRest() throws Exception {
        // With the inventory swap off, the stone given in slot 0 is still held in the lab for the
        // right-click that fires canPlace.
        start("session.swap_inventory = false");
        watched = join(0);
        give(watched, 0, Items.STONE);
        run(watched, "ixdenor enter");
        assertTrue(inLab(watched));
        Host.rightClick(watched, at(8, -61, 8), Direction.UP);
        // pos1 and pos2 both come from the player's own position, giving a one-block selection for
        // the export.
        run(watched, "ixdenor pos1");
        run(watched, "ixdenor pos2");
        run(watched, "ixdenor export hooks");
        // The vacuum hook is expected after left, so it fires during the second twenty-tick wait,
        // once the player is outside.
        ticks(20);
        run(watched, "ixdenor leave");
        ticks(20);
        // Called directly with type "watched", so only the transfer handler above records it; the
        // boolean result is not checked.
        Isolation.isTransferAllowed("watched", ResourceLocation.withDefaultNamespace("overworld"), IxdeNor.id("lab"));
        assertEquals(List.of("canEnter", "entered", "canPlace", "canExport", "canLeave", "left", "vacuum", "transfer"), FIRED);
        // Cleared so the handlers stop recording for later tests.
        watched = null;
    }

    @Test
    void extensionSlotsAreSwappedTaggedAndVacuumed() throws Exception {
        start();
        ServerPlayer p = join(0);
        // A diamond in the belt before entering has to be put away on entry and returned on leave.
        BELT.put(p.getUUID(), new ItemStack(Items.DIAMOND));
        run(p, "ixdenor enter");
        assertNull(BELT.get(p.getUUID()));
        // Bedrock placed in the belt while in the lab is expected to carry the lab-origin tag
        // after the ticks, so tagging has to reach extension slots.
        BELT.put(p.getUUID(), new ItemStack(Items.BEDROCK));
        ticks(20);
        assertTrue(Isolation.hasLabOrigin(BELT.get(p.getUUID())));
        run(p, "ixdenor leave");
        assertEquals(Items.DIAMOND, BELT.get(p.getUUID()).getItem());

        // A tagged stack put in the belt outside the lab is expected to be emptied within twenty
        // ticks, with the removal message.
        ItemStack smuggled = new ItemStack(Items.BEDROCK);
        Isolation.tagStack(smuggled);
        BELT.put(p.getUUID(), smuggled);
        ticks(20);
        assertTrue(BELT.get(p.getUUID()).isEmpty());
        assertTrue(told(p, "Lab items cannot leave the lab and were removed."));
    }
}
