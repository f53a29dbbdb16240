// Stand-in for Minecraft's ItemInteractionResult: only the members that azeotrope calls.
package net.minecraft.world;

public class ItemInteractionResult {
}
