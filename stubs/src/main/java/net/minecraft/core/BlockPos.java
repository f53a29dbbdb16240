// Stand-in for Minecraft's BlockPos: only the members that azeotrope calls.
package net.minecraft.core;

public class BlockPos {
    public static class MutableBlockPos {
    }
}
