// Stand-in for Minecraft's UseAnim: only the members that azeotrope calls.
package net.minecraft.world.item;

public enum UseAnim {
    NONE,
    EAT,
    SPEAR
}
