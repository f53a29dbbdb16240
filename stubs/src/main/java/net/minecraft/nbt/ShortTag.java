// Stand-in for Minecraft's ShortTag: only the members that azeotrope calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** A short value. */
public final class ShortTag extends NumericTag {
    private final short data;

    private ShortTag(short data) {
        this.data = data;
    }

    public static ShortTag valueOf(short data) {
        // This stub always builds a new tag, unlike Minecraft's ShortTag, which hands out shared
        // cached instances for small values.
        return new ShortTag(data);
    }

    @Override
    public byte getId() {
        return TAG_SHORT;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeShort(data);
    }

    @Override
    public String getAsString() {
        return data + "s";
    }

    @Override
    public Number getAsNumber() {
        return data;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ShortTag t && t.data == data;
    }

    @Override
    public int hashCode() {
        return Short.hashCode(data);
    }
}
