// Stand-in for Minecraft's LongTag: only the members that azeotrope calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** A long value. */
public final class LongTag extends NumericTag {
    private final long data;

    private LongTag(long data) {
        this.data = data;
    }

    public static LongTag valueOf(long data) {
        // This always makes a new tag, while the game's valueOf reuses cached tags for values from
        // -128 to 1024, so identity checks differ.
        return new LongTag(data);
    }

    @Override
    public byte getId() {
        return TAG_LONG;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeLong(data);
    }

    @Override
    public String getAsString() {
        return data + "L";
    }

    @Override
    public Number getAsNumber() {
        return data;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LongTag t && t.data == data;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(data);
    }
}
