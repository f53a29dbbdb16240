// Stand-in for Minecraft's BlockAndTintGetter: only the members that azeotrope calls.
package net.minecraft.world.level;

public interface BlockAndTintGetter {
}
