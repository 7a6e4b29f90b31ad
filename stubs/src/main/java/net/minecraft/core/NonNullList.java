// Stand-in for Minecraft's net.minecraft.core.NonNullList (1.20.1), written for this project: a list refusing nulls,
// optionally of fixed size with a default element.
package net.minecraft.core;

import org.jetbrains.annotations.Nullable;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;
    @Nullable
    private final E defaultValue;

    protected NonNullList(List<E> list, @Nullable E defaultValue) {
        this.list = list;
        this.defaultValue = defaultValue;
    }

    /** create(): growable, empty */
    public static <E> NonNullList<E> m_122779_() {
        return new NonNullList<>(new ArrayList<>(), null);
    }

    /** createWithCapacity(n) */
    public static <E> NonNullList<E> m_182647_(int capacity) {
        return new NonNullList<>(new ArrayList<>(capacity), null);
    }

    /** withSize(size, fill): fixed size */
    public static <E> NonNullList<E> m_122780_(int size, E fill) {
        Objects.requireNonNull(fill);
        Object[] values = new Object[size];
        Arrays.fill(values, fill);
        @SuppressWarnings("unchecked")
        List<E> backing = (List<E>) Arrays.asList(values);
        return new NonNullList<>(backing, fill);
    }

    /** of(default, elements...) */
    @SafeVarargs
    public static <E> NonNullList<E> m_122783_(E defaultValue, E... elements) {
        return new NonNullList<>(Arrays.asList(elements), defaultValue);
    }

    @Override
    public E get(int index) {
        return list.get(index);
    }

    @Override
    public E set(int index, E value) {
        return list.set(index, Objects.requireNonNull(value));
    }

    @Override
    public void add(int index, E value) {
        list.add(index, Objects.requireNonNull(value));
    }

    @Override
    public E remove(int index) {
        return list.remove(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public void clear() {
        if (defaultValue == null) {
            list.clear();
        } else {
            Collections.fill(list, defaultValue);
        }
    }
}
