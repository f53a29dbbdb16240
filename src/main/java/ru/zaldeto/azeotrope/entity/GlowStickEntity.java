package ru.zaldeto.azeotrope.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

import ru.zaldeto.azeotrope.block.GlowLightBlock;
import ru.zaldeto.azeotrope.item.GlowColour;
import ru.zaldeto.azeotrope.item.GlowStickItem;
import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzEntities;
import ru.zaldeto.azeotrope.registry.AzItems;

/**
 * The thrown glow stick: flies in an arc, bounces a few times, then settles
 * where it lands. Its light steps down 15 → 13 → 10 → 6 → 0 over its burn, and
 * the entity is discarded when spent.
 *
 * <p>Light comes from a placed {@link GlowLightBlock} kept in step with the
 * current stage; particles fly off while it burns.
 */
public class GlowStickEntity extends ThrowableItemProjectile {

    // Synced burn stage 0..4; settled = lying at rest.
    private static final EntityDataAccessor<Integer> DATA_STAGE =
            SynchedEntityData.defineId(GlowStickEntity.class, EntityDataSerializers.INT);
    /**
     * Once settled the stick skips projectile motion and keeps a light block in place.
     */
    private static final EntityDataAccessor<Boolean> DATA_SETTLED =
            SynchedEntityData.defineId(GlowStickEntity.class, EntityDataSerializers.BOOLEAN);
    // Yaw at rest (deg): the stick lies along this world direction, measured from +X.
    private static final EntityDataAccessor<Float> DATA_LIE_YAW =
            SynchedEntityData.defineId(GlowStickEntity.class, EntityDataSerializers.FLOAT);

    // Ticks spent in each stage, and the light level each stage gives.
    private static final int[] STAGE_TICKS = {900, 450, 300, 150, 100};
    /**
     * Same length as STAGE_TICKS; the last stage gives 0, so the light is cleared for the final
     * 100 ticks.
     */
    private static final int[] STAGE_LIGHT = {15, 13, 10, 6, 0};

    // Below this speed, or on this many bounces, the stick settles.
    private static final double SETTLE_SPEED = 0.09;
    private static final int MAX_BOUNCES = 4;
    private static final int AIRBORNE_LIMIT = 400; // safety cap: settle after this

    private int bounces = 0;
    private int age = 0;
    private BlockPos litPos = null; // where our GlowLightBlock currently sits

    public GlowStickEntity(EntityType<? extends GlowStickEntity> type, Level level) {
        super(type, level);
    }

    public GlowStickEntity(Level level, LivingEntity thrower) {
        super(AzEntities.GLOW_STICK.get(), thrower, level);
    }

    public GlowStickEntity(Level level, double x, double y, double z) {
        super(AzEntities.GLOW_STICK.get(), x, y, z, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_STAGE, 0);
        builder.define(DATA_SETTLED, false);
        builder.define(DATA_LIE_YAW, 0.0F);
    }

    @Override
    protected Item getDefaultItem() {
        return AzItems.glowStick(GlowColour.GREEN).get();
    }

    /** The colour this stick burns with, read off the item it was thrown as. */
    public GlowColour colour() {
        ItemStack stack = getItem();
        return stack.getItem() instanceof GlowStickItem stick ? stick.colour() : GlowColour.GREEN;
    }

    public int stage() {
        return entityData.get(DATA_STAGE);
    }

    public boolean settled() {
        return entityData.get(DATA_SETTLED);
    }

    public float lieYaw() {
        return entityData.get(DATA_LIE_YAW);
    }

    @Override
    protected double getDefaultGravity() {
        return 0.045;
    }

