// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.MapCodec, written for this project: reads and
// writes one part of a map-shaped value (a named field, or a whole record built by RecordCodecBuilder).
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * Unlike DFU's MapCodec, which encodes into a RecordBuilder and supports compressed forms, parts
 * here write straight into a string-keyed map.
 */
public abstract class MapCodec<A> {
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input);

    /** Writes this part's entries into out. */
    public abstract <T> DataResult<Void> encode(A input, DynamicOps<T> ops, Map<String, T> out);

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    public Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> self.decode(ops, map)).map(a -> Pair.of(a, input));
            }

            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                // The prefix is ignored and a fresh map is built, whereas DFU's codec() merges the
                // fields into the prefix.
                Map<String, T> out = new LinkedHashMap<>();
                return self.encode(input, ops, out).map(v -> ops.createMap(out));
            }

            @Override
            public String toString() {
                return "MapCodec[" + self + "]";
            }
        };
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<S> decode(DynamicOps<T> ops, MapLike<T> input) {
                return self.decode(ops, input).map(to);
            }

            @Override
            public <T> DataResult<Void> encode(S input, DynamicOps<T> ops, Map<String, T> out) {
                return self.encode(from.apply(input), ops, out);
            }
        };
    }

    public static <A> MapCodec<A> field(String name, Codec<A> codec) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                if (value == null) {
                    // The message carries the fixed text MapLike, whereas DFU's names the input
                    // map itself.
                    return DataResult.error(() -> "No key " + name + " in MapLike");
                }
                return codec.parse(ops, value).mapError(e -> name + ": " + e);
            }

            @Override
            public <T> DataResult<Void> encode(A input, DynamicOps<T> ops, Map<String, T> out) {
                return codec.encodeStart(ops, input).map(t -> {
                    out.put(name, t);
                    return null;
                });
            }

            @Override
            public String toString() {
                return name;
            }
        };
    }

    public static <A> MapCodec<Optional<A>> optionalField(String name, Codec<A> codec) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                if (value == null) {
                    return DataResult.success(Optional.empty());
                }
                return codec.parse(ops, value).map(Optional::of);
            }

            @Override
            public <T> DataResult<Void> encode(Optional<A> input, DynamicOps<T> ops, Map<String, T> out) {
                if (input.isEmpty()) {
                    return DataResult.success(null);
                }
                return codec.encodeStart(ops, input.get()).map(t -> {
                    out.put(name, t);
                    return null;
                });
            }

            @Override
            public String toString() {
                return name + "?";
            }
        };
    }

    public static <A> MapCodec<A> unit(A value) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
                return DataResult.success(value);
            }

            @Override
            public <T> DataResult<Void> encode(A input, DynamicOps<T> ops, Map<String, T> out) {
                return DataResult.success(null);
            }
        };
    }
}
