// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeSupplier (1.20.1), written for this
// project: the attributes (and their base values) an entity type starts with; makes fresh instances.
package net.minecraft.world.entity.ai.attributes;

import org.jetbrains.annotations.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

public class AttributeSupplier {
    private final Map<Attribute, AttributeInstance> instances;

    public AttributeSupplier(Map<Attribute, AttributeInstance> instances) {
        this.instances = new LinkedHashMap<>(instances);
    }

    private AttributeInstance getAttributeInstance(Attribute attribute) {
        AttributeInstance instance = instances.get(attribute);
        // The message shows the attribute object itself, whereas Minecraft names the attribute by
        // its registry key.
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return instance;
    }

    /** getValue(attribute) */
    public double m_22245_(Attribute attribute) {
        return getAttributeInstance(attribute).m_22135_();
    }

    /** getBaseValue(attribute) */
    public double m_22253_(Attribute attribute) {
        return getAttributeInstance(attribute).m_22115_();
    }

    /** createInstance(onDirty, attribute): a copy of the stored instance, or null when the attribute is absent. */
    @Nullable
    public AttributeInstance m_22250_(Consumer<AttributeInstance> onDirty, Attribute attribute) {
        AttributeInstance stored = instances.get(attribute);
        if (stored == null) return null;
        AttributeInstance copy = new AttributeInstance(attribute, onDirty);
        copy.m_22102_(stored);
        return copy;
    }

    /** hasAttribute(attribute) */
    public boolean m_22258_(Attribute attribute) {
        return instances.containsKey(attribute);
    }

    /** builder() */
    public static Builder m_22244_() {
        return new Builder();
    }

    /** The attributes this supplier holds. */
    public Iterable<Attribute> attributes() {
        return instances.keySet();
    }

    public static class Builder {
        private final Map<Attribute, AttributeInstance> builder = new LinkedHashMap<>();
        private boolean instanceFrozen;

        public Builder() {
        }

        /** Forge: a builder that starts from an existing supplier. */
        public Builder(AttributeSupplier from) {
            builder.putAll(from.instances);
        }

        private AttributeInstance create(Attribute attribute) {
            AttributeInstance instance = new AttributeInstance(attribute, i -> {
                if (instanceFrozen) throw new UnsupportedOperationException("Tried to change value for default attribute instance: " + attribute);
            });
            builder.put(attribute, instance);
            return instance;
        }

        /** add(attribute) */
        public Builder m_22266_(Attribute attribute) {
            create(attribute);
            return this;
        }

        /** add(attribute, value) */
        public Builder m_22268_(Attribute attribute, double value) {
            create(attribute).m_22100_(value);
            return this;
        }

        /** Forge: combine(other) */
        public void combine(Builder other) {
            builder.putAll(other.builder);
        }

        /** Forge: hasAttribute(attribute) */
        public boolean hasAttribute(Attribute attribute) {
            return builder.containsKey(attribute);
        }

        /** build() */
        public AttributeSupplier m_22265_() {
            instanceFrozen = true;
            return new AttributeSupplier(builder);
        }
    }
}
