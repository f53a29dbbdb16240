// Stand-in for the library's DynamicOps: only the members that azeotrope calls.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.stream.IntStream;
import java.util.stream.LongStream;
import java.util.stream.Stream;

/** How to build and read values of one tree format T (JSON, NBT). */
public interface DynamicOps<T> {
    /** The "nothing" value of this format. */
    T empty();

    /** A number; implementations keep the kind of the boxed value (Integer, Float...) where the format can. */
    T createNumeric(Number value);

    default T createBoolean(boolean value) {
        return createNumeric((byte) (value ? 1 : 0));
    }

    T createString(String value);

    T createList(Stream<T> items);

    /** A map; each key is a value made by createString. */
    T createMap(Stream<Pair<T, T>> entries);

    DataResult<Number> getNumberValue(T input);

    default DataResult<Boolean> getBooleanValue(T input) {
        return getNumberValue(input).map(n -> n.byteValue() != 0);
    }

    DataResult<String> getStringValue(T input);

    DataResult<Stream<T>> getStream(T input);

    DataResult<MapLike<T>> getMap(T input);

    default T createIntList(IntStream values) {
        return createList(values.mapToObj(this::createNumeric));
    }

    default T createLongList(LongStream values) {
        return createList(values.mapToObj(this::createNumeric));
    }

    default DataResult<IntStream> getIntStream(T input) {
        return getStream(input).flatMap(stream -> {
            var items = stream.toList();
            int[] out = new int[items.size()];
            for (int i = 0; i < out.length; i++) {
                DataResult<Number> n = getNumberValue(items.get(i));
                if (n.isError()) {
                    // This passes on the element's own error, where DFU's default says "Some
                    // elements are not ints" instead.
                    return n.map(x -> IntStream.empty());
                }
                out[i] = n.getOrThrow().intValue();
            }
            return DataResult.success(IntStream.of(out));
        });
    }

    default DataResult<LongStream> getLongStream(T input) {
        return getStream(input).flatMap(stream -> {
            var items = stream.toList();
            long[] out = new long[items.size()];
            for (int i = 0; i < out.length; i++) {
                DataResult<Number> n = getNumberValue(items.get(i));
                if (n.isError()) {
                    // DFU's default says "Some elements are not longs" here.
                    return n.map(x -> LongStream.empty());
                }
                out[i] = n.getOrThrow().longValue();
            }
            return DataResult.success(LongStream.of(out));
        });
    }
}
