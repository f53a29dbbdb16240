// Stand-in for Minecraft's Ingredient: only the members that azeotrope calls.
package net.minecraft.world.item.crafting;

public class Ingredient {
}
