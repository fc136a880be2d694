// Stand-in for Minecraft's ListTag.
package net.minecraft.nbt;

import java.util.ArrayList;

/**
 * Element types are not checked, unlike Minecraft.
 */
public class ListTag extends ArrayList<Object> implements Tag {
    public CompoundTag getCompound(int index) {
        return get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public int getInt(int index) {
        return get(index) instanceof Number n ? n.intValue() : 0;
    }
}
