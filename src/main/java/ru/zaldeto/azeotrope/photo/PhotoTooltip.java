package ru.zaldeto.azeotrope.photo;

import net.minecraft.world.inventory.tooltip.TooltipComponent;

/** Что нужно, чтобы нарисовать эскиз всплывашки. */
public record PhotoTooltip(String id, PhotoFormat shape, Tone tone) implements TooltipComponent {
}
