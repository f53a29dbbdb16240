package ru.zaldeto.azeotrope.item;

import net.minecraft.world.inventory.tooltip.TooltipComponent;

/**
 * Purity row shown under an item's main tooltip.
 */
public record PurityTooltip(float purity) implements TooltipComponent {

    /** Sky blue. */
    public static final int SKY = 0x87CEEB;

    /**
     * Clamped to [0, 1] and then rounded, e.g. 0.756 gives 76 and 1.2 gives 100.
     */
    public int percent() { return Math.round(Math.max(0.0F, Math.min(1.0F, purity)) * 100.0F); }
}
