// Stand-in for Minecraft's net.minecraft.core.Holder (1.20.1), written for this project:
// a reference to a registry value (Reference, bound to its registry and key) or a bare value (Direct).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import org.jetbrains.annotations.Nullable;

import java.util.Optional;
import java.util.function.Predicate;

public interface Holder<T> {
    /** value() */
    T m_203334_();

    /** isBound() */
    boolean m_203633_();

    /** is(id) */
    boolean m_203373_(ResourceLocation id);

    /** is(key) */
    boolean m_203565_(ResourceKey<T> key);

    /** is(predicate on the key) */
    boolean m_203425_(Predicate<ResourceKey<T>> predicate);

    /** is(tag) */
    boolean m_203656_(TagKey<T> tag);

    /** unwrapKey() */
    Optional<ResourceKey<T>> m_203543_();

    /** direct(value) */
    static <T> Holder<T> m_205709_(T value) {
        return new Direct<>(value);
    }

    record Direct<T>(T value) implements Holder<T> {
        @Override public T m_203334_() { return value; }
        @Override public boolean m_203633_() { return true; }
        @Override public boolean m_203373_(ResourceLocation id) { return false; }
        @Override public boolean m_203565_(ResourceKey<T> key) { return false; }
        @Override public boolean m_203425_(Predicate<ResourceKey<T>> predicate) { return false; }
        @Override public boolean m_203656_(TagKey<T> tag) { return false; }
        @Override public Optional<ResourceKey<T>> m_203543_() { return Optional.empty(); }
    }

    class Reference<T> implements Holder<T> {
        private final Registry<T> owner;
        private final ResourceKey<T> key;
        @Nullable
        private T value;

        public Reference(Registry<T> owner, ResourceKey<T> key, @Nullable T value) {
            this.owner = owner;
            this.key = key;
            this.value = value;
        }

        /** key() */
        public ResourceKey<T> m_205785_() {
            return key;
        }

        /** bindValue(value) */
        public void m_247654_(T value) {
            this.value = value;
        }

        @Override
        public T m_203334_() {
            if (value == null) throw new IllegalStateException("Trying to access unbound value '" + key + "'");
            return value;
        }

        @Override public boolean m_203633_() { return value != null; }
        @Override public boolean m_203373_(ResourceLocation id) { return key.m_135782_().equals(id); }
        @Override public boolean m_203565_(ResourceKey<T> other) { return key == other; }
        @Override public boolean m_203425_(Predicate<ResourceKey<T>> predicate) { return predicate.test(key); }
        /**
         * Tag membership is asked of the owning registry on each call, and an unbound holder gives
         * false, whereas in Minecraft a reference checks the tags bound to it and throws if none
         * were bound.
         */
        @Override public boolean m_203656_(TagKey<T> tag) { return value != null && owner.isInTag(tag, value); }
        @Override public Optional<ResourceKey<T>> m_203543_() { return Optional.of(key); }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
