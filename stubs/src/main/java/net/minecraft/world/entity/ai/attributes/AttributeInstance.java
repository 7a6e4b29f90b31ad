// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeInstance (1.20.1), written for this
// project: an attribute's base value plus its transient and permanent modifiers, with the value computed from them.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<UUID> permanent = new LinkedHashSet<>();
    private double baseValue;
    private final Consumer<AttributeInstance> onDirty;

    public AttributeInstance(Attribute attribute, Consumer<AttributeInstance> onDirty) {
        this.attribute = attribute;
        this.onDirty = onDirty;
        this.baseValue = attribute.m_22082_();
    }

    /** getAttribute() */
    public Attribute m_22099_() {
        return attribute;
    }

    /** getBaseValue() */
    public double m_22115_() {
        return baseValue;
    }

    /** setBaseValue(value) */
    public void m_22100_(double value) {
        if (value != baseValue) {
            baseValue = value;
            setDirty();
        }
    }

    /** getModifiers(operation) */
    public Set<AttributeModifier> m_22116_(AttributeModifier.Operation operation) {
        Set<AttributeModifier> out = new LinkedHashSet<>();
        for (AttributeModifier m : modifiers.values()) {
            if (m.m_22217_() == operation) out.add(m);
        }
        return out;
    }

    /** getModifiers() */
    public Set<AttributeModifier> m_22122_() {
        return new LinkedHashSet<>(modifiers.values());
    }

    /** getModifier(id) */
    @Nullable
    public AttributeModifier m_22111_(UUID id) {
        return modifiers.get(id);
    }

    /** hasModifier(modifier) */
    public boolean m_22109_(AttributeModifier modifier) {
        return modifiers.containsKey(modifier.m_22209_());
    }

    private void addModifier(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.m_22209_(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
        setDirty();
    }

    /** addTransientModifier(modifier) */
    public void m_22118_(AttributeModifier modifier) {
        addModifier(modifier);
    }

    /** addPermanentModifier(modifier) */
    public void m_22125_(AttributeModifier modifier) {
        addModifier(modifier);
        permanent.add(modifier.m_22209_());
    }

    /** removeModifier(modifier) */
    public void m_22130_(AttributeModifier modifier) {
        m_22120_(modifier.m_22209_());
    }

    /** removeModifier(id) */
    public void m_22120_(UUID id) {
        if (modifiers.remove(id) != null) {
            permanent.remove(id);
            setDirty();
        }
    }

    /** removePermanentModifier(id) */
    public boolean m_22127_(UUID id) {
        if (permanent.contains(id)) {
            m_22120_(id);
            return true;
        }
        return false;
    }

    /** removeModifiers() */
    public void m_22132_() {
        modifiers.clear();
        permanent.clear();
        setDirty();
    }

    /** getValue(): base, then ADDITION, then MULTIPLY_BASE on the sum, then MULTIPLY_TOTAL; clamped by the attribute. */
    public double m_22135_() {
        // The value is recomputed from the base and modifiers on every call, whereas Minecraft's
        // AttributeInstance caches it and recalculates only after a change marks it dirty.
        double base = baseValue;
        for (AttributeModifier m : m_22116_(AttributeModifier.Operation.ADDITION)) base += m.m_22218_();
        double value = base;
        for (AttributeModifier m : m_22116_(AttributeModifier.Operation.MULTIPLY_BASE)) value += base * m.m_22218_();
        for (AttributeModifier m : m_22116_(AttributeModifier.Operation.MULTIPLY_TOTAL)) value *= 1.0 + m.m_22218_();
        return attribute.m_6740_(value);
    }

    /** replaceFrom(other) */
    public void m_22102_(AttributeInstance other) {
        baseValue = other.baseValue;
        modifiers.clear();
        modifiers.putAll(other.modifiers);
        permanent.clear();
        permanent.addAll(other.permanent);
        setDirty();
    }

    /** save(): the base value and the permanent modifiers. */
    public CompoundTag m_22136_() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", Attributes.idOf(attribute));
        tag.m_128347_("Base", baseValue);
        ListTag list = new ListTag();
        for (UUID id : permanent) {
            AttributeModifier m = modifiers.get(id);
            if (m != null) list.add(m.m_22219_());
        }
        // The Modifiers list is written even when no modifier is permanent, whereas Minecraft's
        // save leaves the key out in that case.
        tag.m_128365_("Modifiers", list);
        return tag;
    }

    /** load(tag) */
    public void m_22113_(CompoundTag tag) {
        baseValue = tag.m_128459_("Base");
        if (tag.m_128441_("Modifiers")) {
            ListTag list = tag.m_128437_("Modifiers", Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                AttributeModifier m = AttributeModifier.m_22212_(list.m_128728_(i));
                if (m != null) {
                    modifiers.put(m.m_22209_(), m);
                    permanent.add(m.m_22209_());
                }
            }
        }
        setDirty();
    }

    /** The modifiers for display/tests, all operations. */
    Collection<AttributeModifier> allModifiers() {
        return modifiers.values();
    }

    protected void setDirty() {
        // A null onDirty is skipped here, whereas Minecraft's setDirty calls the callback without
        // a null check.
        if (onDirty != null) onDirty.accept(this);
    }
}
