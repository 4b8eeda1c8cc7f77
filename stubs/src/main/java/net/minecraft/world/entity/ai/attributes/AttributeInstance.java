// Stand-in for Minecraft 1.21.1's AttributeInstance: only what Extractrooms calls.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private double baseValue;

    public AttributeInstance(Holder<Attribute> attribute, double baseValue) { this.attribute = attribute; this.baseValue = baseValue; }

    public double getBaseValue() { return baseValue; }
    public void setBaseValue(double value) { baseValue = value; }
    /**
     * Unlike Minecraft, no modifiers apply: only the base value is clamped.
     */
    public double getValue() { return attribute.value().sanitizeValue(baseValue); }
}
