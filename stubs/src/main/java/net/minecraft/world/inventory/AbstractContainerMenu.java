// Stand-in for Minecraft's AbstractContainerMenu: only the members that azeotrope calls.
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
}
