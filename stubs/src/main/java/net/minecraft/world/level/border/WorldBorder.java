// Stand-in for Minecraft's WorldBorder: a square around the centre that blocks may not be placed past.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    /**
     * Never changes, unlike Minecraft's movable border.
     */
    private final double centerX = 0.0;
    private final double centerZ = 0.0;
    private final double size = 5.9999968E7;

    public boolean isWithinBounds(BlockPos pos) {
        return isWithinBounds(pos.getX(), pos.getZ());
    }

    public boolean isWithinBounds(double x, double z) {
        double half = size / 2.0;
        return x + 1 > centerX - half && x < centerX + half && z + 1 > centerZ - half && z < centerZ + half;
    }
}
