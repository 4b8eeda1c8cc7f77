// Stand-in for Mojang DataFixerUpper's Codec: only what Extractrooms calls.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);
    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);

    Codec<Integer> INT = number(Number::intValue);
    Codec<Long> LONG = number(Number::longValue);
    Codec<Float> FLOAT = number(Number::floatValue);
    Codec<Double> DOUBLE = number(Number::doubleValue);
    Codec<Boolean> BOOL = new Codec<>() {
        public <T> DataResult<Boolean> parse(DynamicOps<T> ops, T input) { return ops.getBooleanValue(input); }
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Boolean value) { return DataResult.success(ops.createBoolean(value)); }
    };
    Codec<String> STRING = new Codec<>() {
        public <T> DataResult<String> parse(DynamicOps<T> ops, T input) { return ops.getStringValue(input); }
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, String value) { return DataResult.success(ops.createString(value)); }
    };

    private static <A extends Number> Codec<A> number(Function<Number, A> cast) {
        return new Codec<>() {
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(cast); }
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) { return DataResult.success(ops.createNumeric(value)); }
        };
    }

    static Codec<Double> doubleRange(double min, double max) {
        return DOUBLE.validate(v -> v >= min && v <= max ? DataResult.success(v)
                : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]"));
    }

    /** A map written as an object: each key through the key codec (which must read and write a string), each value through the element codec. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
        return new Codec<>() {
            public <T> DataResult<Map<K, V>> parse(DynamicOps<T> ops, T input) {
                return ops.getMapValues(input).flatMap(map -> {
                    Map<K, V> out = new LinkedHashMap<>();
                    for (Map.Entry<String, T> e : map.entrySet()) {
                        DataResult<K> k = keyCodec.parse(ops, ops.createString(e.getKey()));
                        DataResult<V> v = k.flatMap(key -> elementCodec.parse(ops, e.getValue()));
                        if (v.isError()) return DataResult.error(() -> v.errorMessage().get());
                        out.put(k.result().orElseThrow(), v.result().orElseThrow());
                    }
                    // Map.copyOf keeps no iteration order, while DataFixerUpper's map codec keeps
                    // the input order; a null key or value throws NullPointerException here.
                    return DataResult.success(Map.copyOf(out));
                });
            }
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Map<K, V> value) {
                Map<String, T> out = new LinkedHashMap<>();
                for (Map.Entry<K, V> e : value.entrySet()) {
                    DataResult<T> v = elementCodec.encodeStart(ops, e.getValue());
                    DataResult<String> k = keyCodec.encodeStart(ops, e.getKey()).flatMap(ops::getStringValue);
                    if (v.isError() || k.isError()) return DataResult.error(() -> v.isError() ? v.errorMessage().get() : k.errorMessage().get());
                    out.put(k.result().orElseThrow(), v.result().orElseThrow());
                }
                return DataResult.success(ops.createMap(out));
            }
        };
    }

    default Codec<A> validate(Function<A, DataResult<A>> check) { return comapFlatMap(check, Function.identity()); }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @SuppressWarnings("unchecked")
            public <T> DataResult<S> parse(DynamicOps<T> ops, T input) { return self.parse(ops, input).flatMap(a -> (DataResult<S>) to.apply(a)); }
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S value) { return self.encodeStart(ops, from.apply(value)); }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return comapFlatMap(a -> DataResult.success(to.apply(a)), from);
    }

    default Codec<List<A>> listOf() {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(s -> {
                    List<A> out = new ArrayList<>();
                    for (T t : (Iterable<T>) s::iterator) {
                        DataResult<A> r = self.parse(ops, t);
                        // The first element that fails ends parsing with no partial list, while
                        // DataFixerUpper's list codec keeps the elements that parsed as a partial
                        // result beside the error.
                        if (r.isError()) return DataResult.error(() -> r.errorMessage().get());
                        out.add(r.result().orElseThrow());
                    }
                    return DataResult.success(List.copyOf(out));
                });
            }
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> value) {
                List<T> out = new ArrayList<>();
                for (A a : value) {
                    DataResult<T> r = self.encodeStart(ops, a);
                    if (r.isError()) return r;
                    out.add(r.result().orElseThrow());
                }
                return DataResult.success(ops.createList(out.stream()));
            }
        };
    }

    default MapCodec<A> fieldOf(String name) { return field(name, null, false); }
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) { return field(name, defaultValue, true); }
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return optionalFieldOf(name, null).xmap(Optional::ofNullable, o -> o.orElse(null));
    }

    private MapCodec<A> field(String name, A defaultValue, boolean optional) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> map) {
                T v = map.get(name);
                if (v == null) return optional ? DataResult.success(defaultValue) : DataResult.error(() -> "No key " + name + " in MapLike" + map.keySet());
                return self.parse(ops, v);
            }
            public <T> DataResult<Map<String, T>> encode(A value, DynamicOps<T> ops, Map<String, T> out) {
                if (optional && (value == null || value.equals(defaultValue))) return DataResult.success(out);
                return self.encodeStart(ops, value).map(t -> { out.put(name, t); return out; });
            }
        };
    }

    /** A codec for E that writes its kind under typeKey and the rest of E's fields beside it. */
    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<E> parse(DynamicOps<T> ops, T input) {
                return ops.getMapValues(input).flatMap(map -> {
                    T kind = map.get(typeKey);
                    if (kind == null) return DataResult.error(() -> "Input does not contain a key [" + typeKey + "]: " + input);
                    return self.parse(ops, kind).flatMap(a -> codec.apply(a).decode(ops, map).map(e -> (E) e));
                });
            }
            @SuppressWarnings("unchecked")
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, E value) {
                A kind = type.apply(value);
                Map<String, T> out = new LinkedHashMap<>();
                return self.encodeStart(ops, kind).flatMap(k -> {
                    out.put(typeKey, k);
                    return ((MapCodec<E>) codec.apply(kind)).encode(value, ops, out).map(ops::createMap);
                });
            }
        };
    }

    default <E> Codec<E> dispatchStable(Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return dispatch("type", type, codec);
    }
}
