package ru.zaldeto.azeotrope.chem;

import net.minecraft.world.inventory.tooltip.TooltipComponent;

/**
 * A chemical formula shown in a tooltip, prettified by {@link Chemical} on construction.
 */
public record FormulaTooltip(String formula) implements TooltipComponent {

    /**
     * Compact constructor: the stored formula is always the prettified text, never the raw string
     * passed in.
     */
    public FormulaTooltip {
        formula = Chemical.pretty(formula);
    }
}
