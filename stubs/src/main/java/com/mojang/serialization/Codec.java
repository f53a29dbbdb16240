// Stand-in for the library's Codec: only the members that azeotrope calls.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.IntStream;
import java.util.stream.LongStream;

/**
 * Turns values of A into trees of any format (through DynamicOps) and back.
 * The prefix of encode is always ops.empty() in this stand-in and is not merged.
 */
public interface Codec<A> {
    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    /** The decoded value and the rest of the input (always ops.empty() here). */
    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return encode(input, ops, ops.empty());
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decode(ops, input).map(Pair::getFirst);
    }

    // ---- primitives ----

    Codec<Integer> INT = numeric("int", Number::intValue);
    Codec<Float> FLOAT = numeric("float", Number::floatValue);
    Codec<Double> DOUBLE = numeric("double", Number::doubleValue);

    Codec<Boolean> BOOL = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(Boolean input, DynamicOps<T> ops, T prefix) {
            return DataResult.success(ops.createBoolean(input));
        }

        @Override
        public <T> DataResult<Pair<Boolean, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getBooleanValue(input).map(b -> Pair.of(b, ops.empty()));
        }

        @Override
        public String toString() {
            return "Bool";
        }
    };

    Codec<String> STRING = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(String input, DynamicOps<T> ops, T prefix) {
            return DataResult.success(ops.createString(input));
        }

        @Override
        public <T> DataResult<Pair<String, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input).map(s -> Pair.of(s, ops.empty()));
        }

        @Override
        public String toString() {
            return "String";
        }
    };

    Codec<IntStream> INT_STREAM = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(IntStream input, DynamicOps<T> ops, T prefix) {
            return DataResult.success(ops.createIntList(input));
        }

        @Override
        public <T> DataResult<Pair<IntStream, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getIntStream(input).map(s -> Pair.of(s, ops.empty()));
        }
    };

    Codec<LongStream> LONG_STREAM = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(LongStream input, DynamicOps<T> ops, T prefix) {
            return DataResult.success(ops.createLongList(input));
        }

        @Override
        public <T> DataResult<Pair<LongStream, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getLongStream(input).map(s -> Pair.of(s, ops.empty()));
        }
    };

    private static <N extends Number> Codec<N> numeric(String name, Function<Number, N> convert) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(N input, DynamicOps<T> ops, T prefix) {
                return DataResult.success(ops.createNumeric(input));
            }

            @Override
            public <T> DataResult<Pair<N, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getNumberValue(input).map(n -> Pair.of(convert.apply(n), ops.empty()));
            }

            @Override
            public String toString() {
                return name;
            }
        };
    }

    private static String messageOf(DataResult<?> result) {
        StringBuilder message = new StringBuilder();
        result.resultOrPartial(message::append);
        return message.toString();
    }

    // ---- combinators ----

    /** A map whose keys and values each go through their own codec; entries that fail are reported. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(Map<K, V> input, DynamicOps<T> ops, T prefix) {
                List<Pair<T, T>> entries = new ArrayList<>();
                List<String> errors = new ArrayList<>();
                input.forEach((k, v) -> {
                    Optional<T> key = keyCodec.encodeStart(ops, k).resultOrPartial(errors::add);
                    Optional<T> value = valueCodec.encodeStart(ops, v).resultOrPartial(errors::add);
                    if (key.isPresent() && value.isPresent()) {
                        entries.add(Pair.of(key.get(), value.get()));
                    }
                });
                T map = ops.createMap(entries.stream());
                return errors.isEmpty() ? DataResult.success(map) : DataResult.error(() -> String.join("; ", errors), map);
            }

            @Override
            public <T> DataResult<Pair<Map<K, V>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> {
                    Map<K, V> out = new LinkedHashMap<>();
                    List<String> errors = new ArrayList<>();
                    map.entries().forEach(entry -> {
                        Optional<K> key = keyCodec.parse(ops, entry.getFirst()).resultOrPartial(errors::add);
                        Optional<V> value = valueCodec.parse(ops, entry.getSecond()).resultOrPartial(errors::add);
                        if (key.isPresent() && value.isPresent()) {
                            out.put(key.get(), value.get());
                        }
                    });
                    Pair<Map<K, V>, T> result = Pair.of(Map.copyOf(out), ops.empty());
                    return errors.isEmpty() ? DataResult.success(result)
                            : DataResult.error(() -> String.join("; ", errors), result);
                });
            }
        };
    }

    /** A list of A; decoding fails on the first bad element, with the good ones as the partial value. */
    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(List<A> input, DynamicOps<T> ops, T prefix) {
                List<T> items = new ArrayList<>(input.size());
                for (A a : input) {
                    DataResult<T> item = element.encodeStart(ops, a);
                    // Encoding stops at the first element that fails and drops the rest, while
                    // DataFixerUpper's list codec encodes every element and gathers all the
                    // errors.
                    if (item.isError()) {
                        String message = messageOf(item);
                        return DataResult.error(() -> message, ops.createList(items.stream()));
                    }
                    items.add(item.getOrThrow());
                }
                return DataResult.success(ops.createList(items.stream()));
            }

            @Override
            public <T> DataResult<Pair<List<A>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<A> out = new ArrayList<>();
                    for (T item : (Iterable<T>) stream::iterator) {
                        DataResult<A> a = element.parse(ops, item);
                        // Decoding stops at the first bad element, so later good elements are lost
                        // from the partial value; DataFixerUpper's list codec reads every element
                        // and keeps each one that succeeds.
                        if (a.isError()) {
                            String message = messageOf(a);
                            return DataResult.error(() -> message, Pair.of(List.copyOf(out), ops.empty()));
                        }
                        out.add(a.getOrThrow());
                    }
                    return DataResult.success(Pair.of(List.copyOf(out), ops.empty()));
                });
            }

            @Override
            public String toString() {
                return "ListCodec[" + element + "]";
            }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    /** Decodes A then converts it, which may fail; encodes by a plain conversion back. */
    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to,
                                      Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
                                  Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> base = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return from.apply(input).flatMap(a -> base.encode(a, ops, prefix));
            }

            @Override
            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return base.decode(ops, input).flatMap(pair ->
                        to.apply(pair.getFirst()).map(s -> Pair.<S, T>of(s, pair.getSecond())));
            }

            @Override
            public String toString() {
                return base + "[xmapped]";
            }
        };
    }

    /** This codec as the value under one key of a map. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                if (value == null) {
                    return DataResult.error(() -> "No key " + name + " in " + input);
                }
                return codec.parse(ops, value).mapError(m -> name + ": " + m);
            }

            @Override
            public <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return prefix.add(name, codec.encodeStart(ops, input));
            }

            @Override
            public String toString() {
                return "Field[" + name + ": " + codec + "]";
            }
        };
    }

    /** An optional key: absent gives empty, a present but bad value is an error. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                if (value == null) {
                    return DataResult.success(Optional.empty());
                }
                return codec.parse(ops, value).map(Optional::of).mapError(m -> name + ": " + m);
            }

            @Override
            public <T> RecordBuilder<T> encode(Optional<A> input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return input.isPresent() ? prefix.add(name, codec.encodeStart(ops, input.get())) : prefix;
            }

            @Override
            public String toString() {
                return "OptionalField[" + name + ": " + codec + "]";
            }
        };
    }

    /** An optional key with a default; the default is left out when encoding. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(
                o -> o.orElse(defaultValue),
                a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }
}
