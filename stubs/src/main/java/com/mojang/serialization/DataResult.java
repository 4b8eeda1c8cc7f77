// Stand-in for Mojang DataFixerUpper's DataResult: only what Extractrooms calls.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
    private final R value;
    private final Supplier<String> error;

    private DataResult(R value, Supplier<String> error) { this.value = value; this.error = error; }

    public static <R> DataResult<R> success(R value) { return new DataResult<>(value, null); }
    public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, message); }

    public boolean isSuccess() { return error == null; }
    public boolean isError() { return error != null; }
    public Optional<R> result() { return error == null ? Optional.ofNullable(value) : Optional.empty(); }
    public Optional<String> errorMessage() { return error == null ? Optional.empty() : Optional.of(error.get()); }

    public <U> DataResult<U> map(Function<? super R, ? extends U> f) {
        return error == null ? success(f.apply(value)) : error(error);
    }
    public <U> DataResult<U> flatMap(Function<? super R, ? extends DataResult<U>> f) {
        return error == null ? f.apply(value) : error(error);
    }
    /**
     * An error here never carries a partial value, so this always gives empty after reporting it;
     * DataFixerUpper returns the partial result when one exists.
     */
    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (error != null) onError.accept(error.get());
        return result();
    }
    public R getOrThrow() { return getOrThrow(IllegalStateException::new); }
    public <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (error != null) throw exception.apply(error.get());
        return value;
    }
    @Override public String toString() { return error == null ? "DataResult.Success[" + value + "]" : "DataResult.Error['" + error.get() + "']"; }
}
