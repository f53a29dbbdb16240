// Stand-in for Minecraft's ClickType: only the members that azeotrope calls.
package net.minecraft.world.inventory;

public class ClickType {
}
