// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.Codec, written for this project: decodes values from
// and encodes them to a DynamicOps format (JSON through JsonOps); primitives, fields, lists and mapping.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Stream;

import com.mojang.datafixers.util.Pair;

public interface Codec<A> {
    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decode(ops, input).map(Pair::getFirst);
    }

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return encode(input, ops, ops.empty());
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.field(name, this);
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.optionalField(name, this);
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        // The value is written even when it equals the default, whereas DFU's optionalFieldOf with
        // a default leaves the field out on encode when the value equals it.
        return MapCodec.optionalField(name, this).xmap(o -> o.orElse(defaultValue), Optional::ofNullable);
    }

    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<List<A>, T>> decode(DynamicOps<T> ops, T input) {
                DataResult<Stream<T>> stream = ops.getStream(input);
                if (stream.isError()) {
                    return DataResult.error(stream.error().get().message());
                }
                List<A> out = new ArrayList<>();
                for (T t : stream.result().orElse(Stream.empty()).toList()) {
                    DataResult<A> r = element.parse(ops, t);
                    // Decoding stops at the first failing element and returns only its message,
                    // whereas DFU's list codec goes on, gathering every error and keeping the
                    // elements that parsed as a partial result.
                    if (r.isError()) {
                        return DataResult.error(r.error().get().message());
                    }
                    out.add(r.result().orElse(null));
                }
                return DataResult.success(Pair.of(List.copyOf(out), input));
            }

            @Override
            public <T> DataResult<T> encode(List<A> input, DynamicOps<T> ops, T prefix) {
                List<T> out = new ArrayList<>();
                for (A a : input) {
                    DataResult<T> r = element.encodeStart(ops, a);
                    if (r.isError()) {
                        return r;
                    }
                    out.add(r.result().orElse(ops.empty()));
                }
                // The prefix is ignored here, whereas DFU merges the list into it.
                return DataResult.success(ops.createList(out.stream()));
            }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to,
            Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> flatComapMap(Function<? super A, ? extends S> to,
            Function<? super S, ? extends DataResult<? extends A>> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), from);
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
            Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).flatMap(p -> ((DataResult<S>) to.apply(p.getFirst()))
                        .map(s -> Pair.of(s, p.getSecond())));
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return ((DataResult<A>) from.apply(input)).flatMap(a -> self.encode(a, ops, prefix));
            }
        };
    }

    static <A> Codec<A> unit(A value) {
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return DataResult.success(Pair.of(value, input));
            }

            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return DataResult.success(prefix);
            }
        };
    }

    /** A primitive codec from a reader and a writer of the ops' primitive values. */
    static <A> Codec<A> primitive(String name, PrimitiveReader<A> reader, PrimitiveWriter<A> writer) {
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return reader.read(ops, input).map(a -> Pair.of(a, ops.empty()));
            }

            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                // The prefix is ignored and the written value is returned as is, whereas DFU
                // merges it into the prefix with mergeToPrimitive.
                return DataResult.success(writer.write(ops, input));
            }

            @Override
            public String toString() {
                return name;
            }
        };
    }

    interface PrimitiveReader<A> {
        <T> DataResult<A> read(DynamicOps<T> ops, T input);
    }

    interface PrimitiveWriter<A> {
        <T> T write(DynamicOps<T> ops, A value);
    }

    Codec<Boolean> BOOL = primitive("Bool", new PrimitiveReader<>() {
        public <T> DataResult<Boolean> read(DynamicOps<T> ops, T input) {
            return ops.getBooleanValue(input);
        }
    }, new PrimitiveWriter<>() {
        public <T> T write(DynamicOps<T> ops, Boolean value) {
            return ops.createBoolean(value);
        }
    });

    Codec<Integer> INT = numeric("Int", Number::intValue);
    Codec<Long> LONG = numeric("Long", Number::longValue);
    Codec<Float> FLOAT = numeric("Float", Number::floatValue);
    Codec<Double> DOUBLE = numeric("Double", Number::doubleValue);

    Codec<String> STRING = primitive("String", new PrimitiveReader<>() {
        public <T> DataResult<String> read(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input);
        }
    }, new PrimitiveWriter<>() {
        public <T> T write(DynamicOps<T> ops, String value) {
            return ops.createString(value);
        }
    });

    private static <N extends Number> Codec<N> numeric(String name, Function<Number, N> convert) {
        return primitive(name, new PrimitiveReader<>() {
            public <T> DataResult<N> read(DynamicOps<T> ops, T input) {
                return ops.getNumberValue(input).map(convert);
            }
        }, new PrimitiveWriter<>() {
            public <T> T write(DynamicOps<T> ops, N value) {
                return ops.createNumeric(value);
            }
        });
    }

    static Codec<Integer> intRange(int min, int max) {
        return INT.flatXmap(v -> check(v, min, max), v -> check(v, min, max));
    }

    static Codec<Float> floatRange(float min, float max) {
        return FLOAT.flatXmap(v -> check(v, min, max), v -> check(v, min, max));
    }

    static Codec<Double> doubleRange(double min, double max) {
        return DOUBLE.flatXmap(v -> check(v, min, max), v -> check(v, min, max));
    }

    private static <N extends Number & Comparable<N>> DataResult<N> check(N value, N min, N max) {
        return value.compareTo(min) >= 0 && value.compareTo(max) <= 0 ? DataResult.success(value)
                : DataResult.error(() -> "Value " + value + " outside of range [" + min + ":" + max + "]");
    }
}
