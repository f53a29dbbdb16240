// Stand-in for Minecraft's Mirror: only the members that azeotrope calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE(null),
    /** Flips north and south. */
    LEFT_RIGHT(Direction.Axis.Z),
    /** Flips east and west. */
    FRONT_BACK(Direction.Axis.X);

    private final Direction.Axis flipped;

    Mirror(Direction.Axis flipped) {
        this.flipped = flipped;
    }

    public Direction mirror(Direction direction) {
        return flipped != null && direction.getAxis() == flipped ? direction.getOpposite() : direction;
    }

    /** The rotation that has the same effect as this mirror on a facing. */
    public Rotation getRotation(Direction direction) {
        return flipped != null && direction.getAxis() == flipped ? Rotation.CLOCKWISE_180 : Rotation.NONE;
    }
}
