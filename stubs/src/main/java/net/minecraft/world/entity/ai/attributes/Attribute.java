// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.Attribute (1.20.1), written for this project:
// a named attribute with a default value.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final double defaultValue;
    private boolean syncable;
    private final String descriptionId;

    protected Attribute(String descriptionId, double defaultValue) {
        this.defaultValue = defaultValue;
        this.descriptionId = descriptionId;
    }

    /** getDefaultValue() */
    public double m_22082_() {
        return defaultValue;
    }

    /** isClientSyncable() */
    public boolean m_22086_() {
        return syncable;
    }

    /** setSyncable(syncable) */
    public Attribute m_22084_(boolean syncable) {
        this.syncable = syncable;
        return this;
    }

    /** sanitizeValue(value) */
    public double m_6740_(double value) {
        return value;
    }

    /** getDescriptionId() */
    public String m_22087_() {
        return descriptionId;
    }

    @Override
    public String toString() {
        return descriptionId;
    }
}
