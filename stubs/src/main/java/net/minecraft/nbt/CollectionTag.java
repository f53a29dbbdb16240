// Stand-in for Minecraft's CollectionTag: only the members that azeotrope calls.
package net.minecraft.nbt;

import java.util.AbstractList;

/** A tag that is a list of tags (ListTag and the array tags). */
public abstract class CollectionTag<T extends Tag> extends AbstractList<T> implements Tag {

    @Override
    public String getAsString() {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < size(); i++) {
            if (i > 0) b.append(',');
            Tag t = get(i);
            b.append(t instanceof StringTag ? t.toString() : t.getAsString());
        }
        return b.append(']').toString();
    }

    @Override
    public String toString() {
        return getAsString();
    }
}
