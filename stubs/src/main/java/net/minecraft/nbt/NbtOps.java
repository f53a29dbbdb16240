// Stand-in for Minecraft's NbtOps: only the members that azeotrope calls.
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapLike;

import java.util.stream.IntStream;
import java.util.stream.LongStream;
import java.util.stream.Stream;

/** DynamicOps over NBT tags: numbers keep their tag type, booleans are bytes, int/long lists are arrays. */
public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    protected NbtOps() {
    }

    @Override
    public Tag empty() {
        return EndTag.INSTANCE;
    }

    @Override
    public Tag createNumeric(Number value) {
        // Each boxed type keeps its own tag here, so an Integer gives an IntTag and a Long gives a
        // LongTag. The game's createNumeric turns every number into a DoubleTag.
        if (value instanceof Integer i) {
            return IntTag.valueOf(i);
        }
        if (value instanceof Byte b) {
            return ByteTag.valueOf(b);
        }
        if (value instanceof Short s) {
            return ShortTag.valueOf(s);
        }
        if (value instanceof Long l) {
            return LongTag.valueOf(l);
        }
        if (value instanceof Float f) {
            return FloatTag.valueOf(f);
        }
        return DoubleTag.valueOf(value.doubleValue());
    }

    @Override
    public Tag createBoolean(boolean value) {
        return ByteTag.valueOf(value);
    }

    @Override
    public Tag createString(String value) {
        return StringTag.valueOf(value);
    }

    /** A list; all items must be of one tag type, as in NBT. */
    @Override
    public Tag createList(Stream<Tag> items) {
        // This always builds a ListTag, and an item of a second tag type throws
        // UnsupportedOperationException from add. The game's NbtOps makes a byte, int or long
        // array tag from a stream of such numbers.
        ListTag list = new ListTag();
        items.forEach(list::add);
        return list;
    }

    @Override
    public Tag createMap(Stream<Pair<Tag, Tag>> entries) {
        CompoundTag compound = new CompoundTag();
        entries.forEach(e -> compound.put(e.getFirst().getAsString(), e.getSecond()));
        return compound;
    }

    @Override
    public Tag createIntList(IntStream values) {
        return new IntArrayTag(values.toArray());
    }

    @Override
    public Tag createLongList(LongStream values) {
        return new LongArrayTag(values.toArray());
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        if (input instanceof NumericTag n) {
            return DataResult.success(n.getAsNumber());
        }
        return DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        if (input instanceof StringTag s) {
            return DataResult.success(s.getAsString());
        }
        return DataResult.error(() -> "Not a string: " + input);
    }

    /** The items of a list or of an int/long/byte array tag. */
    @Override
    public DataResult<Stream<Tag>> getStream(Tag input) {
        if (input instanceof CollectionTag<?> list) {
            return DataResult.success(list.stream().map(t -> (Tag) t));
        }
        return DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public DataResult<MapLike<Tag>> getMap(Tag input) {
        if (!(input instanceof CompoundTag compound)) {
            return DataResult.error(() -> "Not a compound: " + input);
        }
        return DataResult.success(new MapLike<>() {
            @Override
            public Tag get(String key) {
                return compound.get(key);
            }

            @Override
            public Stream<Pair<Tag, Tag>> entries() {
                return compound.getAllKeys().stream().map(key -> Pair.of(StringTag.valueOf(key), compound.get(key)));
            }

            @Override
            public String toString() {
                return compound.toString();
            }
        });
    }

    @Override
    public String toString() {
        return "NBT";
    }
}
