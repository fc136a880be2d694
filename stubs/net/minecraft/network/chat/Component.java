// Stand-in for Minecraft's Component; getString() translates through the
// assets/<ns>/lang/en_us.json files on the classpath, as a player reads it.
package net.minecraft.network.chat;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.packs.Resources;

public final class Component {
    private static Map<String, String> lang;
    private final String key;
    private final Object[] args;

    private Component(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(null, new Object[]{text});
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args);
    }

    public String getString() {
        if (key == null) return (String) args[0];
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            shown[i] = args[i] instanceof Component c ? c.getString() : args[i];
        }
        // String.format accepts any Java format specifier, while Minecraft's translated text only
        // handles %s and %n$s.
        return String.format(lang().getOrDefault(key, key), shown);
    }

    private static synchronized Map<String, String> lang() {
        if (lang == null) {
            lang = new HashMap<>();
            for (Path file : Resources.find("assets", "lang")) {
                if (!file.getFileName().toString().equals("en_us.json")) continue;
                try (Reader in = Files.newBufferedReader(file)) {
                    JsonParser.parseReader(in).getAsJsonObject().entrySet()
                            .forEach(e -> lang.put(e.getKey(), e.getValue().getAsString()));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        return lang;
    }

    @Override
    public String toString() {
        return getString();
    }
}
