// Stand-in for Minecraft's RangedAttribute: only the members that azeotrope calls.
package net.minecraft.world.entity.ai.attributes;

/** An attribute whose value is clamped to [min, max]. */
public class RangedAttribute extends Attribute {
    private final double minValue;
    private final double maxValue;

    public RangedAttribute(String descriptionId, double defaultValue, double min, double max) {
        super(descriptionId, defaultValue);
        if (min > max) {
            throw new IllegalArgumentException("Minimum value cannot be bigger than maximum value!");
        }
        if (defaultValue < min || defaultValue > max) {
            throw new IllegalArgumentException("Default value must lie between minimum and maximum!");
        }
        this.minValue = min;
        this.maxValue = max;
    }

    @Override
    public double sanitizeValue(double value) {
        return Double.isNaN(value) ? minValue : Math.clamp(value, minValue, maxValue);
    }
}
