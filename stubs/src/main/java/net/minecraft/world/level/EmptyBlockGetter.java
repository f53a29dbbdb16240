// Stand-in for Minecraft's EmptyBlockGetter: only the members that azeotrope calls.
package net.minecraft.world.level;

public class EmptyBlockGetter {
}
