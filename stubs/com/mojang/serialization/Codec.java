// Stand-in for DataFixerUpper's Codec: turns a value into an NBT value and back.
package com.mojang.serialization;

public interface Codec<A> {
    Codec<Boolean> BOOL = new Codec<>() {
        public Object encode(Boolean value) { return (byte) (value ? 1 : 0); }
        public Boolean decode(Object nbt) { return ((Number) nbt).byteValue() != 0; }
    };

    Object encode(A value);

    A decode(Object nbt);
}
