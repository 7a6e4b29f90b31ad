// Stand-in for Minecraft's net.minecraft.core.HolderSet (1.20.1), written for this project:
// a set of holders, either listed directly or named by a tag of a registry.
package net.minecraft.core;

import net.minecraft.tags.TagKey;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    /** stream() */
    Stream<Holder<T>> m_203614_();

    /** size() */
    int m_203632_();

    /** get(index) */
    Holder<T> m_203662_(int index);

    /** contains(holder) */
    boolean m_203333_(Holder<T> holder);

    /** unwrapKey(): the tag this set names, if any */
    Optional<TagKey<T>> m_245234_();

    @SafeVarargs
    static <T> Direct<T> m_205809_(Holder<T>... holders) {
        return new Direct<>(List.of(holders));
    }

    static <T> Direct<T> m_205800_(List<? extends Holder<T>> holders) {
        return new Direct<>(new ArrayList<>(holders));
    }

    class Direct<T> implements HolderSet<T> {
        private final List<Holder<T>> contents;

        Direct(List<? extends Holder<T>> contents) {
            this.contents = List.copyOf(contents);
        }

        @Override public Stream<Holder<T>> m_203614_() { return contents.stream(); }
        @Override public int m_203632_() { return contents.size(); }
        @Override public Holder<T> m_203662_(int index) { return contents.get(index); }
        @Override public Iterator<Holder<T>> iterator() { return contents.iterator(); }
        @Override public Optional<TagKey<T>> m_245234_() { return Optional.empty(); }

        @Override
        public boolean m_203333_(Holder<T> holder) {
            for (Holder<T> h : contents) {
                // This also matches a different holder whose value is the same object, and it
                // reads each entry's value, so an unbound entry throws; Minecraft compares the
                // holders themselves.
                if (h == holder || h.m_203334_() == holder.m_203334_()) return true;
            }
            return false;
        }
    }

    /** A set named by a tag: membership is asked of the owning registry each time. */
    class Named<T> implements HolderSet<T> {
        private final Registry<T> owner;
        private final TagKey<T> key;

        public Named(Registry<T> owner, TagKey<T> key) {
            this.owner = owner;
            this.key = key;
        }

        /** key() */
        public TagKey<T> m_205839_() {
            return key;
        }

        /**
         * The contents are rescanned from the registry on each call, whereas Minecraft binds a
         * named set's contents once and throws if the set is used before that.
         */
        private List<Holder<T>> list() {
            List<Holder<T>> out = new ArrayList<>();
            owner.m_203611_().forEach(h -> {
                if (h.m_203633_() && owner.isInTag(key, h.m_203334_())) out.add(h);
            });
            return out;
        }

        @Override public Stream<Holder<T>> m_203614_() { return list().stream(); }
        @Override public int m_203632_() { return list().size(); }
        @Override public Holder<T> m_203662_(int index) { return list().get(index); }
        @Override public Iterator<Holder<T>> iterator() { return list().iterator(); }
        @Override public Optional<TagKey<T>> m_245234_() { return Optional.of(key); }

        @Override
        public boolean m_203333_(Holder<T> holder) {
            return holder.m_203633_() && owner.isInTag(key, holder.m_203334_());
        }
    }
}
