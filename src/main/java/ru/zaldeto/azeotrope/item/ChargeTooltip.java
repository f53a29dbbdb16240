package ru.zaldeto.azeotrope.item;

import net.minecraft.world.inventory.tooltip.TooltipComponent;

/**
 * Tooltip data for the charge bar: stored charge and capacity.
 */
public record ChargeTooltip(int stored, int capacity) implements TooltipComponent {
}
