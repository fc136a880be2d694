// Stand-in for Minecraft's KeyMapping: a press of a bound key counts a click.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class KeyMapping {
    /** The mappings bound in the options (registered ones). */
    public static final List<KeyMapping> BOUND = new CopyOnWriteArrayList<>();
    private final int key;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int key, String category) {
        this.key = key;
    }

    public static void click(int key) {
        for (KeyMapping mapping : BOUND) {
            if (mapping.key == key) mapping.clickCount++;
        }
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
