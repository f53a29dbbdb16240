package ru.zaldeto.azeotrope.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.DismountHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import ru.zaldeto.azeotrope.registry.AzEntities;

/**
 * Invisible seat a player rides while sitting on a chair. It never moves,
 * and it is removed once empty or when the chair block changes.
 */
public final class ChairSeatEntity extends Entity {
    /** The chair this seat serves: checked every tick so a broken chair ejects its rider. */
    private BlockState chair;

    public ChairSeatEntity(EntityType<? extends ChairSeatEntity> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    /**
     * Seats `player` on the chair at `pos`, or does nothing when the spot is
     * taken or there is no room above the chair.
     */
    public static void sit(ServerLevel level, BlockPos pos, BlockState chair,
            Direction facing, Vec3 anchor, Player player) {
        // Only a seat that already has a rider blocks a new one. Empty seats are removed on their
        // next tick anyway.
        if (!level.getEntitiesOfClass(ChairSeatEntity.class, new AABB(pos),
                Entity::isVehicle).isEmpty()) {
            return;
        }
        ChairSeatEntity seat = new ChairSeatEntity(AzEntities.CHAIR_SEAT.get(), level);
        seat.chair = chair;
        // Position first, so the attachment point is taken for the seat at the chair.
        seat.setPos(anchor);
        seat.setYRot(facing.toYRot());
        // If the standing rider would reach above the chair block, that space
        // must be free; otherwise the player doesn't sit down.
        Vec3 feet = anchor.subtract(player.getVehicleAttachmentPoint(seat));
        AABB rider = player.getLocalBoundsForPose(Pose.STANDING).move(feet);
        double chairTop = pos.getY() + 1.0;
        // The headroom is checked only when the box reaches above the top of the chair block.
        // Space inside the chair block itself is never tested.
        if (rider.maxY > chairTop) {
            AABB headroom = new AABB(rider.minX, chairTop, rider.minZ,
                    rider.maxX, rider.maxY, rider.maxZ);
            if (!level.noCollision(player, headroom)) {
                return;
            }
        }
        // The seat must already exist in the world before startRiding can succeed.
        if (!level.addFreshEntity(seat)) {
            return;
        }
        // Turn the player to the seat's facing while boarding; restore the
        // old yaw if boarding fails.
        float previousYaw = player.getYRot();
        player.setYRot(seat.getYRot());
        if (!player.startRiding(seat)) {
            player.setYRot(previousYaw);
            seat.discard();
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        super.tick();
        // The seat is removed once it has no rider or the block at its position no longer equals
        // the stored state. Any state change, even just a property, counts as a change.
        if (!level().isClientSide
                && (!isVehicle() || level().getBlockState(blockPosition()) != chair)) {
            ejectPassengers();
            discard();
        }
    }

    @Override
    protected void positionRider(Entity rider, Entity.MoveFunction move) {
        super.positionRider(rider, move);
        // The body faces the seat's direction.
        rider.setYBodyRot(getYRot());
    }

    @Override
    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        // Prefer the block in front of the chair, then the sides, then the
        // chair's own block.
        BlockPos chairPos = blockPosition();
        // getDirection comes from the yaw set in sit(), so it is the chair's facing.
        Direction facing = getDirection();
        Vec3 front = safeDismount(passenger, chairPos.relative(facing));
        if (front != null) {
            return front;
        }
        for (int[] offset : DismountHelper.offsetsForDirection(facing)) {
            Vec3 side = safeDismount(passenger, chairPos.offset(offset[0], 0, offset[1]));
            if (side != null) {
                return side;
            }
        }
        Vec3 center = safeDismount(passenger, chairPos);
        return center != null ? center : super.getDismountLocationForPassenger(passenger);
    }

    private Vec3 safeDismount(LivingEntity passenger, BlockPos pos) {
        Vec3 location = DismountHelper.findSafeDismountLocation(
                passenger.getType(), level(), pos, true);
        if (location != null
                && DismountHelper.canDismountTo(level(), location, passenger, Pose.STANDING)) {
            return location;
        }
        return null;
    }

    /**
     * Seats are not meant to outlive a session, so nothing is saved or loaded.
     */
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }
}
