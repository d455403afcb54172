// Stand-in for Minecraft: an attribute kind with its default value and range
package net.minecraft.world.entity.ai.attributes;

/**
 * Every attribute here clamps to its range, unlike Minecraft, where only the RangedAttribute
 * subclass clamps.
 */
public class Attribute {
    private final String descriptionId;
    private final double defaultValue, minValue, maxValue;

    Attribute(String descriptionId, double defaultValue, double minValue, double maxValue) {
        this.descriptionId = descriptionId; this.defaultValue = defaultValue;
        this.minValue = minValue; this.maxValue = maxValue;
    }

    public String getDescriptionId() { return descriptionId; }
    public double getDefaultValue() { return defaultValue; }
    public double sanitizeValue(double v) { return Double.isNaN(v) ? minValue : Math.max(minValue, Math.min(maxValue, v)); }

    @Override public String toString() { return descriptionId; }
}
