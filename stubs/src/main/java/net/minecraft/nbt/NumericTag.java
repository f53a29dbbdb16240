// Stand-in for Minecraft's NumericTag: only the members that azeotrope calls.
package net.minecraft.nbt;

/** A number tag, readable as any numeric type. */
public abstract class NumericTag implements Tag {
    public abstract long getAsLong();

    public abstract int getAsInt();

    public abstract short getAsShort();

    public abstract byte getAsByte();

    public abstract double getAsDouble();

    public abstract float getAsFloat();

    public abstract Number getAsNumber();

    @Override
    public String toString() {
        return getAsString();
    }
}
