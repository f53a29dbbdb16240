// Stand-in for Minecraft's Entity: only the members that azeotrope calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentHolder;

import org.jetbrains.annotations.Nullable;

public abstract class Entity extends AttachmentHolder {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.incrementAndGet();
    protected final RandomSource random = RandomSource.create();
    /**
     * Built from two raw random longs, so the UUID's version and variant bits stay random;
     * Minecraft sets them as for a random (version 4) UUID.
     */
    protected UUID uuid = new UUID(random.nextLong(), random.nextLong());
    protected final SynchedEntityData entityData;
    public int tickCount;
    public boolean hurtMarked;
    public double xo;
    public double yo;
    public double zo;
    public float yRotO;
    public float xRotO;
    public float fallDistance;
    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private EntityDimensions dimensions;
    private AABB bb;
    private boolean onGround;
    private boolean noGravity;
    private boolean invisible;
    private boolean shiftKeyDown;
    private boolean customNameVisible;
    private int remainingFireTicks;
    private int ticksFrozen;
    @Nullable
    private Component customName;
    @Nullable
    private RemovalReason removalReason;
    private final List<Entity> passengers = new ArrayList<>();
    @Nullable
    private Entity vehicle;
    @Nullable
    private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        this.bb = dimensions.makeBoundingBox(0, 0, 0);
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    // ---- identity ----

    public EntityType<?> getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    @Nullable
    public MinecraftServer getServer() {
        return level.getServer();
    }

    public net.minecraft.core.RegistryAccess registryAccess() {
        return level.registryAccess();
    }

