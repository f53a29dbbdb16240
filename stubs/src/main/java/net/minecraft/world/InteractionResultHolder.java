// Stand-in for Minecraft's InteractionResultHolder: only the members that azeotrope calls.
package net.minecraft.world;

public class InteractionResultHolder<T> {
}
