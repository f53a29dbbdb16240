package ru.zaldeto.azeotrope.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Shapes and points given in pixel coordinates for a block facing NORTH, turned onto the other
 * horizontal facings.
 */
public final class TurnedShape {

    private TurnedShape() {
    }

    /** A north-based pixel box (0..16) turned onto the given horizontal facing. */
    public static VoxelShape box(Direction facing,
                                 double e0, double py0, double n0, double e1, double py1, double n1) {
        return switch (facing) {
            // South is a half turn: both plane axes mirror, so min and max swap, e.g. east 2..5
            // becomes x 11..14.
            case SOUTH -> Block.box(16 - e1, py0, 16 - n1, 16 - e0, py1, 16 - n0);
            // West maps the north axis onto x and mirrors east onto z, the same quarter turn as
            // point().
            case WEST -> Block.box(n0, py0, 16 - e1, n1, py1, 16 - e0);
            case EAST -> Block.box(16 - n1, py0, e0, 16 - n0, py1, e1);
            default -> Block.box(e0, py0, n0, e1, py1, n1);
        };
    }

    /**
     * The union of the given north-based boxes for every horizontal facing, indexed by
     * {@code get2DDataValue()}.
     */
    public static VoxelShape[] byFacing(double[]... boxes) {
        VoxelShape[] shapes = new VoxelShape[4];
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            VoxelShape shape = Shapes.empty();
            for (double[] b : boxes) {
                shape = Shapes.or(shape, box(dir, b[0], b[1], b[2], b[3], b[4], b[5]));
            }
            // Index by get2DDataValue so callers can look up with facing.get2DDataValue()
            // directly; the union is optimized once here.
            shapes[dir.get2DDataValue()] = shape.optimize();
        }
        return shapes;
    }

    /**
     * The world point of a north-based pixel coordinate turned onto a facing. The y coordinate
     * keeps its place either way.
     */
    public static Vec3 point(Direction facing, BlockPos pos, double e, double py, double n) {
        double x;
        double z;
        switch (facing) {
            // Must mirror box() exactly, or points drift off the turned shapes; e=4, n=2 gives
            // x=12, z=14.
            case SOUTH -> { x = 16 - e; z = 16 - n; }
            case WEST -> { x = n; z = 16 - e; }
            case EAST -> { x = 16 - n; z = e; }
            default -> { x = e; z = n; }
        }
        // Pixels become block units: 8 px is 0.5 of a block.
        return new Vec3(pos.getX() + x / 16, pos.getY() + py / 16, pos.getZ() + z / 16);
    }
}
