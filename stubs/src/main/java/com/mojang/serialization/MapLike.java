// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.MapLike, written for this project: read access to a
// map-shaped value by key.
package com.mojang.serialization;

import java.util.stream.Stream;

import com.mojang.datafixers.util.Pair;
import org.jetbrains.annotations.Nullable;

public interface MapLike<T> {
    @Nullable
    T get(String key);

    Stream<Pair<T, T>> entries();
}
