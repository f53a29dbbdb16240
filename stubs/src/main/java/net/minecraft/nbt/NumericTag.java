// Stand-in for Minecraft's NumericTag: only the members that azeotrope calls.
package net.minecraft.nbt;

/** A number tag, readable as any numeric type (each a narrowing or widening of getAsNumber()). */
public abstract class NumericTag implements Tag {
    public long getAsLong() {
        return getAsNumber().longValue();
    }

    public int getAsInt() {
        return getAsNumber().intValue();
    }

    public short getAsShort() {
        return getAsNumber().shortValue();
    }

    public byte getAsByte() {
        return getAsNumber().byteValue();
    }

    public double getAsDouble() {
        return getAsNumber().doubleValue();
    }

    public float getAsFloat() {
        return getAsNumber().floatValue();
    }

    public abstract Number getAsNumber();

    /** Numeric tags are immutable, so a copy is the tag itself. */
    @Override
    public NumericTag copy() {
        return this;
    }

    @Override
    public String toString() {
        return getAsString();
    }
}
