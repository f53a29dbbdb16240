// Stand-in for Minecraft's TooltipComponent: only the members that azeotrope calls.
package net.minecraft.world.inventory.tooltip;

/** Marker for the data of a custom tooltip block (the client turns it into a drawable). */
public interface TooltipComponent {
}
