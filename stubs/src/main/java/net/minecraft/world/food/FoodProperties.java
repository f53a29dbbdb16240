// Stand-in for Minecraft's FoodProperties: only the members that azeotrope calls.
package net.minecraft.world.food;

public class FoodProperties {
}
