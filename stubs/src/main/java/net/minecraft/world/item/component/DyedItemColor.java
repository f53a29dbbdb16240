// Stand-in for Minecraft's DyedItemColor: only the members that azeotrope calls.
package net.minecraft.world.item.component;

public class DyedItemColor {
}
