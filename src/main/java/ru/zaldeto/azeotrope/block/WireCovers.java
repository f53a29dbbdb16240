package ru.zaldeto.azeotrope.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Plate shapes and face hit logic for blocks with cover plates on their faces.
 */
public final class WireCovers {

    /** Depth of a cover plate (2 px). */
    public static final double THICK = 0.125;

    /** Bounds of the hole in a cutout plate. */
    public static final double HOLE_MIN = 6.0 / 16.0;
    public static final double HOLE_MAX = 10.0 / 16.0;

    /** A cover plate on one face and its turn in quarter steps. */
    public record Cover(boolean cutout, @Nullable BlockState material, int turn) {

        public Cover(boolean cutout, @Nullable BlockState material) {
            this(cutout, material, 0);
        }

        /** The same plate turned a further quarter. */
        public Cover turned() {
            // The & 3 keeps turn within 0..3, so a fourth turn wraps to 0.
            return new Cover(cutout, material, (turn + 1) & 3);
        }

        public @Nullable BlockState material() {
            return material;
        }
    }

    /** Shapes memo keyed by one base-3 digit per side (none, solid, cutout). */
    private static final VoxelShape[] SHAPES = new VoxelShape[3 * 3 * 3 * 3 * 3 * 3];

    private WireCovers() {
    }

    /** The combined shape of every covered side. */
    public static VoxelShape shape(Cover[] covers) {
        int key = 0;
        // Walk from the last face down so face i becomes base-3 digit i; e.g. only face 0 solid
        // gives key 1, only face 1 cutout gives key 6.
        for (int i = 5; i >= 0; i--) {
            Cover c = covers[i];
            key = key * 3 + (c == null ? 0 : (c.cutout() ? 2 : 1));
        }
        // Key 0 means no covers; it returns empty without filling the memo.
        if (key == 0) {
            return Shapes.empty();
        }
        VoxelShape cached = SHAPES[key];
        if (cached != null) {
            return cached;
        }
        VoxelShape shape = Shapes.empty();
        // covers is indexed by Direction.ordinal(), matching the key digits.
        for (Direction face : Direction.values()) {
            Cover c = covers[face.ordinal()];
            if (c != null) {
                shape = Shapes.or(shape, plate(face, c.cutout()));
            }
        }
        shape = shape.optimize();
        SHAPES[key] = shape;
        return shape;
    }

    /** A solid plate, or four strip rectangles around the hole, in 0..1 plane coordinates. */
    public static double[][] rects(boolean cutout) {
        if (!cutout) {
            // Solid plate covers the full face; cutout splits around the 6..10 px hole.
            return new double[][]{{0, 0, 1, 1}};
        }
        double h0 = HOLE_MIN;
        double h1 = HOLE_MAX;
        return new double[][]{
                {0, 0, h0, 1}, {h1, 0, 1, 1}, {h0, 0, h1, h0}, {h0, h1, h1, 1}
        };
    }

    /** Box axis indices: face axis, then the two plane axes. */
    public static int[] axes(Direction face) {
        int n = face.getAxis().ordinal(); // x=0, y=1, z=2
        // Plane axes are the two other axes in x, y, z order: for x they are y and z, for y x and
        // z, for z x and y.
        return new int[]{n, n == 0 ? 1 : 0, n == 2 ? 1 : 2};
    }

    private static VoxelShape plate(Direction face, boolean cutout) {
        int[] ax = axes(face);
        boolean positive = face.getAxisDirection() == Direction.AxisDirection.POSITIVE;
        // Positive faces sit at the far side, 0.875..1; negative faces at 0..0.125.
        double lo = positive ? 1 - THICK : 0.0;
        double hi = positive ? 1.0 : THICK;
        VoxelShape shape = Shapes.empty();
        for (double[] r : rects(cutout)) {
            double[] min = new double[3];
            double[] max = new double[3];
            min[ax[0]] = lo;
            max[ax[0]] = hi;
            min[ax[1]] = r[0];
            max[ax[1]] = r[2];
            min[ax[2]] = r[1];
            max[ax[2]] = r[3];
            shape = Shapes.or(shape, Shapes.box(min[0], min[1], min[2], max[0], max[1], max[2]));
        }
        return shape;
    }

    /**
     * The covered face a local hit point belongs to: the hit side if its plate is in reach,
     * otherwise the nearest plate in reach. Points inside a cutout's hole don't count.
     */
    @Nullable
    public static Direction hit(Cover[] covers, Vec3 local, Direction side) {
        Direction best = null;
        double bestDist = Double.MAX_VALUE;
        double[] p = {local.x, local.y, local.z};
        for (Direction face : Direction.values()) {
            Cover c = covers[face.ordinal()];
            if (c == null) {
                continue;
            }
            int[] ax = axes(face);
            double outer = face.getAxisDirection() == Direction.AxisDirection.POSITIVE ? 1.0 : 0.0;
            double dist = Math.abs(p[ax[0]] - outer);
            // 0.135 is slightly more than the 0.125 plate depth, so a hit on the plate surface
            // still counts.
            if (dist > 0.135) {
                continue; // too far from this plate
            }
            if (c.cutout() && inside(p[ax[1]]) && inside(p[ax[2]])) {
                continue; // inside the hole of a cutout plate
            }
            // The side that was actually hit wins straight away over any nearer plate.
            if (face == side) {
                return face;
            }
            if (dist < bestDist) {
                bestDist = dist;
                best = face;
            }
        }
        return best;
    }

    private static boolean inside(double v) {
        // A little narrower than the 0.375..0.625 hole, so hits right on the hole edge still count
        // as the plate.
        return v > 0.38 && v < 0.62;
    }

    /**
     * Whether a block may serve as cover material: a full cube rendered as a model, and not a wire.
     */
    public static boolean fits(BlockState material) {
        return material.getRenderShape() == RenderShape.MODEL
                && !(material.getBlock() instanceof WireBlock)
                && Block.isShapeFullBlock(material.getShape(net.minecraft.world.level.EmptyBlockGetter.INSTANCE,
                net.minecraft.core.BlockPos.ZERO));
    }

    /** Gives the stack to the player, or drops it at pos when there is no player. */
    public static void give(@Nullable Player player, Level level, net.minecraft.core.BlockPos pos, ItemStack stack) {
        if (stack.isEmpty()) {
            return;
        }
        if (player != null) {
            // placeItemBackInInventory drops whatever does not fit near the player.
            player.getInventory().placeItemBackInInventory(stack);
        } else {
            Block.popResource(level, pos, stack);
        }
    }
}
