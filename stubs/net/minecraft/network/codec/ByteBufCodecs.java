// Stand-in for Minecraft's ByteBufCodecs (there is no network here).
package net.minecraft.network.codec;

public final class ByteBufCodecs {
    public static final StreamCodec<Object, Boolean> BOOL = new StreamCodec<>() {};

    private ByteBufCodecs() {}
}
