// Stand-in for Minecraft's Tier: only the members that azeotrope calls.
package net.minecraft.world.item;

public interface Tier {
}
