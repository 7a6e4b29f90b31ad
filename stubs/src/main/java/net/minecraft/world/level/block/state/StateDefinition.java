// Stand-in for Minecraft's net.minecraft.world.level.block.state.StateDefinition (1.20.1), written for this
// project: the properties of an owner and every state (all value combinations), built once.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S extends StateHolder<O, S>> {
    private final O owner;
    private final Map<String, Property<?>> propertiesByName;
    private final List<S> states;
    private final Map<Map<Property<?>, Comparable<?>>, S> byValues = new HashMap<>();

    /** Makes a state of the owner for one combination of values. */
    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values);
    }

    protected StateDefinition(O owner, Factory<O, S> factory, Map<String, Property<?>> properties) {
        this.owner = owner;
        // Properties keep the order they were added in, unlike Minecraft, which sorts them by
        // name, so the order of the state list and the first state can differ.
        this.propertiesByName = Collections.unmodifiableMap(new LinkedHashMap<>(properties));
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (Property<?> p : properties.values()) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> base : combos) {
                for (Comparable<?> v : p.m_6908_()) {
                    Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(base);
                    m.put(p, v);
                    next.add(m);
                }
            }
            combos = next;
        }
        List<S> made = new ArrayList<>();
        for (Map<Property<?>, Comparable<?>> values : combos) {
            S state = factory.create(owner, values);
            state.definition = this;
            byValues.put(state.m_61148_(), state);
            made.add(state);
        }
        this.states = Collections.unmodifiableList(made);
    }

    S lookup(Map<Property<?>, Comparable<?>> values) {
        S s = byValues.get(values);
        if (s == null) throw new IllegalArgumentException("No state of " + owner + " with " + values);
        return s;
    }

    /** The first state (every property at its first value). */
    public S m_61090_() {
        return states.get(0);
    }

    public List<S> m_61056_() {
        return states;
    }

    public O m_61091_() {
        return owner;
    }

    public Collection<Property<?>> m_61092_() {
        return propertiesByName.values();
    }

    public Property<?> m_61081_(String name) {
        return propertiesByName.get(name);
    }

    public static class Builder<O, S extends StateHolder<O, S>> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        /**
         * This only rejects a repeated name; Minecraft also checks the name's characters and
         * rejects a property with fewer than two values.
         */
        public Builder<O, S> m_61104_(Property<?>... toAdd) {
            for (Property<?> p : toAdd) {
                if (properties.containsKey(p.m_61708_())) {
                    throw new IllegalArgumentException(owner + " has duplicate property " + p.m_61708_());
                }
                properties.put(p.m_61708_(), p);
            }
            return this;
        }

        public StateDefinition<O, S> m_61101_(Factory<O, S> factory) {
            return new StateDefinition<>(owner, factory, properties);
        }
    }
}
