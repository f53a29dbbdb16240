// Stand-in for Minecraft's MenuType: only the members that azeotrope calls.
package net.minecraft.world.inventory;

public class MenuType<T> {
}
