// Stand-in for Minecraft's CraftingInput: only the members that azeotrope calls.
package net.minecraft.world.item.crafting;

public class CraftingInput {
}
