// Stand-in for Minecraft's ItemDisplayContext: only the members that azeotrope calls.
package net.minecraft.world.item;

public class ItemDisplayContext {
}
