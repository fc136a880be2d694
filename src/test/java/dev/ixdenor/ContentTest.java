/*
 * Tests the lab terminal block and the lab tablet item as ways into and out of the lab. Each is
 * tried with its config switch on and then off. When the switch is off, the player stays outside
 * and is told that way is disabled.
 */
package dev.ixdenor;

import static dev.ixdenor.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.ixdenor.registry.ModRegistries;

import host.Host;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class ContentTest {

    @Test
    void theLabTerminalTogglesTheLabWhenEnabled() throws Exception {
        start();
        BlockPos terminal = at(2, 64, 2);
        server.overworld().setBlockAndUpdate(terminal, ModRegistries.LAB_PORTAL.get().defaultBlockState());
        ServerPlayer p = join(0);
        Host.rightClick(p, terminal, Direction.UP);
        assertTrue(inLab(p));

        // The terminal block is set again after this start, before a new player clicks it with the
        // portal block switched off.
        start("entry.enable_portal_block = false");
        server.overworld().setBlockAndUpdate(terminal, ModRegistries.LAB_PORTAL.get().defaultBlockState());
        ServerPlayer q = join(0);
        Host.rightClick(q, terminal, Direction.UP);
        assertFalse(inLab(q));
        assertTrue(told(q, "This way into the lab is disabled."));
    }

    @Test
    void theLabTabletTogglesTheLabWhenEnabled() throws Exception {
        start();
        ServerPlayer p = join(0);
        give(p, 0, ModRegistries.LAB_TABLET.get());
        Host.use(p);
        assertTrue(inLab(p));
        // Entering swaps the inventory out, so the tablet is given again before it is used to
        // leave.
        give(p, 0, ModRegistries.LAB_TABLET.get());
        Host.use(p);
        assertFalse(inLab(p));

        start("entry.enable_tablet_item = false");
        ServerPlayer q = join(0);
        give(q, 0, ModRegistries.LAB_TABLET.get());
        Host.use(q);
        assertFalse(inLab(q));
        assertTrue(told(q, "This way into the lab is disabled."));
    }
}
