// Stand-in for the library's DataResult: only the members that azeotrope calls.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

/** The outcome of a decode or encode: a value, or an error message with an optional partial value. */
public final class DataResult<R> {
    private final Optional<R> value;        // the value on success, the partial value (if any) on error
    private final Supplier<String> message;  // null on success

    /**
     * This stub carries no Lifecycle, unlike DFU, where every result has one and combining results
     * merges them.
     */
    private DataResult(Optional<R> value, Supplier<String> message) {
        this.value = value;
        this.message = message;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(Optional.of(value), null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(Optional.empty(), message);
    }

    public static <R> DataResult<R> error(Supplier<String> message, R partial) {
        return new DataResult<>(Optional.ofNullable(partial), message);
    }

    public boolean isSuccess() {
        return message == null;
    }

    public boolean isError() {
        return message != null;
    }

    /** The value when this is a success, empty on error (even with a partial value). */
    public Optional<R> result() {
        return isSuccess() ? value : Optional.empty();
    }

    /** The value, or on error the partial value after handing the message to onError. */
    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (isError()) {
            onError.accept(message.get());
        }
        return value;
    }

    public R getOrThrow() {
        return getOrThrow(IllegalStateException::new);
    }

    public <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (isError()) {
            throw exception.apply(message.get());
        }
        return value.get();
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
        return new DataResult<>(value.map(function), message);
    }

    public <T> DataResult<T> flatMap(Function<? super R, DataResult<T>> function) {
        if (value.isEmpty()) {
            return new DataResult<>(Optional.empty(), message);
        }
        DataResult<T> next = function.apply(value.get());
        if (isSuccess()) {
            return next;
        }
        Supplier<String> first = message;
        return new DataResult<>(next.value,
                next.isSuccess() ? first : () -> first.get() + "; " + next.message.get());
    }

    public DataResult<R> mapError(UnaryOperator<String> function) {
        if (isSuccess()) {
            return this;
        }
        Supplier<String> old = message;
        return new DataResult<>(value, () -> function.apply(old.get()));
    }

    @Override
    public String toString() {
        return isSuccess() ? "DataResult.Success[" + value.get() + "]" : "DataResult.Error['" + message.get() + "'"
                + value.map(v -> ": " + v).orElse("") + "]";
    }
}
