// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.codecs.RecordCodecBuilder, written for this project:
// builds a record codec from fields (mapCodec.forGetter(getter)) grouped and applied to the record's constructor.
package com.mojang.serialization.codecs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.MapLike;

public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    public static final class Mu<O> implements K1 {}

    /** How this part decodes its value from a map and writes its entries for a whole record O. */
    private interface Part<O, F> {
        <T> DataResult<F> decode(DynamicOps<T> ops, MapLike<T> input);

        <T> DataResult<Void> encodeFrom(O record, DynamicOps<T> ops, Map<String, T> out);
    }

    private final Part<O, F> part;

    private RecordCodecBuilder(Part<O, F> part) {
        this.part = part;
    }

    public static <O, F> RecordCodecBuilder<O, F> unbox(App<Mu<O>, F> box) {
        return (RecordCodecBuilder<O, F>) box;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(new Part<>() {
            @Override
            public <T> DataResult<F> decode(DynamicOps<T> ops, MapLike<T> input) {
                return codec.decode(ops, input);
            }

            @Override
            public <T> DataResult<Void> encodeFrom(O record, DynamicOps<T> ops, Map<String, T> out) {
                return codec.encode(getter.apply(record), ops, out);
            }
        });
    }

    public static <O, F> RecordCodecBuilder<O, F> point(F value) {
        return new RecordCodecBuilder<>(new Part<>() {
            @Override
            public <T> DataResult<F> decode(DynamicOps<T> ops, MapLike<T> input) {
                return DataResult.success(value);
            }

            @Override
            public <T> DataResult<Void> encodeFrom(O record, DynamicOps<T> ops, Map<String, T> out) {
                return DataResult.success(null);
            }
        });
    }

    public static <O> Instance<O> instance() {
        return new Instance<>();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        RecordCodecBuilder<O, O> built = unbox(builder.apply(new Instance<>()));
        return new MapCodec<>() {
            @Override
            public <T> DataResult<O> decode(DynamicOps<T> ops, MapLike<T> input) {
                return built.part.decode(ops, input);
            }

            @Override
            public <T> DataResult<Void> encode(O input, DynamicOps<T> ops, Map<String, T> out) {
                return built.part.encodeFrom(input, ops, out);
            }
        };
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        return mapCodec(builder).codec();
    }

    /** The builder handed to create(); group(...) collects fields for Products.apply. */
    public static final class Instance<O> implements Applicative<RecordCodecBuilder.Mu<O>, Instance.Mu<O>> {
        public static final class Mu<O> implements Applicative.Mu {}

        @Override
        public <A> App<RecordCodecBuilder.Mu<O>, A> point(A value) {
            return RecordCodecBuilder.point(value);
        }

        @Override
        public <R> App<RecordCodecBuilder.Mu<O>, R> applyAll(List<? extends App<RecordCodecBuilder.Mu<O>, ?>> parts,
                Function<List<Object>, R> fn) {
            List<RecordCodecBuilder<O, ?>> builders = new ArrayList<>();
            for (App<RecordCodecBuilder.Mu<O>, ?> p : parts) {
                builders.add((RecordCodecBuilder<O, ?>) p);
            }
            return new RecordCodecBuilder<>(new Part<O, R>() {
                @Override
                public <T> DataResult<R> decode(DynamicOps<T> ops, MapLike<T> input) {
                    List<Object> values = new ArrayList<>();
                    for (RecordCodecBuilder<O, ?> b : builders) {
                        // Decoding stops at the first field that fails and returns only that
                        // field's message, dropping any partial result and leaving later fields
                        // undecoded, unlike DataFixerUpper, which still decodes the remaining
                        // fields and joins all their error messages.
                        DataResult<?> r = b.part.decode(ops, input);
                        if (r.isError()) {
                            return DataResult.error(r.error().get().message());
                        }
                        values.add(r.result().orElse(null));
                    }
                    return DataResult.success(fn.apply(values));
                }

                @Override
                public <T> DataResult<Void> encodeFrom(O record, DynamicOps<T> ops, Map<String, T> out) {
                    for (RecordCodecBuilder<O, ?> b : builders) {
                        DataResult<Void> r = b.part.encodeFrom(record, ops, out);
                        // Encoding returns at the first failing field, with the entries of earlier
                        // fields already written to out, unlike DataFixerUpper, which goes on
                        // encoding every field and collects all of their errors.
                        if (r.isError()) {
                            return r;
                        }
                    }
                    return DataResult.success(null);
                }
            });
        }

        public <T1> Products.P1<RecordCodecBuilder.Mu<O>, T1> group(App<RecordCodecBuilder.Mu<O>, T1> t1) {
            return new Products.P1<>(t1);
        }

        public <T1, T2> Products.P2<RecordCodecBuilder.Mu<O>, T1, T2> group(App<RecordCodecBuilder.Mu<O>, T1> t1,
                App<RecordCodecBuilder.Mu<O>, T2> t2) {
            return new Products.P2<>(t1, t2);
        }

        public <T1, T2, T3> Products.P3<RecordCodecBuilder.Mu<O>, T1, T2, T3> group(App<RecordCodecBuilder.Mu<O>, T1> t1,
                App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3) {
            return new Products.P3<>(t1, t2, t3);
        }

        public <T1, T2, T3, T4> Products.P4<RecordCodecBuilder.Mu<O>, T1, T2, T3, T4> group(
                App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2,
                App<RecordCodecBuilder.Mu<O>, T3> t3, App<RecordCodecBuilder.Mu<O>, T4> t4) {
            return new Products.P4<>(t1, t2, t3, t4);
        }

        public <T1, T2, T3, T4, T5> Products.P5<RecordCodecBuilder.Mu<O>, T1, T2, T3, T4, T5> group(
                App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2,
                App<RecordCodecBuilder.Mu<O>, T3> t3, App<RecordCodecBuilder.Mu<O>, T4> t4,
                App<RecordCodecBuilder.Mu<O>, T5> t5) {
            return new Products.P5<>(t1, t2, t3, t4, t5);
        }

        public <T1, T2, T3, T4, T5, T6> Products.P6<RecordCodecBuilder.Mu<O>, T1, T2, T3, T4, T5, T6> group(
                App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2,
                App<RecordCodecBuilder.Mu<O>, T3> t3, App<RecordCodecBuilder.Mu<O>, T4> t4,
                App<RecordCodecBuilder.Mu<O>, T5> t5, App<RecordCodecBuilder.Mu<O>, T6> t6) {
            return new Products.P6<>(t1, t2, t3, t4, t5, t6);
        }
    }
}
