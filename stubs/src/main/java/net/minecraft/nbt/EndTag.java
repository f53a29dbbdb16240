// Stand-in for Minecraft's EndTag: only the members that azeotrope calls.
package net.minecraft.nbt;

import java.io.DataOutput;

/** The end marker of a compound; also the "nothing" value. */
public final class EndTag implements Tag {
    public static final EndTag INSTANCE = new EndTag();

    private EndTag() {
    }

    @Override
    public byte getId() {
        return TAG_END;
    }

    @Override
    public EndTag copy() {
        return this;
    }

    @Override
    public void write(DataOutput out) {
    }

    @Override
    public String getAsString() {
        return "END";
    }

    @Override
    public String toString() {
        return getAsString();
    }
}
