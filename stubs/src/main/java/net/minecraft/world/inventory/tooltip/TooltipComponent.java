// Stand-in for Minecraft's TooltipComponent: only the members that azeotrope calls.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
