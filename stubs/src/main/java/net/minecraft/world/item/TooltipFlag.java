// Stand-in for Minecraft's TooltipFlag: only the members that azeotrope calls.
package net.minecraft.world.item;

public interface TooltipFlag {
    boolean isAdvanced();
}
