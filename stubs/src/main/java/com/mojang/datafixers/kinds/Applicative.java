// Stand-in for Mojang DataFixerUpper's com.mojang.datafixers.kinds.Applicative, written for this project: the builder
// instance that Products.apply takes; applyAll combines the parts' values with a function.
package com.mojang.datafixers.kinds;

import java.util.List;
import java.util.function.Function;

public interface Applicative<F extends K1, Mu extends Applicative.Mu> {
    interface Mu {}

    /** Combines the given parts: the result's value is fn applied to the parts' values, in order. */
    <R> App<F, R> applyAll(List<? extends App<F, ?>> parts, Function<List<Object>, R> fn);

    <A> App<F, A> point(A value);
}
