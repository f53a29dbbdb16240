// Stand-in helper (not in Minecraft): converts NBT tags to and from any DynamicOps tree, for CompoundTag.CODEC.
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapLike;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

final class TagConversion {
    private TagConversion() {
    }

    @SuppressWarnings("unchecked")
    static <T> T toOps(DynamicOps<T> ops, Tag tag) {
        // An NBT format (its empty value is a tag) takes the tag itself, keeping its exact types.
        if (ops.empty() instanceof Tag) return (T) tag.copy();
        if (tag instanceof CompoundTag c) {
            List<Pair<T, T>> entries = new ArrayList<>();
            for (String key : c.getAllKeys()) entries.add(Pair.of(ops.createString(key), toOps(ops, c.get(key))));
            return ops.createMap(entries.stream());
        }
        if (tag instanceof CollectionTag<?> list) {
            List<T> items = new ArrayList<>();
            for (Tag t : list) items.add(toOps(ops, t));
            return ops.createList(items.stream());
        }
        if (tag instanceof NumericTag n) return ops.createNumeric(n.getAsNumber());
        if (tag instanceof StringTag s) return ops.createString(s.getAsString());
        return ops.empty();
    }

    static <T> DataResult<Tag> fromOps(DynamicOps<T> ops, T input) {
        if (input instanceof Tag tag) return DataResult.success(tag.copy());
        DataResult<MapLike<T>> map = ops.getMap(input);
        if (map.isSuccess()) {
            CompoundTag out = new CompoundTag();
            for (Pair<T, T> e : map.result().orElseThrow().entries().toList()) {
                Optional<String> key = ops.getStringValue(e.getFirst()).result();
                if (key.isEmpty()) return DataResult.error(() -> "Not a string key: " + e.getFirst());
                DataResult<Tag> value = fromOps(ops, e.getSecond());
                if (value.isError()) return value;
                out.put(key.get(), value.result().orElseThrow());
            }
            return DataResult.success(out);
        }
        DataResult<java.util.stream.Stream<T>> stream = ops.getStream(input);
        if (stream.isSuccess()) {
            ListTag out = new ListTag();
            for (T item : stream.result().orElseThrow().toList()) {
                DataResult<Tag> value = fromOps(ops, item);
                if (value.isError()) return value;
                try {
                    out.add(value.result().orElseThrow());
                } catch (UnsupportedOperationException ex) {
                    return DataResult.error(ex::getMessage);
                }
            }
            return DataResult.success(out);
        }
        Optional<Number> n = ops.getNumberValue(input).result();
        if (n.isPresent()) {
            Number v = n.get();
            Tag t = v instanceof Byte b ? ByteTag.valueOf(b)
                    : v instanceof Short sh ? ShortTag.valueOf(sh)
                    : v instanceof Integer i ? IntTag.valueOf(i)
                    : v instanceof Long l ? LongTag.valueOf(l)
                    : v instanceof Float f ? FloatTag.valueOf(f)
                    : v.doubleValue() == Math.rint(v.doubleValue()) && Math.abs(v.doubleValue()) <= Integer.MAX_VALUE
                    ? IntTag.valueOf(v.intValue())
                    : DoubleTag.valueOf(v.doubleValue());
            return DataResult.success(t);
        }
        // Numbers first: some formats also read a number as its text.
        Optional<String> s = ops.getStringValue(input).result();
        if (s.isPresent()) return DataResult.success(StringTag.valueOf(s.get()));
        return DataResult.error(() -> "Cannot read as NBT: " + input);
    }
}
