// Stand-in for Minecraft's IntTag: only the members that azeotrope calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** A int value. */
public final class IntTag extends NumericTag {
    private final int data;

    private IntTag(int data) {
        this.data = data;
    }

    public static IntTag valueOf(int data) {
        // This always makes a new tag, while the game's valueOf reuses cached tags for values from
        // -128 to 1024, so identity checks differ.
        return new IntTag(data);
    }

    @Override
    public byte getId() {
        return TAG_INT;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(data);
    }

    @Override
    public String getAsString() {
        return data + "";
    }

    @Override
    public Number getAsNumber() {
        return data;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntTag t && t.data == data;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(data);
    }
}
