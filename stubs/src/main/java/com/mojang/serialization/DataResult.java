// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.DataResult, written for this project: a value or an
// error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
    private final R value;
    private final String error;

    private DataResult(R value, String error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        // The message is built at once here; DFU keeps the supplier and builds the message only
        // when it is read.
        return new DataResult<>(null, message.get());
    }

    public static <R> DataResult<R> error(String message) {
        return new DataResult<>(null, message);
    }

    public Optional<R> result() {
        return error == null ? Optional.ofNullable(value) : Optional.empty();
    }

    public Optional<PartialResult<R>> error() {
        return error == null ? Optional.empty() : Optional.of(new PartialResult<>(error));
    }

    public boolean isSuccess() {
        return error == null;
    }

    public boolean isError() {
        return error != null;
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> fn) {
        return error == null ? success(fn.apply(value)) : new DataResult<>(null, error);
    }

    @SuppressWarnings("unchecked")
    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> fn) {
        return error == null ? (DataResult<T>) fn.apply(value) : new DataResult<>(null, error);
    }

    public DataResult<R> mapError(Function<String, String> fn) {
        return error == null ? this : new DataResult<>(null, fn.apply(error));
    }

    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (error != null) {
            onError.accept(error);
            return Optional.empty();
        }
        return Optional.ofNullable(value);
    }

    /**
     * allowPartial is ignored because this stub keeps no partial result; DFU returns the partial
     * value when it is allowed and present.
     */
    public R getOrThrow(boolean allowPartial, Consumer<String> onError) {
        if (error != null) {
            onError.accept(error);
            throw new RuntimeException(error);
        }
        return value;
    }

    public R getOrThrow() {
        if (error != null) {
            throw new IllegalStateException(error);
        }
        return value;
    }

    @Override
    public String toString() {
        return error == null ? "DataResult.success[" + value + "]" : "DataResult.error[" + error + "]";
    }

    public record PartialResult<R>(String message) {}
}
