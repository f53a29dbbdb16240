// Stand-in for Minecraft's PickaxeItem: only the members that azeotrope calls.
package net.minecraft.world.item;

public class PickaxeItem {
}
