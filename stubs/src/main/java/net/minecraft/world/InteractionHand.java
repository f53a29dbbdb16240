// Stand-in for Minecraft's InteractionHand: only the members that azeotrope calls.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
