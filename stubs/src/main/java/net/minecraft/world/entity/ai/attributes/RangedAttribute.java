// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.RangedAttribute (1.20.1), written for this project:
// an attribute whose value is clamped to [min, max].
package net.minecraft.world.entity.ai.attributes;

public class RangedAttribute extends Attribute {
    private final double minValue;
    private final double maxValue;

    public RangedAttribute(String descriptionId, double defaultValue, double min, double max) {
        super(descriptionId, defaultValue);
        if (min > max) throw new IllegalArgumentException("Minimum value cannot be bigger than maximum value!");
        // One message covers a default both below min and above max, whereas Minecraft throws a
        // separate message for each bound.
        if (defaultValue < min || defaultValue > max) throw new IllegalArgumentException("Default value outside range");
        this.minValue = min;
        this.maxValue = max;
    }

    /** getMinValue() */
    public double m_147362_() {
        return minValue;
    }

    /** getMaxValue() */
    public double m_147363_() {
        return maxValue;
    }

    @Override
    public double m_6740_(double value) {
        return Double.isNaN(value) ? minValue : Math.max(minValue, Math.min(maxValue, value));
    }
}
