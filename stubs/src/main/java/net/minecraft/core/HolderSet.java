// Stand-in for Minecraft's HolderSet: only the members that azeotrope calls.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.tags.TagKey;

/** An ordered set of holders; Named is the content of a tag. */
public interface HolderSet<T> extends Iterable<Holder<T>> {

    /** The holders of one tag, as bound at the time of asking. */
    final class Named<T> implements HolderSet<T> {
        private final TagKey<T> key;
        private final List<Holder<T>> contents;

        Named(TagKey<T> key, List<Holder<T>> contents) {
            this.key = key;
            this.contents = List.copyOf(contents);
        }

        public Stream<Holder<T>> stream() {
            return contents.stream();
        }

        public int size() {
            return contents.size();
        }

        @Override
        public Iterator<Holder<T>> iterator() {
            return contents.iterator();
        }
    }
}