    /** What this entity hits with; living entities answer with their main-hand item. */
    @Nullable
    public net.minecraft.world.item.ItemStack getWeaponItem() {
        return null;
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    public RandomSource getRandom() {
        return random;
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    // ---- position and motion ----

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    /** Height at a fraction of the bounding box (0 = feet, 1 = top). */
    public double getY(double fraction) {
        return position.y + getBbHeight() * fraction;
    }

    public double getEyeY() {
        return position.y + getEyeHeight();
    }

    public double getRandomX(double spread) {
        return position.x + getBbWidth() * (2.0 * random.nextDouble() - 1.0) * spread;
    }

    public double getRandomZ(double spread) {
        return position.z + getBbWidth() * (2.0 * random.nextDouble() - 1.0) * spread;
    }

    public int getBlockX() {
        return blockPosition.getX();
    }

    public int getBlockY() {
        return blockPosition.getY();
    }

    public int getBlockZ() {
        return blockPosition.getZ();
    }

    public Vec3 position() {
        return position;
    }

    public Vec3 getPosition(float partial) {
        return new Vec3(Mth.lerp(partial, xo, position.x), Mth.lerp(partial, yo, position.y),
                Mth.lerp(partial, zo, position.z));
    }

    public BlockPos blockPosition() {
        return blockPosition;
    }

    public net.minecraft.world.level.ChunkPos chunkPosition() {
        return new net.minecraft.world.level.ChunkPos(blockPosition);
    }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        this.blockPosition = BlockPos.containing(x, y, z);
        this.bb = dimensions.makeBoundingBox(x, y, z);
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.xo = x;
        this.yo = y;
        this.zo = z;
        setYRot(yRot);
        setXRot(xRot);
        this.yRotO = yRot;
        this.xRotO = xRot;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        this.deltaMovement = new Vec3(x, y, z);
    }

    public void push(double x, double y, double z) {
        this.deltaMovement = deltaMovement.add(x, y, z);
        // Sets hurtMarked; Minecraft's push sets its separate impulse flag instead and leaves
        // hurtMarked alone.
        this.hurtMarked = true;
    }

    /**
     * Unlike Minecraft, two entities riding the same vehicle, entities without physics and
     * entities carrying passengers are still pushed here.
     */
    public void push(Entity other) {
        double dx = other.getX() - getX();
        double dz = other.getZ() - getZ();
        double d = Math.max(Math.abs(dx), Math.abs(dz));
        if (d >= 0.01) {
            d = Math.sqrt(d);
            dx = dx / d * Math.min(1.0, 1.0 / d) * 0.05;
            dz = dz / d * Math.min(1.0, 1.0 / d) * 0.05;
            if (isPushable()) {
                push(-dx, 0.0, -dz);
            }
            if (other.isPushable()) {
                other.push(dx, 0.0, dz);
            }
        }
    }

    public boolean isPushable() {
        return false;
    }

    public boolean isPushedByFluid() {
        return true;
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public float getViewYRot(float partial) {
        return Mth.lerp(partial, yRotO, yRot);
    }

    public float getViewXRot(float partial) {
        return Mth.lerp(partial, xRotO, xRot);
    }

    public void setYBodyRot(float rot) {
    }

    /** The horizontal direction the entity faces. */
    public Direction getDirection() {
        return Direction.fromYRot(yRot);
    }

    public Vec3 getLookAngle() {
        return getViewVector(1.0f);
    }

    public Vec3 getViewVector(float partial) {
        return calculateViewVector(getViewXRot(partial), getViewYRot(partial));
    }

    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double cosYaw = Math.cos(yaw);
        double sinYaw = Math.sin(yaw);
        double cosPitch = Math.cos(pitch);
        double sinPitch = Math.sin(pitch);
        return new Vec3(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }

    /** The block (or fluid) the entity looks at within the distance, or a miss at the end. */
    public net.minecraft.world.phys.HitResult pick(double distance, float partial, boolean fluids) {
        Vec3 eye = getEyePosition(partial);
        Vec3 to = eye.add(getViewVector(partial).scale(distance));
        return level.clip(new net.minecraft.world.level.ClipContext(eye, to,
                net.minecraft.world.level.ClipContext.Block.OUTLINE,
                fluids ? net.minecraft.world.level.ClipContext.Fluid.ANY : net.minecraft.world.level.ClipContext.Fluid.NONE,
                this));
    }

    public Vec3 getEyePosition() {
        return new Vec3(position.x, getEyeY(), position.z);
    }

    public Vec3 getEyePosition(float partial) {
        return new Vec3(Mth.lerp(partial, xo, position.x), Mth.lerp(partial, yo, position.y) + getEyeHeight(),
                Mth.lerp(partial, zo, position.z));
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = position.x - x;
        double dy = position.y - y;
        double dz = position.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 pos) {
        return distanceToSqr(pos.x, pos.y, pos.z);
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position());
    }

    public boolean onGround() {
        return onGround;
    }

    public void resetFallDistance() {
        this.fallDistance = 0.0f;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean isInWater() {
        // Reads the fluid at the feet block at call time; in Minecraft this is a flag refreshed
        // each tick from the fluids the bounding box touches.
        return level.getFluidState(blockPosition).is(net.minecraft.tags.FluidTags.WATER);
    }

    public boolean isEyeInFluid(net.minecraft.tags.TagKey<net.minecraft.world.level.material.Fluid> fluid) {
        return level.getFluidState(BlockPos.containing(position.x, getEyeY(), position.z)).is(fluid);
    }

    // ---- size ----

    public EntityDimensions getDimensions(Pose pose) {
        return dimensions;
    }

    public AABB getBoundingBox() {
        return bb;
    }

    public float getBbWidth() {
        return dimensions.width();
    }

    public float getBbHeight() {
        return dimensions.height();
    }

    public float getEyeHeight() {
        return dimensions.eyeHeight();
    }

    public AABB getLocalBoundsForPose(Pose pose) {
        return getDimensions(pose).makeBoundingBox(0, 0, 0);
    }

    // ---- lifecycle ----

    public void tick() {
        baseTick();
    }

    public void baseTick() {
        this.xo = position.x;
        this.yo = position.y;
        this.zo = position.z;
        this.yRotO = yRot;
        this.xRotO = xRot;
        // Burning only counts down here; Minecraft also deals fire damage once a second to a
        // burning entity that is not fire-immune.
        if (remainingFireTicks > 0) {
            remainingFireTicks--;
        }
        // Whatever falls far below the world is gone.
        if (position.y < level.getMinBuildHeight() - 64) {
            discard();
        }
        tickCount++;
    }

    /**
     * Moves by the motion. Falling, the entity lands on the top of the first block collision
     * shape it passes (its vertical motion then stops); sideways, blocks are not collided with.
     */
    protected void moveAndLand() {
        Vec3 motion = deltaMovement;
        double nx = position.x + motion.x;
        double ny = position.y + motion.y;
        double nz = position.z + motion.z;
        boolean landed = false;
        if (motion.y <= 0.0) {
            int x = Mth.floor(nx);
            int z = Mth.floor(nz);
            for (int y = Mth.floor(position.y - 1.0e-4); y >= Mth.floor(ny - 1.0e-4); y--) {
                BlockPos at = new BlockPos(x, y, z);
                net.minecraft.world.phys.shapes.VoxelShape shape = level.getBlockState(at).getCollisionShape(level, at);
                if (shape.isEmpty()) {
                    continue;
                }
                double top = y + shape.max(Direction.Axis.Y);
                if (top <= position.y + 1.0e-4 && top >= ny - 1.0e-4) {
                    ny = top;
                    landed = true;
                    break;
                }
            }
        }
        setPos(nx, ny, nz);
        onGround = landed;
        if (landed) {
            deltaMovement = new Vec3(motion.x, 0.0, motion.z);
        }
    }

    /**
     * The part of a movement that the box can make before it meets a block collision shape (or one of the extra
     * shapes), cut along Y, then X, then Z.
     */
    public static Vec3 collideBoundingBox(@Nullable Entity entity, Vec3 movement, AABB box, Level level,
                                         List<net.minecraft.world.phys.shapes.VoxelShape> extraShapes) {
        if (movement.lengthSqr() == 0.0) {
            return movement;
        }
        AABB swept = box.expandTowards(movement).inflate(1.0e-7);
        List<AABB> obstacles = new ArrayList<>();
        for (net.minecraft.world.phys.shapes.VoxelShape shape : extraShapes) {
            obstacles.addAll(shape.toAabbs());
        }
        net.minecraft.world.phys.shapes.CollisionContext ctx = entity == null
                ? net.minecraft.world.phys.shapes.CollisionContext.empty()
                : net.minecraft.world.phys.shapes.CollisionContext.of(entity);
        for (int x = Mth.floor(swept.minX); x <= Mth.floor(swept.maxX); x++) {
            for (int y = Mth.floor(swept.minY) - 1; y <= Mth.floor(swept.maxY); y++) {
                for (int z = Mth.floor(swept.minZ); z <= Mth.floor(swept.maxZ); z++) {
                    BlockPos at = new BlockPos(x, y, z);
                    for (AABB part : level.getBlockState(at).getCollisionShape(level, at, ctx).toAabbs()) {
                        obstacles.add(part.move(at));
                    }
                }
            }
        }
        // Y is always cut first and X always before Z; Minecraft cuts Z before X when the Z
        // movement is the larger of the two.
        double dy = clipAxis(obstacles, box, movement.y, 1);
        box = box.move(0.0, dy, 0.0);
        double dx = clipAxis(obstacles, box, movement.x, 0);
        box = box.move(dx, 0.0, 0.0);
        double dz = clipAxis(obstacles, box, movement.z, 2);
        return new Vec3(dx, dy, dz);
    }

    /** How far the box may go along one axis (0 = X, 1 = Y, 2 = Z) before it touches an obstacle. */
    private static double clipAxis(List<AABB> obstacles, AABB box, double move, int axis) {
        final double eps = 1.0e-7;
        for (AABB o : obstacles) {
            boolean overlapX = axis == 0 || (o.maxX > box.minX + eps && o.minX < box.maxX - eps);
            boolean overlapY = axis == 1 || (o.maxY > box.minY + eps && o.minY < box.maxY - eps);
            boolean overlapZ = axis == 2 || (o.maxZ > box.minZ + eps && o.minZ < box.maxZ - eps);
            if (!overlapX || !overlapY || !overlapZ) {
                continue;
            }
            double boxMin = axis == 0 ? box.minX : axis == 1 ? box.minY : box.minZ;
            double boxMax = axis == 0 ? box.maxX : axis == 1 ? box.maxY : box.maxZ;
            double oMin = axis == 0 ? o.minX : axis == 1 ? o.minY : o.minZ;
            double oMax = axis == 0 ? o.maxX : axis == 1 ? o.maxY : o.maxZ;
            if (move > 0.0 && oMin >= boxMax - eps) {
                move = Math.min(move, oMin - boxMax);
            } else if (move < 0.0 && oMax <= boxMin + eps) {
                move = Math.max(move, oMax - boxMin);
            }
        }
        return move;
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public void remove(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
        }
        // Riders are ejected and this entity's own ride ends for every reason; Minecraft ends its
        // own ride only for reasons that destroy it, such as being killed or discarded.
        ejectPassengers();
        stopRiding();
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public boolean shouldBeSaved() {
        // Ignores whether the entity rides something; Minecraft does not save a passenger on its
        // own, since it is written out with its vehicle.
        return (removalReason == null || removalReason == RemovalReason.UNLOADED_TO_CHUNK) && type.canSerialize();
    }

    public boolean hurt(DamageSource source, float amount) {
        // Returns true for any damage that is not blocked; Minecraft's base Entity marks itself
        // hurt but returns false, leaving actual damage to subclasses.
        return !isInvulnerableTo(source);
    }

    public boolean isInvulnerableTo(DamageSource source) {
        // Only removal makes an entity invulnerable here; Minecraft also honours the invulnerable
        // flag, unless the damage bypasses it, and fire immunity against fire damage.
        return isRemoved();
    }

    public boolean fireImmune() {
        return type.fireImmune();
    }

    public void igniteForSeconds(float seconds) {
        if (!fireImmune()) {
            remainingFireTicks = Math.max(remainingFireTicks, Mth.floor(seconds * 20.0f));
        }
    }

    public void clearFire() {
        remainingFireTicks = 0;
    }

    public void setTicksFrozen(int ticks) {
        this.ticksFrozen = ticks;
    }

    // ---- state flags ----

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        this.shiftKeyDown = down;
    }

    public boolean isSpectator() {
        return false;
    }

    // ---- names ----

    public Component getName() {
        return customName != null ? customName : getTypeName();
    }

    protected Component getTypeName() {
        return type.getDescription();
    }

    public Component getDisplayName() {
        return getName();
    }

    @Nullable
    public Component getCustomName() {
        return customName;
    }

    public void setCustomName(@Nullable Component name) {
        this.customName = name;
    }

    public boolean hasCustomName() {
        return customName != null;
    }

    public void setCustomNameVisible(boolean visible) {
        this.customNameVisible = visible;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    // ---- sound ----

    public void playSound(SoundEvent sound, float volume, float pitch) {
        level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
    }

    public SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }

    protected void playStepSound(BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
    }

    /** A player right-clicks this entity; nothing happens unless a subclass reacts. */
    public net.minecraft.world.InteractionResult interact(net.minecraft.world.entity.player.Player player,
                                                          net.minecraft.world.InteractionHand hand) {
        return net.minecraft.world.InteractionResult.PASS;
    }

    // ---- riding ----

    public boolean isVehicle() {
        return !passengers.isEmpty();
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    @Nullable
    public Entity getVehicle() {
        return vehicle;
    }

    public boolean startRiding(Entity mount) {
        // Checks only self, removal and a repeat of the same mount; Minecraft also refuses mounts
        // that would form a loop of riders and asks the vehicle whether it accepts the passenger.
        if (mount == this || mount.isRemoved() || vehicle == mount) {
            return false;
        }
        stopRiding();
        this.vehicle = mount;
        mount.passengers.add(this);
        mount.positionRider(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            Entity old = vehicle;
            vehicle = null;
            old.passengers.remove(this);
            if (this instanceof LivingEntity living) {
                Vec3 to = old.getDismountLocationForPassenger(living);
                setPos(to);
            }
        }
    }

    public void ejectPassengers() {
        for (Entity passenger : List.copyOf(passengers)) {
            passenger.stopRiding();
        }
    }

    public void positionRider(Entity rider) {
        positionRider(rider, Entity::setPos);
    }

    protected void positionRider(Entity rider, MoveFunction move) {
        Vec3 at = getPassengerRidingPosition(rider).subtract(rider.getVehicleAttachmentPoint(this));
        move.accept(rider, at.x, at.y, at.z);
    }

    public Vec3 getPassengerRidingPosition(Entity rider) {
        return position.add(0.0, type.passengerAttachment(), 0.0);
    }

    /** Where on this rider the vehicle holds it, relative to its feet. */
    public Vec3 getVehicleAttachmentPoint(Entity vehicle) {
        return new Vec3(0.0, -type.ridingOffset(), 0.0);
    }

    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        return new Vec3(getX(), getBoundingBox().maxY, getZ());
    }

    // ---- saving ----

    @FunctionalInterface
    public interface MoveFunction {
        void accept(Entity entity, double x, double y, double z);
    }

    public enum RemovalReason {
        KILLED,
        DISCARDED,
        UNLOADED_TO_CHUNK,
        UNLOADED_WITH_PLAYER,
        CHANGED_DIMENSION
    }
}
