/*
 * Tests the reload command and the permission gate on admin subcommands. Reload rereads the file
 * written by writeConfig, and a file that cannot be parsed falls back to defaults.
 */
package dev.ixdenor;

import static dev.ixdenor.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class CommandTest {

    @Test
    void reloadRereadsTheFileAndABrokenFileFallsBackToDefaults() throws Exception {
        start();
        ServerPlayer admin = join(2);
        // Turning the enter command off makes the next enter return 0 once the reload has run.
        writeConfig("entry.enable_command = false");
        assertEquals(1, run(admin, "ixdenor reload"));
        assertTrue(told(admin, "Blueprint Lab config reloaded."));
        assertEquals(0, run(admin, "ixdenor enter"));

        // This file cannot be parsed, so after reload enter works again with the default config.
        writeConfig("entry.enable_command = = [");
        run(admin, "ixdenor reload");
        assertEquals(1, run(admin, "ixdenor enter"));
    }

    @Test
    void adminCommandsNeedPermissionLevelTwo() throws Exception {
        start();
        ServerPlayer p = join(0);
        // Each admin subcommand fails for a level-0 player with the unknown-command message, just
        // like a subcommand that does not exist.
        for (String admin : new String[]{"reload", "paste x", "clearlab"}) {
            assertEquals(0, run(p, "ixdenor " + admin));
            assertTrue(told(p, "Unknown or incomplete command: ixdenor " + admin));
        }
        assertEquals(0, run(p, "ixdenor nothing"));
    }
}
