// Stand-in for Minecraft's Attribute: only the members that azeotrope calls.
package net.minecraft.world.entity.ai.attributes;

/** A named numeric property of a living entity with a default value. */
public class Attribute {
    private final String descriptionId;
    private final double defaultValue;
    private boolean syncable;

    protected Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    public Attribute setSyncable(boolean syncable) {
        this.syncable = syncable;
        return this;
    }

    /** Keeps a value inside what the attribute allows. */
    public double sanitizeValue(double value) {
        return value;
    }
}
