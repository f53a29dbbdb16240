// Stand-in for Minecraft's DismountHelper: only the members that azeotrope calls.
package net.minecraft.world.entity.vehicle;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/** Where a rider can get off. */
public final class DismountHelper {
    /** The eight neighbours (x, z) of a block, the two beside the direction first, then behind, then diagonals. */
    public static int[][] offsetsForDirection(Direction direction) {
        Direction right = direction.getClockWise();
        Direction left = right.getOpposite();
        Direction back = direction.getOpposite();
        return new int[][]{
                {right.getStepX(), right.getStepZ()},
                {left.getStepX(), left.getStepZ()},
                {back.getStepX() + right.getStepX(), back.getStepZ() + right.getStepZ()},
                {back.getStepX() + left.getStepX(), back.getStepZ() + left.getStepZ()},
                {direction.getStepX() + right.getStepX(), direction.getStepZ() + right.getStepZ()},
                {direction.getStepX() + left.getStepX(), direction.getStepZ() + left.getStepZ()},
                {back.getStepX(), back.getStepZ()},
                {direction.getStepX(), direction.getStepZ()}};
    }

    /**
     * The point to stand on in the given block: on top of its collision shape, or on the block
     * below when this one is empty, provided the entity type fits there; null when nothing fits.
     */
    @Nullable
    public static Vec3 findSafeDismountLocation(EntityType<?> type, Level level, BlockPos pos, boolean checkDangerous) {
        // checkDangerous is ignored here; Minecraft then also returns null for a block this entity
        // type finds dangerous.
        double floor = floorHeight(level, pos);
        if (Double.isInfinite(floor)) {
            return null;
        }
        Vec3 at = new Vec3(pos.getX() + 0.5, floor, pos.getZ() + 0.5);
        AABB box = type.getDimensions().makeBoundingBox(at.x, at.y, at.z);
        return level.noCollision(box) ? at : null;
    }

    public static boolean canDismountTo(Level level, Vec3 pos, LivingEntity entity, Pose pose) {
        return level.noCollision(entity, entity.getLocalBoundsForPose(pose).move(pos));
    }

    private static double floorHeight(Level level, BlockPos pos) {
        VoxelShape here = level.getBlockState(pos).getCollisionShape(level, pos);
        if (!here.isEmpty()) {
            double top = here.max(Direction.Axis.Y);
            return top < 1.0 ? pos.getY() + top : Double.POSITIVE_INFINITY;
        }
        BlockPos below = pos.below();
        VoxelShape under = level.getBlockState(below).getCollisionShape(level, below);
        if (under.isEmpty()) {
            return Double.POSITIVE_INFINITY;
        }
        return below.getY() + under.max(Direction.Axis.Y);
    }

    private DismountHelper() {
    }
}
