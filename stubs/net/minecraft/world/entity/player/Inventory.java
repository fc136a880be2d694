// Stand-in for Minecraft's player Inventory: 36 main + 4 armor + offhand = 41 slots.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;

public class Inventory extends SimpleContainer {
    public int selected;

    public Inventory() {
        super(41);
    }
}
