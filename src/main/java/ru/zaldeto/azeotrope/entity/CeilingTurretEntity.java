/*
 * A hostile, stationary turret mob that slides out of a hatch housing at a block position, tracks
 * a player and fires bursts of bolts, then slides back in after losing sight. On the server, each
 * tick checks the housing through TurretHatchBlock.alive and pins the body to its mount. It then
 * drops invalid targets and counts ticks without line of sight, after which it either retracts
 * (closing the hatch and discarding itself) or deploys, aims and fires. Deploy progress, aim
 * angles and mount direction live in synced entity data, which the client copies into
 * previous/current pairs for interpolated rendering. anchor must be called before the first server
 * tick, or the turret discards itself; within this code, alert is the only place a target is set,
 * and hurt calls it.
 */
package ru.zaldeto.azeotrope.entity;

import com.mojang.math.Axis;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import ru.zaldeto.azeotrope.block.TurretHatchBlock;
import ru.zaldeto.azeotrope.registry.AzEntities;
import ru.zaldeto.azeotrope.registry.AzSounds;

public class CeilingTurretEntity extends Mob implements Enemy {
    /**
     * How far the hanging body sits below the bottom face of its housing, used only for the DOWN
     * mount.
     */
    public static final float HEIGHT = 0.7f;
    public static final float HIDE = 0.55f;

    /** Detection radius. */
    public static final double RANGE = 24.0;
    /**
     * Maximum change in degrees per tick, applied separately to yaw and pitch.
     */
    private static final float TURN = 10.0f;
    /**
     * Firing is allowed only when the larger remaining aim error returned by aimAt is below this
     * many degrees.
     */
    private static final float AIM_TOLERANCE = 4.0f;
    private static final int BURST = 6;
    /**
     * Because a tick that decrements cooldown returns without firing, a gap of 3 puts shots 4
     * ticks apart: 3, 2, 1, 0, then fire on the next tick.
     */
    private static final int SHOT_GAP = 3;
    private static final int RELOAD = 30;
    /** Ticks without line of sight before the turret slides back in. */
    private static final int LOST_LIMIT = 100;