    @Override
    protected boolean canHitEntity(Entity target) {
        return false; // passes through entities
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public void tick() {
        if (settled()) {
            // Lying still: skip projectile motion and collision.
            setDeltaMovement(Vec3.ZERO);
            // Still runs the base entity tick so ageing, fire and removal keep working while the
            // stick lies still.
            baseTick();
        } else {
            super.tick();
        }

        if (level().isClientSide) {
            spark();
            return;
        }

        age++;
        int stage = stageFor(age);
        if (stage != stage()) {
            // Stage follows age: 900 ticks at 15, then 450 at 13, 300 at 10, 150 at 6, 100 at 0.
            entityData.set(DATA_STAGE, stage); // level just stepped down
        }
        // Burns out after 900+450+300+150+100 = 1900 ticks; remove() then clears the light.
        if (age >= total()) {
            discard();
            return;
        }

        // Left falling for too long: let it come to rest here.
        if (!settled() && age >= AIRBORNE_LIMIT) {
            entityData.set(DATA_LIE_YAW, this.random.nextFloat() * 360.0F);
            entityData.set(DATA_SETTLED, true);
            setDeltaMovement(Vec3.ZERO);
            setNoGravity(true);
        }

        if (settled()) {
            keepLight();
        }
    }

    /** Particles flying off while it burns. */
    private void spark() {
        int every = settled() ? 6 : 2;
        if (random.nextInt(every) != 0) return;
        GlowColour c = colour();
        float size = settled() ? 0.6F : 0.8F;
        level().addParticle(new DustParticleOptions(new Vector3f(c.red(), c.green(), c.blue()), size),
                getX(), getY() + (settled() ? 0.05 : 0.1), getZ(), 0, 0, 0);
    }

    /**
     * Sums to 1900 ticks; recomputed on each call.
     */
    private static int total() {
        int sum = 0;
        for (int t : STAGE_TICKS) sum += t;
        return sum;
    }

    private static int stageFor(int ticks) {
        int passed = 0;
        for (int i = 0; i < STAGE_TICKS.length; i++) {
            passed += STAGE_TICKS[i];
            // Age 900 falls in stage 1 because the bounds are exclusive; any age past the end
            // stays in the last stage.
            if (ticks < passed) return i;
        }
        return STAGE_TICKS.length - 1;
    }

    @Override
    protected void onHitBlock(BlockHitResult hit) {
        if (level().isClientSide || settled()) return;

        Direction face = hit.getDirection();
        bounces++;

        Vec3 v = getDeltaMovement();
        // Compared squared; the speed is the one at impact, before any damping.
        boolean slow = v.lengthSqr() < SETTLE_SPEED * SETTLE_SPEED;
        if (slow || bounces >= MAX_BOUNCES) {
            settle(hit);
            return;
        }

        // Reverse and damp the component into the struck face, slow the others.
        double bounceX = face.getAxis() == Direction.Axis.X ? -v.x * 0.35 : v.x * 0.6;
        // Vertical rebounds lose more, keeping only 28%, so bounces off the floor die out faster
        // than off walls.
        double bounceY = face.getAxis() == Direction.Axis.Y ? -v.y * 0.28 : v.y * 0.6;
        double bounceZ = face.getAxis() == Direction.Axis.Z ? -v.z * 0.35 : v.z * 0.6;
        setDeltaMovement(bounceX, bounceY, bounceZ);
        playSound(SoundEvents.GLASS_HIT, 0.25F, 1.7F);
    }

    /** Lay the stick down, pointing the way it was moving. */
    private void settle(BlockHitResult hit) {
        Vec3 v = getDeltaMovement();
        // atan2(z, x) measures from +X, which matches how DATA_LIE_YAW is read.
        float yaw = (float) Math.toDegrees(Math.atan2(v.z, v.x));
        if (v.horizontalDistanceSqr() < 1.0e-4) {
            yaw = this.random.nextFloat() * 360.0F; // fell straight down
        }
        entityData.set(DATA_LIE_YAW, yaw);
        entityData.set(DATA_SETTLED, true);
        setDeltaMovement(Vec3.ZERO);
        setNoGravity(true);

        if (hit.getDirection() == Direction.UP) {
            // Lifts the stick 0.02 above the struck top face so it rests on the surface and not
            // inside it.
            setPos(getX(), hit.getLocation().y + 0.02, getZ());
        }
        playSound(SoundEvents.GLASS_HIT, 0.5F, 1.6F);
        keepLight();
    }

    /** Start or update the placed glow light at our position. */
    private void keepLight() {
        int light = STAGE_LIGHT[stage()];
        BlockPos want = light > 0 ? pickLightPos() : null;

        // Clears the old light when the spot moves or the stage drops to 0, so at most one light
        // block stays lit per stick.
        if (litPos != null && !litPos.equals(want)) {
            GlowLightBlock.clear(level(), litPos);
            litPos = null;
        }
        if (want == null) return;

        BlockState there = level().getBlockState(want);
        // A light placed in water is waterlogged so the water stays.
        boolean water = there.getBlock() == Blocks.WATER
                || (there.is(AzBlocks.GLOW_LIGHT.get()) && there.getValue(GlowLightBlock.WATERLOGGED));
        BlockState lamp = AzBlocks.GLOW_LIGHT.get().defaultBlockState()
                .setValue(GlowLightBlock.LEVEL, light)
                .setValue(GlowLightBlock.WATERLOGGED, water)
                .setValue(GlowLightBlock.COLOUR, colour());
        // Skips setBlock when the state is already right, so the light is not re-placed every
        // tick.
        if (there != lamp) {
            level().setBlock(want, lamp, Block.UPDATE_ALL);
        }
        litPos = want;
    }

    /** Prefer the stick's own cell, else the one above. */
    private BlockPos pickLightPos() {
        BlockPos here = blockPosition();
        if (GlowLightBlock.fits(level(), here)) return here;
        BlockPos above = here.above();
        return GlowLightBlock.fits(level(), above) ? above : null;
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // Server only, since light blocks are world changes; runs for every removal reason.
        if (!level().isClientSide && litPos != null) {
            GlowLightBlock.clear(level(), litPos);
            litPos = null;
        }
        super.remove(reason);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("bounces", bounces);
        tag.putInt("age", age);
        tag.putBoolean("settled", settled());
        tag.putFloat("lieYaw", lieYaw());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        bounces = tag.getInt("bounces");
        age = tag.getInt("age");
        // Stage is not saved; it is derived from age, so the two always agree after loading.
        entityData.set(DATA_STAGE, stageFor(age));
        entityData.set(DATA_SETTLED, tag.getBoolean("settled"));
        entityData.set(DATA_LIE_YAW, tag.getFloat("lieYaw"));
        if (settled()) setNoGravity(true); // resume lying still; keepLight re-places
    }
}
