// Stand-in for Minecraft's InventoryMenu: only the members that azeotrope calls.
package net.minecraft.world.inventory;

public class InventoryMenu {
}
