// Stand-in for Minecraft's ClickAction: only the members that azeotrope calls.
package net.minecraft.world.inventory;

public enum ClickAction {
    PRIMARY,
    SECONDARY
}
