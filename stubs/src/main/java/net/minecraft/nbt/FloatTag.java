// Stand-in for Minecraft's FloatTag: only the members that azeotrope calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** A float value. */
public final class FloatTag extends NumericTag {
    private final float data;

    private FloatTag(float data) {
        this.data = data;
    }

    public static FloatTag valueOf(float data) {
        // This always makes a new tag, while the game's valueOf hands back one shared tag for
        // zero.
        return new FloatTag(data);
    }

    @Override
    public byte getId() {
        return TAG_FLOAT;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeFloat(data);
    }

    @Override
    public String getAsString() {
        return data + "f";
    }

    @Override
    public Number getAsNumber() {
        return data;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FloatTag t && t.data == data;
    }

    @Override
    public int hashCode() {
        return Float.hashCode(data);
    }
}
