// Stand-in for Minecraft's NbtIo: gzip-compressed NBT in the standard binary layout, for the
// value types this build stores (byte, int, long, float, double, string, list, compound, int array).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    private NbtIo() {}

    public static void writeCompressed(CompoundTag tag, Path path) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(path)))) {
            out.writeByte(Tag.TAG_COMPOUND);
            out.writeUTF("");
            write(out, tag);
        }
    }

    /**
     * The accounter is ignored, so no size or depth limit applies, while Minecraft counts what is
     * read against it and fails past its limits.
     */
    public static CompoundTag readCompressed(Path path, NbtAccounter accounter) throws IOException {
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(Files.newInputStream(path)))) {
            if (in.readByte() != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a compound: " + path);
            in.readUTF();
            return (CompoundTag) read(in, Tag.TAG_COMPOUND);
        }
    }

    /**
     * Shorts, byte arrays and long arrays have no case here, so writing or reading them fails,
     * though Minecraft supports them.
     */
    static int typeOf(Object v) {
        if (v instanceof Byte) return 1;
        if (v instanceof Integer) return 3;
        if (v instanceof Long) return 4;
        if (v instanceof Float) return 5;
        if (v instanceof Double) return 6;
        if (v instanceof String) return 8;
        if (v instanceof ListTag) return 9;
        if (v instanceof CompoundTag) return 10;
        if (v instanceof int[]) return 11;
        throw new IllegalArgumentException("Not an NBT value: " + v);
    }

    private static void write(DataOutput out, Object v) throws IOException {
        switch (typeOf(v)) {
            case 1 -> out.writeByte((Byte) v);
            case 3 -> out.writeInt((Integer) v);
            case 4 -> out.writeLong((Long) v);
            case 5 -> out.writeFloat((Float) v);
            case 6 -> out.writeDouble((Double) v);
            case 8 -> out.writeUTF((String) v);
            case 9 -> {
                ListTag list = (ListTag) v;
                // A list's element type comes from its first element and the rest are not checked,
                // while Minecraft keeps one element type per list.
                out.writeByte(list.isEmpty() ? 0 : typeOf(list.get(0)));
                out.writeInt(list.size());
                for (Object e : list) write(out, e);
            }
            case 10 -> {
                CompoundTag c = (CompoundTag) v;
                for (String key : c.getAllKeys()) {
                    out.writeByte(typeOf(c.get(key)));
                    out.writeUTF(key);
                    write(out, c.get(key));
                }
                out.writeByte(0);
            }
            default -> { out.writeInt(((int[]) v).length); for (int i : (int[]) v) out.writeInt(i); }
        }
    }

    private static Object read(DataInput in, int type) throws IOException {
        switch (type) {
            case 1: return in.readByte();
            case 3: return in.readInt();
            case 4: return in.readLong();
            case 5: return in.readFloat();
            case 6: return in.readDouble();
            case 8: return in.readUTF();
            case 9: {
                int element = in.readByte();
                ListTag list = new ListTag();
                for (int n = in.readInt(); n > 0; n--) list.add(read(in, element));
                return list;
            }
            case 10: {
                CompoundTag c = new CompoundTag();
                for (int t = in.readByte(); t != 0; t = in.readByte()) c.put(in.readUTF(), read(in, t));
                return c;
            }
            case 11: { int[] a = new int[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readInt(); return a; }
            default: throw new IOException("Unknown NBT type " + type);
        }
    }
}
