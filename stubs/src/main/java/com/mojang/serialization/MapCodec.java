// Stand-in for the library's MapCodec: only the members that azeotrope calls.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

/** Reads and writes a value as some keys of a map (a record's fields, a field of a record). */
public abstract class MapCodec<A> {
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input);

    public abstract <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix);

    /** A value that takes no keys at all. */
    public static <A> MapCodec<A> unit(A value) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
                return DataResult.success(value);
            }

            @Override
            public <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return prefix;
            }

            @Override
            public String toString() {
                return "Unit[" + value + "]";
            }
        };
    }

    /** This map codec as a field of a record that a RecordCodecBuilder assembles. */
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        MapCodec<A> base = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<S> decode(DynamicOps<T> ops, MapLike<T> input) {
                return base.decode(ops, input).map(to);
            }

            @Override
            public <T> RecordBuilder<T> encode(S input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return base.encode(from.apply(input), ops, prefix);
            }

            @Override
            public String toString() {
                return base + "[xmapped]";
            }
        };
    }

    /** A whole map value holding these keys. */
    public Codec<A> codec() {
        MapCodec<A> base = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                // This stub ignores prefix, while DFU merges the fields into it.
                return base.encode(input, ops, new RecordBuilder<>(ops)).build();
            }

            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                // The remainder is ops.empty() here, where DFU gives back the whole input.
                return ops.getMap(input).flatMap(map -> base.decode(ops, map)).map(a -> Pair.of(a, ops.empty()));
            }

            @Override
            public String toString() {
                return base.toString();
            }
        };
    }
}
