// Stand-in for Minecraft's InteractionResult: only the members that azeotrope calls.
package net.minecraft.world;

public class InteractionResult {
}