    /**
     * Deploy progress from 0 (hidden) to 1 (out), stepped by 0.05 per tick, so a full slide in or
     * out takes 20 ticks.
     */
    private static final EntityDataAccessor<Float> DEPLOY =
            SynchedEntityData.defineId(CeilingTurretEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> AIM_YAW =
            SynchedEntityData.defineId(CeilingTurretEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> AIM_PITCH =
            SynchedEntityData.defineId(CeilingTurretEntity.class, EntityDataSerializers.FLOAT);
    /**
     * DOWN means hanging below the housing; any other value selects the sideways mount in
     * deployedPosition, mountRotation and pivotHeight.
     */
    private static final EntityDataAccessor<Direction> EXIT_DIRECTION =
            SynchedEntityData.defineId(CeilingTurretEntity.class, EntityDataSerializers.DIRECTION);

    @Nullable
    private BlockPos anchor;
    @Nullable
    private Player target;
    /**
     * Consecutive ticks without line of sight; it also grows while there is no target, so an idle
     * turret retracts after 101 ticks.
     */
    private int lost;
    /**
     * Once set, only alert clears it; while true the turret neither aims nor fires.
     */
    private boolean retracting;
    private int cooldown;
    private int shots;
    private boolean leftBarrel;

    /**
     * Previous and current values of the synced state, written only in the client branch of tick
     * and used for partial-tick interpolation.
     */
    public float oDeploy;
    public float oYaw;
    public float oPitch;
    private float cDeploy;
    private float cYaw;
    private float cPitch;

    public CeilingTurretEntity(EntityType<? extends CeilingTurretEntity> type, Level level) {
        super(type, level);
        setNoGravity(true);
        setPersistenceRequired();
        this.xpReward = 5;
    }

    public static AttributeSupplier.Builder attributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 30.0)
                .add(Attributes.ARMOR, 4.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.FOLLOW_RANGE, RANGE);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DEPLOY, 0.0f);
        builder.define(AIM_YAW, 0.0f);
        builder.define(AIM_PITCH, 30.0f);
        builder.define(EXIT_DIRECTION, Direction.DOWN);
    }

    /**
     * Stores an immutable copy of the housing position and the mount direction, then places the
     * body at its deployed spot.
     */
    public void anchor(BlockPos housing, Direction facing) {
        this.anchor = housing.immutable();
        this.entityData.set(EXIT_DIRECTION, facing);
        Vec3 pos = deployedPosition(housing, facing);
        moveTo(pos.x, pos.y, pos.z, 0, 0);
    }

    /**
     * Where the deployed body sits for a housing in direction `facing`:
     * hanging below the housing, or projecting out of it sideways.
     */
    private Vec3 deployedPosition(BlockPos housing, Direction facing) {
        if (facing == Direction.DOWN) {
            return Vec3.atBottomCenterOf(housing).add(0.0, -HEIGHT, 0.0);
        }
        // For sideways mounts the body is pushed out from the housing centre by 1.2 minus the eye
        // height along the facing, and lowered by 0.35.
        double reach = (double) 1.2f - getEyeHeight();
        return Vec3.atCenterOf(housing).add(
                facing.getStepX() * reach,
                -0.35f,
                facing.getStepZ() * reach);
    }

    public Direction exitDirection() {
        return this.entityData.get(EXIT_DIRECTION);
    }

    /**
     * Rotation of the body for a sideways mount; identity when the turret
     * hangs straight down. Aiming works in the space this rotation defines.
     */
    public Quaternionf mountRotation() {
        Direction facing = exitDirection();
        if (facing == Direction.DOWN) {
            return new Quaternionf();
        }
        // The quaternion product applies the 90° tilt about X first, then the yaw; for NORTH,
        // toYRot is 180, so only the tilt remains.
        return Axis.YP.rotationDegrees(180 - facing.toYRot()).mul(Axis.XP.rotationDegrees(90));
    }

    /** Pivot height above the entity's position (eye height when hanging down). */
    public float pivotHeight() {
        return exitDirection() == Direction.DOWN ? getEyeHeight() : 0.35f;
    }

    @Nullable
    public BlockPos anchor() {
        return anchor;
    }

    /** Targets `player` and cancels any retraction. */
    public void alert(Player player) {
        this.target = player;
        this.lost = 0;
        this.retracting = false;
    }

    public float deploy(float partial) {
        return Mth.lerp(partial, oDeploy, cDeploy);
    }

    public float yaw(float partial) {
        // rotLerp takes the short way across the ±180 wrap, unlike the plain lerp used for pitch
        // and deploy.
        return Mth.rotLerp(partial, oYaw, cYaw);
    }

    public float pitch(float partial) {
        return Mth.lerp(partial, oPitch, cPitch);
    }

    @Override
    public void tick() {
        super.tick();

        // The client only shifts the synced values into the interpolation pair and returns; all
        // targeting and firing run on the server.
        if (level().isClientSide) {
            oDeploy = cDeploy;
            oYaw = cYaw;
            oPitch = cPitch;
            cDeploy = this.entityData.get(DEPLOY);
            cYaw = this.entityData.get(AIM_YAW);
            cPitch = this.entityData.get(AIM_PITCH);
            return;
        }

        Direction facing = exitDirection();
        // The turret removes itself when it was never anchored, its chunk is unloaded, or the
        // housing no longer passes TurretHatchBlock.alive.
        if (anchor == null || !level().hasChunkAt(anchor)
                || !TurretHatchBlock.alive(level(), anchor, facing)) {
            discard();
            return;
        }

        // Re-pinning the position, motion and body rotation every tick keeps the mob fixed; where
        // the gun points is carried only by AIM_YAW and AIM_PITCH.
        Vec3 pos = deployedPosition(anchor, facing);
        setPos(pos.x, pos.y, pos.z);
        setDeltaMovement(Vec3.ZERO);
        setYRot(0);
        yBodyRot = 0;
        yHeadRot = 0;

        float deploy = this.entityData.get(DEPLOY);

        // The target is dropped when dead, removed, in creative or spectator mode, in another
        // level, or farther than 24 blocks (squared distance above 576).
        if (target != null && (!target.isAlive() || target.isRemoved()
                || target.isCreative() || target.isSpectator()
                || target.level() != level()
                || target.distanceToSqr(this) > RANGE * RANGE)) {
            target = null;
        }

        boolean seen = target != null && sees(target);
        this.lost = seen ? 0 : lost + 1;
        if (lost > LOST_LIMIT) {
            this.retracting = true;
        }

        // Retraction returns early every tick, and once deploy reaches 0 the hatch is closed and
        // the entity discarded.
        if (retracting) {
            deploy = Math.max(0f, deploy - 0.05f);
            this.entityData.set(DEPLOY, deploy);
            if (deploy <= 0f) {
                TurretHatchBlock.close(level(), anchor);
                discard();
            }
            return;
        }

        if (deploy < 1f) {
            deploy = Math.min(1f, deploy + 0.05f);
            this.entityData.set(DEPLOY, deploy);
            if (deploy >= 1f) {
                // Reaching full deployment sets a 10-tick delay before the first shot.
                this.cooldown = 10;
            }
        }

        if (!seen) {
            return;
        }
        // Aiming continues while still deploying or on Peaceful, so the gun is already on target
        // when firing becomes possible.
        float error = aimAt(target);
        if (deploy < 1f || level().getDifficulty() == Difficulty.PEACEFUL) {
            return;
        }
        if (cooldown > 0) {
            cooldown--;
            return;
        }
        // If the error is too large, nothing fires and cooldown stays at 0, so the next aligned
        // tick fires at once; after the sixth shot, the 30-tick reload starts.
        if (error < AIM_TOLERANCE) {
            shoot(target);
            shots++;
            if (shots >= BURST) {
                shots = 0;
                cooldown = RELOAD;
            } else {
                cooldown = SHOT_GAP;
            }
        }
    }

    private Vec3 muzzle() {
        return position().add(0, pivotHeight(), 0);
    }

    /**
     * A block raycast from the muzzle to the hitbox centre, ignoring fluids. A hit still counts as
     * seen when its squared distance is at least the full squared distance minus 0.25; at 10
     * blocks, that means a hit at about 9.99 blocks or more.
     */
    private boolean sees(Player player) {
        Vec3 from = muzzle();
        Vec3 to = player.getBoundingBox().getCenter();
        BlockHitResult hit = level().clip(new ClipContext(
                from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        return hit.getType() == HitResult.Type.MISS
                || hit.getLocation().distanceToSqr(from) >= from.distanceToSqr(to) - 0.25;
    }

    /**
     * Rate-limited slew toward the player. Returns the remaining error
     * in degrees.
     */
    private float aimAt(Player player) {
        Vec3 d = player.getBoundingBox().getCenter().subtract(muzzle());
        if (exitDirection() != Direction.DOWN) {
            // aim in mount space so yaw/pitch mean the same as for a hanging turret
            d = new Vec3(mountRotation().transformInverse(d.toVector3f()));
        }
        double h = Math.sqrt(d.x * d.x + d.z * d.z);
        // Yaw 0 points along -Z and 90 along +X. Pitch is positive when the target is below, so
        // the default of 30 points the gun downward.
        float wantYaw = (float) Math.toDegrees(Math.atan2(d.x, -d.z));
        float wantPitch = (float) Math.toDegrees(Math.atan2(-d.y, h));

        float yaw = this.entityData.get(AIM_YAW);
        float pitch = this.entityData.get(AIM_PITCH);
        // Wrapping makes the turn go the short way: from 170 toward -170, the raw difference of
        // -340 wraps to 20, so yaw steps by +10.
        float dy = Mth.wrapDegrees(wantYaw - yaw);
        float dp = wantPitch - pitch;
        yaw += Mth.clamp(dy, -TURN, TURN);
        pitch += Mth.clamp(dp, -TURN, TURN);
        this.entityData.set(AIM_YAW, Mth.wrapDegrees(yaw));
        this.entityData.set(AIM_PITCH, pitch);

        // The returned error is measured after this tick's step: a 25° yaw offset steps by 10 and
        // returns 15, which is too large to fire.
        float remainYaw = Math.abs(Mth.wrapDegrees(wantYaw - yaw));
        float remainPitch = Math.abs(wantPitch - pitch);
        return Math.max(remainYaw, remainPitch);
    }

    private void shoot(Player player) {
        Vec3 from = barrelTip(leftBarrel ? -1.5 : 1.5);
        leftBarrel = !leftBarrel;

        // Aim at the centre of the player's hitbox, with Gaussian spread
        // growing with distance.
        Vec3 centre = player.getBoundingBox().getCenter();
        // The standard deviation per axis is 0.02 blocks per block of range, for example 0.2 at 10
        // blocks.
        double spread = 0.02 * from.distanceTo(centre);
        Vec3 aim = centre.add(
                random.nextGaussian() * spread,
                random.nextGaussian() * spread,
                random.nextGaussian() * spread);
        Vec3 dir = aim.subtract(from).normalize();

        TurretBoltEntity bolt = AzEntities.TURRET_BOLT.get().create(level());
        if (bolt == null) {
            return;
        }
        bolt.setOwner(this);
        // The bolt is lowered by half its height so that its box is centred on the muzzle point.
        bolt.moveTo(from.x, from.y - bolt.getBbHeight() * 0.5, from.z, 0, 0);
        // The inaccuracy is 0 because the Gaussian spread is already in dir.
        bolt.shoot(dir.x, dir.y, dir.z, 2.4f, 0f);
        level().addFreshEntity(bolt);

        if (level() instanceof ServerLevel server) {
            server.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                    from.x, from.y, from.z, 2, 0.02, 0.02, 0.02, 0.05);
        }
        // With a null player, the sound reaches everyone nearby; pitch varies from 0.95 to 1.05.
        level().playSound(null, from.x, from.y, from.z,
                AzSounds.TURRET_SHOT.get(), SoundSource.HOSTILE,
                1f, 0.95f + random.nextFloat() * 0.1f);
    }

    /**
     * Muzzle point `side` pixels along the crossbar, 8.5 px down the barrel,
     * both rotated with the gun. The two crossbar ends fire alternately
     * (`side` = ±1.5).
     */
    private Vec3 barrelTip(double side) {
        double yaw = Math.toRadians(this.entityData.get(AIM_YAW));
        double pitch = Math.toRadians(this.entityData.get(AIM_PITCH));

        // barrel points down -Z in model space
        double y0 = 0.0;
        double z0 = -8.5;
        // The barrel vector (0, 0, -8.5) is rotated by pitch about X, then the crossbar offset is
        // rotated by yaw about Y. At yaw 0 and pitch 0 with side 1.5, the result is (-0.09375, 0,
        // -0.53125) blocks; at pitch 90, it is 0.53 blocks straight down.
        double y1 = y0 * Math.cos(pitch) - z0 * Math.sin(pitch);
        double z1 = y0 * Math.sin(pitch) + z0 * Math.cos(pitch);
        double x2 = side * Math.cos(yaw) + z1 * Math.sin(yaw);
        double z2 = -side * Math.sin(yaw) + z1 * Math.cos(yaw);

        // model pixels -> world offset, then the mount's rotation for a
        // sideways turret; relative to the pivot
        Vec3 offset = new Vec3(-x2 / 16.0, -y1 / 16.0, z2 / 16.0);
        if (exitDirection() != Direction.DOWN) {
            Vector3f rotated = mountRotation().transform(offset.toVector3f());
            offset = new Vec3(rotated);
        }
        return muzzle().add(offset);
    }

    /**
     * Degrees of slewing in the last tick.
     */
    public float turning() {
        // Deploy change is scaled by 90, so one 0.05 slide step counts as 4.5 degrees. On the
        // server, the interpolation fields stay at their defaults, so the result is 0.
        return Math.abs(Mth.wrapDegrees(cYaw - oYaw))
                + Math.abs(cPitch - oPitch)
                + Math.abs(cDeploy - oDeploy) * 90f;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Apart from damage that bypasses invulnerability, the turret is immune while less than
        // half deployed, and always immune to in-wall, drowning and fall damage.
        if (!source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            // Inside the hull — nothing to hit.
            if (this.entityData.get(DEPLOY) < 0.5f
                    || source.is(DamageTypes.IN_WALL)
                    || source.is(DamageTypes.DROWN)
                    || source.is(DamageTypeTags.IS_FALL)) {
                return true;
            }
        }
        return super.isInvulnerableTo(source);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        boolean hurt = super.hurt(source, amount);
        // Only damage that actually lands and comes from a non-creative player retargets the
        // turret. Because alert clears retraction, hitting a retracting turret makes it deploy
        // again.
        if (hurt && !level().isClientSide && source.getEntity() instanceof Player p
                && !p.isCreative()) {
            alert(p);
        }
        return hurt;
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        if (!level().isClientSide && anchor != null) {
            // Killing the turret wrecks its housing, while the retraction path closes the housing
            // instead.
            TurretHatchBlock.wreck(level(), anchor);
        }
    }

    @Override
    protected void tickDeath() {
        // The turret is removed on the first death tick, with an explosion and sparks, instead of
        // going through the inherited death timer.
        if (!level().isClientSide && !isRemoved()) {
            if (level() instanceof ServerLevel server) {
                server.sendParticles(ParticleTypes.EXPLOSION,
                        getX(), getY(0.5), getZ(), 1, 0, 0, 0, 0);
                server.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                        getX(), getY(0.5), getZ(), 20, 0.3, 0.3, 0.3, 0.2);
            }
            remove(RemovalReason.KILLED);
        }
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.IRON_GOLEM_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.GENERIC_EXPLODE.value();
    }

    @Override
    protected float getSoundVolume() {
        return 0.6f;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public void push(Entity entity) {
    }

    @Override
    protected void doPush(Entity entity) {
    }

    @Override
    public boolean isPushedByFluid() {
        return false;
    }

    @Override
    public boolean shouldBeSaved() {
        // Never written to disk.
        return false;
    }

    /**
     * Never despawns.
     */
    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    @Override
    public boolean canBeLeashed() {
        return false;
    }

}
