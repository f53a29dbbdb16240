// Stand-in for Minecraft's InteractionHand: only the members that azeotrope calls.
package net.minecraft.world;

public class InteractionHand {
}
