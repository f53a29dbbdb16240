// Stand-in for NeoForge's PercentageAttribute: only the members that azeotrope calls.
package net.neoforged.neoforge.common;

import net.minecraft.world.entity.ai.attributes.RangedAttribute;

// A ranged attribute whose value reads as a percentage in tooltips.
public class PercentageAttribute extends RangedAttribute {
    /**
     * This stub has no percentage tooltip formatting, unlike NeoForge's.
     */
    public PercentageAttribute(String descriptionId, double defaultValue, double min, double max) {
        super(descriptionId, defaultValue, min, max);
    }
}
