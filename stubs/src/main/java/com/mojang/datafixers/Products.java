// Stand-in for Mojang DataFixerUpper's Products: the groups of record fields; only what Extractrooms calls.
package com.mojang.datafixers;

import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;
import com.mojang.datafixers.util.Function5;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

@SuppressWarnings("unchecked")
public interface Products {
    record P1<F, T1>(RecordCodecBuilder<?, T1> t1) {
        /**
         * The instance argument is ignored, while DataFixerUpper's apply runs the function through
         * the instance; here RecordCodecBuilder.build joins the fields directly, and the same
         * holds for P2 to P5.
         */
        public <R> RecordCodecBuilder<R, R> apply(RecordCodecBuilder.Instance<R> instance, Function<T1, R> f) {
            return RecordCodecBuilder.build(List.of(t1), v -> f.apply((T1) v[0]));
        }
    }

    record P2<F, T1, T2>(RecordCodecBuilder<?, T1> t1, RecordCodecBuilder<?, T2> t2) {
        public <R> RecordCodecBuilder<R, R> apply(RecordCodecBuilder.Instance<R> instance, BiFunction<T1, T2, R> f) {
            return RecordCodecBuilder.build(List.of(t1, t2), v -> f.apply((T1) v[0], (T2) v[1]));
        }
    }

    record P3<F, T1, T2, T3>(RecordCodecBuilder<?, T1> t1, RecordCodecBuilder<?, T2> t2, RecordCodecBuilder<?, T3> t3) {
        public <R> RecordCodecBuilder<R, R> apply(RecordCodecBuilder.Instance<R> instance, Function3<T1, T2, T3, R> f) {
            return RecordCodecBuilder.build(List.of(t1, t2, t3), v -> f.apply((T1) v[0], (T2) v[1], (T3) v[2]));
        }
    }

    record P4<F, T1, T2, T3, T4>(RecordCodecBuilder<?, T1> t1, RecordCodecBuilder<?, T2> t2, RecordCodecBuilder<?, T3> t3, RecordCodecBuilder<?, T4> t4) {
        public <R> RecordCodecBuilder<R, R> apply(RecordCodecBuilder.Instance<R> instance, Function4<T1, T2, T3, T4, R> f) {
            return RecordCodecBuilder.build(List.of(t1, t2, t3, t4), v -> f.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3]));
        }
    }

    record P5<F, T1, T2, T3, T4, T5>(RecordCodecBuilder<?, T1> t1, RecordCodecBuilder<?, T2> t2, RecordCodecBuilder<?, T3> t3, RecordCodecBuilder<?, T4> t4,
                                     RecordCodecBuilder<?, T5> t5) {
        public <R> RecordCodecBuilder<R, R> apply(RecordCodecBuilder.Instance<R> instance, Function5<T1, T2, T3, T4, T5, R> f) {
            return RecordCodecBuilder.build(List.of(t1, t2, t3, t4, t5), v -> f.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4]));
        }
    }
}
