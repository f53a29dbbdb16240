// Stand-in for Minecraft's ShapelessRecipe: only the members that azeotrope calls.
package net.minecraft.world.item.crafting;

public class ShapelessRecipe {
    public static class Serializer {
    }
}
