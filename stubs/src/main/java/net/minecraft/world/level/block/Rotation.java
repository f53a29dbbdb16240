// Stand-in for Minecraft's Rotation: only the members that azeotrope calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Rotation {
    NONE(0),
    CLOCKWISE_90(1),
    CLOCKWISE_180(2),
    COUNTERCLOCKWISE_90(3);

    /** Quarter turns clockwise, seen from above. */
    private final int quarters;

    Rotation(int quarters) {
        this.quarters = quarters;
    }

    public Direction rotate(Direction direction) {
        if (direction.getAxis() == Direction.Axis.Y) return direction;
        Direction out = direction;
        for (int i = 0; i < quarters; i++) out = out.getClockWise();
        return out;
    }
}
