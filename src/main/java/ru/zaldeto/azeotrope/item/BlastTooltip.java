package ru.zaldeto.azeotrope.item;

import net.minecraft.world.inventory.tooltip.TooltipComponent;

import ru.zaldeto.azeotrope.chem.Blast;

/**
 * Tooltip block showing a blast of the given power.
 */
public record BlastTooltip(float power) implements TooltipComponent {
    public static final float SCALE = 30f;

    /** the blast category for this power */
    public Blast kind() {
        // The category is worked out from power on every call and is not stored.
        return Blast.of(power);
    }
}
