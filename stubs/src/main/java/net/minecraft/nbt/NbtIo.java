// Stand-in for Minecraft's NbtIo: only the members that azeotrope calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Writes and reads a compound in the binary NBT format (id, empty name, payload). */
public final class NbtIo {
    private NbtIo() {
    }

    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(Tag.TAG_COMPOUND);
        out.writeUTF("");
        tag.write(out);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        return read(in, NbtAccounter.unlimitedHeap());
    }

    public static CompoundTag read(DataInput in, NbtAccounter accounter) throws IOException {
        byte id = in.readByte();
        if (id != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a named compound tag, got id " + id);
        in.readUTF();
        return (CompoundTag) readPayload(in, id, accounter, 0);
    }

    private static Tag readPayload(DataInput in, byte id, NbtAccounter acc, int depth) throws IOException {
        // Input nested too deep ends in an IOException here, while the game's reader stops past
        // depth 512 with an unchecked exception.
        if (depth > 512) throw new IOException("NBT tag too deep");
        switch (id) {
            case Tag.TAG_END:
                return EndTag.INSTANCE;
            case Tag.TAG_BYTE:
                acc.accountBytes(9);
                return ByteTag.valueOf(in.readByte());
            case Tag.TAG_SHORT:
                acc.accountBytes(10);
                return ShortTag.valueOf(in.readShort());
            case Tag.TAG_INT:
                acc.accountBytes(12);
                return IntTag.valueOf(in.readInt());
            case Tag.TAG_LONG:
                acc.accountBytes(16);
                return LongTag.valueOf(in.readLong());
            case Tag.TAG_FLOAT:
                acc.accountBytes(12);
                return FloatTag.valueOf(in.readFloat());
            case Tag.TAG_DOUBLE:
                acc.accountBytes(16);
                return DoubleTag.valueOf(in.readDouble());
            case Tag.TAG_BYTE_ARRAY: {
                int n = length(in, acc, 1);
                byte[] a = new byte[n];
                in.readFully(a);
                return new ByteArrayTag(a);
            }
            case Tag.TAG_STRING: {
                String s = in.readUTF();
                acc.accountBytes(36 + 2L * s.length());
                return StringTag.valueOf(s);
            }
            case Tag.TAG_LIST: {
                byte type = in.readByte();
                int n = length(in, acc, 4);
                List<Tag> list = new ArrayList<>(Math.min(n, 1024));
                // A list with element id TAG_END and a positive length yields that many EndTags
                // here and is kept. The game's reader rejects such a list with an unchecked
                // exception.
                for (int i = 0; i < n; i++) list.add(readPayload(in, type, acc, depth + 1));
                return new ListTag(list, n == 0 ? Tag.TAG_END : type);
            }
            case Tag.TAG_COMPOUND: {
                acc.accountBytes(48);
                Map<String, Tag> map = new LinkedHashMap<>();
                byte t;
                while ((t = in.readByte()) != Tag.TAG_END) {
                    String key = in.readUTF();
                    acc.accountBytes(28 + 2L * key.length());
                    map.put(key, readPayload(in, t, acc, depth + 1));
                }
                return new CompoundTag(map);
            }
            case Tag.TAG_INT_ARRAY: {
                int n = length(in, acc, 4);
                int[] a = new int[n];
                for (int i = 0; i < n; i++) a[i] = in.readInt();
                return new IntArrayTag(a);
            }
            case Tag.TAG_LONG_ARRAY: {
                int n = length(in, acc, 8);
                long[] a = new long[n];
                for (int i = 0; i < n; i++) a[i] = in.readLong();
                return new LongArrayTag(a);
            }
            default:
                throw new IOException("Unknown NBT tag id " + id);
        }
    }

    private static int length(DataInput in, NbtAccounter acc, int elementBytes) throws IOException {
        int n = in.readInt();
        if (n < 0) throw new IOException("Negative NBT length " + n);
        acc.accountBytes(24 + (long) elementBytes * n);
        return n;
    }
}
