// Stand-in for Minecraft's RecipeManager: only the members that azeotrope calls.
package net.minecraft.world.item.crafting;

public class RecipeManager {
    public static class CachedCheck {
    }
}
