// Stand-in for Mojang DataFixerUpper's RecordCodecBuilder: one field with its getter, and the group/apply builder; only what Extractrooms calls.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.Products;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    final Function<O, F> getter;
    final MapCodec<F> codec;

    public RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) { this.getter = getter; this.codec = codec; }

    public interface Mu<O> {}

    public static final class Instance<O> {
        public <A> Products.P1<Mu<O>, A> group(RecordCodecBuilder<O, A> a) { return new Products.P1<>(a); }
        public <A, B> Products.P2<Mu<O>, A, B> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) { return new Products.P2<>(a, b); }
        public <A, B, C> Products.P3<Mu<O>, A, B, C> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) {
            return new Products.P3<>(a, b, c);
        }
        public <A, B, C, D> Products.P4<Mu<O>, A, B, C, D> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c,
                                                                RecordCodecBuilder<O, D> d) {
            return new Products.P4<>(a, b, c, d);
        }
        public <A, B, C, D, E> Products.P5<Mu<O>, A, B, C, D, E> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c,
                                                                      RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e) {
            return new Products.P5<>(a, b, c, d, e);
        }
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        return builder.apply(new Instance<>()).codec;
    }

    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) { return mapCodec(builder).codec(); }

    /** Joins the fields into a builder of O: decodes every field, then calls the constructor on the values in order. */
    @SuppressWarnings("unchecked")
    public static <O> RecordCodecBuilder<O, O> build(List<RecordCodecBuilder<?, ?>> fields, Function<Object[], O> ctor) {
        return new RecordCodecBuilder<>(Function.identity(), new MapCodec<>() {
            public <T> DataResult<O> decode(DynamicOps<T> ops, Map<String, T> map) {
                Object[] values = new Object[fields.size()];
                for (int i = 0; i < values.length; i++) {
                    DataResult<?> r = fields.get(i).codec.decode(ops, map);
                    // The first failing field ends decoding and only its message is returned,
                    // while DataFixerUpper's builder combines the errors of every failing field.
                    if (r.isError()) return DataResult.error(() -> r.errorMessage().get());
                    values[i] = r.result().orElse(null);
                }
                return DataResult.success(ctor.apply(values));
            }
            public <T> DataResult<Map<String, T>> encode(O value, DynamicOps<T> ops, Map<String, T> out) {
                for (RecordCodecBuilder<?, ?> f : fields) {
                    RecordCodecBuilder<O, Object> field = (RecordCodecBuilder<O, Object>) f;
                    DataResult<Map<String, T>> r = field.codec.encode(field.getter.apply(value), ops, out);
                    if (r.isError()) return r;
                }
                return DataResult.success(out);
            }
        });
    }
}
