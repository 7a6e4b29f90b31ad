// Stand-in for Mojang DataFixerUpper's com.mojang.datafixers.Products, written for this project: the groups made by
// RecordCodecBuilder.Instance.group(...); apply(instance, constructor) combines the fields into the record.
package com.mojang.datafixers;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;
import com.mojang.datafixers.util.Function5;
import com.mojang.datafixers.util.Function6;

public interface Products {

    final class P1<F extends K1, T1> {
        private final App<F, T1> t1;

        public P1(App<F, T1> t1) {
            this.t1 = t1;
        }

        public App<F, T1> t1() {
            return t1;
        }

        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(Applicative<F, ?> instance, Function<T1, R> function) {
            // Every arity here goes through applyAll, which DataFixerUpper's Applicative does not
            // have: the fields are passed as a list and each value is cast back to its type
            // unchecked.
            return instance.applyAll(List.of(t1), v -> function.apply((T1) v.get(0)));
        }
    }

    final class P2<F extends K1, T1, T2> {
        private final App<F, T1> t1;
        private final App<F, T2> t2;

        public P2(App<F, T1> t1, App<F, T2> t2) {
            this.t1 = t1;
            this.t2 = t2;
        }

        public App<F, T1> t1() {
            return t1;
        }

        public App<F, T2> t2() {
            return t2;
        }

        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(Applicative<F, ?> instance, BiFunction<T1, T2, R> function) {
            return instance.applyAll(List.of(t1, t2), v -> function.apply((T1) v.get(0), (T2) v.get(1)));
        }
    }

    final class P3<F extends K1, T1, T2, T3> {
        private final App<F, T1> t1;
        private final App<F, T2> t2;
        private final App<F, T3> t3;

        public P3(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3) {
            this.t1 = t1;
            this.t2 = t2;
            this.t3 = t3;
        }

        public App<F, T1> t1() {
            return t1;
        }

        public App<F, T2> t2() {
            return t2;
        }

        public App<F, T3> t3() {
            return t3;
        }

        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(Applicative<F, ?> instance, Function3<T1, T2, T3, R> function) {
            return instance.applyAll(List.of(t1, t2, t3), v -> function.apply((T1) v.get(0), (T2) v.get(1), (T3) v.get(2)));
        }
    }

    final class P4<F extends K1, T1, T2, T3, T4> {
        private final App<F, T1> t1;
        private final App<F, T2> t2;
        private final App<F, T3> t3;
        private final App<F, T4> t4;

        public P4(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4) {
            this.t1 = t1;
            this.t2 = t2;
            this.t3 = t3;
            this.t4 = t4;
        }

        public App<F, T1> t1() {
            return t1;
        }

        public App<F, T2> t2() {
            return t2;
        }

        public App<F, T3> t3() {
            return t3;
        }

        public App<F, T4> t4() {
            return t4;
        }

        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(Applicative<F, ?> instance, Function4<T1, T2, T3, T4, R> function) {
            return instance.applyAll(List.of(t1, t2, t3, t4), v -> function.apply((T1) v.get(0), (T2) v.get(1), (T3) v.get(2), (T4) v.get(3)));
        }
    }

    final class P5<F extends K1, T1, T2, T3, T4, T5> {
        private final App<F, T1> t1;
        private final App<F, T2> t2;
        private final App<F, T3> t3;
        private final App<F, T4> t4;
        private final App<F, T5> t5;

        public P5(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4, App<F, T5> t5) {
            this.t1 = t1;
            this.t2 = t2;
            this.t3 = t3;
            this.t4 = t4;
            this.t5 = t5;
        }

        public App<F, T1> t1() {
            return t1;
        }

        public App<F, T2> t2() {
            return t2;
        }

        public App<F, T3> t3() {
            return t3;
        }

        public App<F, T4> t4() {
            return t4;
        }

        public App<F, T5> t5() {
            return t5;
        }

        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(Applicative<F, ?> instance, Function5<T1, T2, T3, T4, T5, R> function) {
            return instance.applyAll(List.of(t1, t2, t3, t4, t5), v -> function.apply((T1) v.get(0), (T2) v.get(1), (T3) v.get(2), (T4) v.get(3), (T5) v.get(4)));
        }
    }

    final class P6<F extends K1, T1, T2, T3, T4, T5, T6> {
        private final App<F, T1> t1;
        private final App<F, T2> t2;
        private final App<F, T3> t3;
        private final App<F, T4> t4;
        private final App<F, T5> t5;
        private final App<F, T6> t6;

        public P6(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4, App<F, T5> t5, App<F, T6> t6) {
            this.t1 = t1;
            this.t2 = t2;
            this.t3 = t3;
            this.t4 = t4;
            this.t5 = t5;
            this.t6 = t6;
        }

        public App<F, T1> t1() {
            return t1;
        }

        public App<F, T2> t2() {
            return t2;
        }

        public App<F, T3> t3() {
            return t3;
        }

        public App<F, T4> t4() {
            return t4;
        }

        public App<F, T5> t5() {
            return t5;
        }

        public App<F, T6> t6() {
            return t6;
        }

        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(Applicative<F, ?> instance, Function6<T1, T2, T3, T4, T5, T6, R> function) {
            return instance.applyAll(List.of(t1, t2, t3, t4, t5, t6), v -> function.apply((T1) v.get(0), (T2) v.get(1), (T3) v.get(2), (T4) v.get(3), (T5) v.get(4), (T6) v.get(5)));
        }
    }
}
