// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeMap (1.20.1), written for this project:
// the attribute instances of one living entity, created on demand from its type's supplier.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Set<AttributeInstance> dirtyAttributes = new HashSet<>();
    private final AttributeSupplier supplier;

    public AttributeMap(AttributeSupplier supplier) {
        this.supplier = supplier;
        // Every attribute of the supplier gets its instance up front, whereas Minecraft's
        // AttributeMap constructor only stores the supplier and creates instances lazily in
        // getInstance.
        for (Attribute attribute : supplier.attributes()) m_22146_(attribute);
    }

    private void onAttributeModified(AttributeInstance instance) {
        // Every changed instance is queued, whereas Minecraft's AttributeMap queues only instances
        // whose attribute is client-syncable.
        dirtyAttributes.add(instance);
    }

    /** getDirtyAttributes() */
    public Set<AttributeInstance> m_22145_() {
        return dirtyAttributes;
    }

    /** getSyncableAttributes() */
    public Collection<AttributeInstance> m_22170_() {
        return attributes.values().stream().filter(i -> i.m_22099_().m_22086_()).toList();
    }

    /** getInstance(attribute): null when this entity's type has no such attribute. */
    @Nullable
    public AttributeInstance m_22146_(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, a -> supplier.m_22250_(this::onAttributeModified, a));
    }

    /** hasAttribute(attribute) */
    public boolean m_22171_(Attribute attribute) {
        return attributes.get(attribute) != null || supplier.m_22258_(attribute);
    }

    /** hasModifier(attribute, id) */
    public boolean m_22154_(Attribute attribute, UUID id) {
        AttributeInstance instance = attributes.get(attribute);
        // An attribute with no instance on this map gives false, whereas Minecraft falls back to
        // asking the supplier whether it holds the modifier.
        return instance != null ? instance.m_22111_(id) != null : false;
    }

    /** getValue(attribute) */
    public double m_22181_(Attribute attribute) {
        AttributeInstance instance = m_22146_(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return instance.m_22135_();
    }

    /** getBaseValue(attribute) */
    public double m_22185_(Attribute attribute) {
        AttributeInstance instance = m_22146_(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return instance.m_22115_();
    }

    /** assignValues(other) */
    public void m_22159_(AttributeMap other) {
        for (AttributeInstance from : other.attributes.values()) {
            if (from == null) continue;
            AttributeInstance to = m_22146_(from.m_22099_());
            if (to != null) to.m_22102_(from);
        }
    }

    /** save() */
    public ListTag m_22180_() {
        ListTag list = new ListTag();
        for (AttributeInstance instance : attributes.values()) {
            if (instance != null) list.add(instance.m_22136_());
        }
        return list;
    }

    /** load(list) */
    public void m_22168_(ListTag list) {
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            Attribute attribute = Attributes.byId(tag.m_128461_("Name"));
            if (attribute == null) continue;
            AttributeInstance instance = m_22146_(attribute);
            if (instance != null) instance.m_22113_(tag);
        }
    }

    /** All instances present on this entity. */
    public Collection<AttributeInstance> instances() {
        return attributes.values().stream().filter(i -> i != null).toList();
    }
}
