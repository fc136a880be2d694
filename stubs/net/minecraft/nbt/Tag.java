// Stand-in for Minecraft's NBT Tag. Numbers, strings and arrays are kept as plain Java
// values inside a CompoundTag or ListTag; NbtIo gives each its NBT type id.
package net.minecraft.nbt;

public interface Tag {
    int TAG_COMPOUND = 10;
}
