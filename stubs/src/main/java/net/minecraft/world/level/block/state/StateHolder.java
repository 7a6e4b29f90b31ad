// Stand-in for Minecraft's net.minecraft.world.level.block.state.StateHolder (1.20.1), written for this project:
// one combination of property values of an owner (block); every combination is a single shared instance.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

public abstract class StateHolder<O, S> {
    protected final O f_61112_;
    private final Map<Property<?>, Comparable<?>> values;
    /** Set by the definition once all states exist: the table used to switch one property's value. */
    StateDefinition<?, ?> definition;

    protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values) {
        this.f_61112_ = owner;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public Collection<Property<?>> m_61147_() {
        return values.keySet();
    }

    public Map<Property<?>, Comparable<?>> m_61148_() {
        return values;
    }

    public <T extends Comparable<T>> boolean m_61138_(Property<T> property) {
        // Property keys match by identity here, because the stub Property keeps Object equality;
        // Minecraft's properties compare by name and value class, so an equal but separate
        // instance matches there but not here.
        return values.containsKey(property);
    }

    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + f_61112_);
        }
        return property.m_61709_().cast(v);
    }

    public <T extends Comparable<T>> java.util.Optional<T> m_61145_(Property<T> property) {
        Comparable<?> v = values.get(property);
        return v == null ? java.util.Optional.empty() : java.util.Optional.of(property.m_61709_().cast(v));
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>, V extends T> S m_61124_(Property<T> property, V value) {
        Comparable<?> current = values.get(property);
        if (current == null) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + f_61112_);
        }
        if (current.equals(value)) return (S) this;
        if (!property.m_6908_().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + f_61112_);
        }
        Map<Property<?>, Comparable<?>> wanted = new LinkedHashMap<>(values);
        wanted.put(property, value);
        return (S) definition.lookup(wanted);
    }

    public <T extends Comparable<T>> S m_61122_(Property<T> property) {
        Collection<T> possible = property.m_6908_();
        T current = m_61143_(property);
        Iterator<T> it = possible.iterator();
        while (it.hasNext()) {
            if (it.next().equals(current)) {
                return m_61124_(property, it.hasNext() ? it.next() : possible.iterator().next());
            }
        }
        return m_61124_(property, possible.iterator().next());
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public String toString() {
        StringBuilder sb = new StringBuilder(String.valueOf(f_61112_));
        if (!values.isEmpty()) {
            sb.append('[');
            boolean first = true;
            for (Map.Entry<Property<?>, Comparable<?>> e : values.entrySet()) {
                if (!first) sb.append(',');
                first = false;
                Property p = e.getKey();
                sb.append(p.m_61708_()).append('=').append(p.m_6940_((Comparable) e.getValue()));
            }
            sb.append(']');
        }
        return sb.toString();
    }
}
