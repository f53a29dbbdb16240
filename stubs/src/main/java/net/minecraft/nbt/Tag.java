// Stand-in for Minecraft's Tag: only the members that azeotrope calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** An NBT value. The ids are those of the real binary format, which NbtIo writes and reads. */
public interface Tag {
    byte TAG_END = 0;
    byte TAG_BYTE = 1;
    byte TAG_SHORT = 2;
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_FLOAT = 5;
    byte TAG_DOUBLE = 6;
    byte TAG_BYTE_ARRAY = 7;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;
    byte TAG_LONG_ARRAY = 12;
    /** Matches any numeric id in CompoundTag.contains(key, type). */
    int TAG_ANY_NUMERIC = 99;

    byte getId();

    Tag copy();

    /** The payload in the binary format (no id, no name). */
    void write(DataOutput out) throws IOException;

    /** The value as text: the string itself for a StringTag, SNBT-like text otherwise. */
    String getAsString();
}
