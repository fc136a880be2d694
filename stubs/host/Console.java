// The stand-in server console: boots the server in run/ with the mod started through
// IxdeNorNeoForge, joins one player (permission level 4), runs each line of standard input
// as that player's command and prints what the player was told.
package host;

import dev.ixdenor.neoforge.IxdeNorNeoForge;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;

public final class Console {
    private Console() {}

    public static void main(String[] args) throws Exception {
        MinecraftServer server = Host.start(IxdeNorNeoForge.class, Path.of("run"), Dist.DEDICATED_SERVER);
        ServerPlayer player = Host.join(server, 4);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            int result = Host.command(player, line.trim());
            Host.tick(server);
            for (Component message : player.chat) System.out.println("  " + message.getString());
            for (Component message : player.actionBar) System.out.println("  [action bar] " + message.getString());
            player.chat.clear();
            player.actionBar.clear();
            if (result == 0) System.out.println("  (command failed)");
        }
        Host.quit(player);
        Host.stop(server);
    }
}
