/*
 * A thrown grenade that explodes when its fuse runs out, or on its first hit if it has a contact
 * fuse. A sticky grenade clings to the block it hits, and other grenades bounce. On exploding it
 * sends particles, adds contamination at its block, plays a sound and sets off a TNT-style
 * explosion with the mod's blast damage, then removes itself. Only the stuck flag is synchronised
 * to clients, so they skip projectile motion and keep drawing sparks. Fuse, fuse mode and the
 * anchor block are counted on the server and kept in saved data.
 */
package ru.zaldeto.azeotrope.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

import ru.zaldeto.azeotrope.item.BavariumGrenadeItem;
import ru.zaldeto.azeotrope.registry.AzEntities;
import ru.zaldeto.azeotrope.registry.AzItems;
import ru.zaldeto.azeotrope.world.AzDamage;
import ru.zaldeto.azeotrope.world.Contamination;

public class BavariumGrenadeEntity extends ThrowableItemProjectile {

    /**
     * Explosion radius passed to explode.
     */
    public static final float POWER = 6.0F;
    /**
     * Default fuse in ticks.
     */
    public static final int FUSE = 80;

    /**
     * Contamination added at the blast's block.
     */
    private static final int DIRT = 450;

    /**
     * Counted down only on the server.
     */
    private int fuse = FUSE;
    private boolean contact = false;
    private boolean sticky = false;
    private static final EntityDataAccessor<Boolean> STUCK = SynchedEntityData.defineId(BavariumGrenadeEntity.class, EntityDataSerializers.BOOLEAN);
    @Nullable
    private BlockPos stuckTo = null;

    public BavariumGrenadeEntity(EntityType<? extends BavariumGrenadeEntity> type, Level level) {
        super(type, level);
    }

    public BavariumGrenadeEntity(Level level, LivingEntity thrower) {
        super(AzEntities.BAVARIUM_GRENADE.get(), thrower, level);
    }

    public BavariumGrenadeEntity(Level level, double x, double y, double z) {
        super(AzEntities.BAVARIUM_GRENADE.get(), x, y, z, level);
    }

    /**
     * A remaining value of zero or less is raised to 1, so the grenade explodes on the next server
     * tick.
     */
    public void arm(int remaining, boolean contactFuse) {
        this.fuse = Math.max(1, remaining);
        this.contact = contactFuse;
    }

    /**
     * Only CONTACT sets the contact fuse and only STICKY sets sticking; any other kind bounces on
     * a timed fuse.
     */
    public void arm(int remaining, BavariumGrenadeItem.Kind kind) {
        arm(remaining, kind == BavariumGrenadeItem.Kind.CONTACT);
        this.sticky = kind == BavariumGrenadeItem.Kind.STICKY;
    }

    @Override
    protected double getDefaultGravity() {
        return 0.04D;
    }

    public boolean isStuck() {
        return entityData.get(STUCK);
    }

    @Override
    protected Item getDefaultItem() {
        return AzItems.BAVARIUM_GRENADE.get();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(STUCK, false);
    }

    @Override
    public void tick() {
        // While stuck, the projectile tick is skipped, so there is no motion or hit detection.
        if (isStuck()) {
            tickStuck();
            return;
        }
        super.tick();
        // Clients only draw sparks and never count the fuse.
        if (level().isClientSide) {
            level().addParticle(spark(), getX(), getY() + 0.1D, getZ(), 0.0D, 0.0D, 0.0D);
            return;
        }
        // Pre-decrement: a fuse of 1 explodes on this tick.
        if (--fuse <= 0) blow();
    }

    private void tickStuck() {
        // Runs basic entity upkeep without the projectile movement in super.tick.
        baseTick();
        setDeltaMovement(Vec3.ZERO);
        if (level().isClientSide) {
            level().addParticle(spark(), getX(), getY() + 0.1D, getZ(), 0.0D, 0.0D, 0.0D);
            return;
        }
        // Fall off once the block it clung to no longer has a collision shape.
        if (stuckTo != null && level().getBlockState(stuckTo).getCollisionShape(level(), stuckTo).isEmpty()) {
            unstick();
        }
        if (--fuse <= 0) blow();
    }

    /**
     * sticky stays set, so the grenade can cling to the next block it hits.
     */
    private void unstick() {
        entityData.set(STUCK, false);
        setNoGravity(false);
        stuckTo = null;
    }

    private Vector3f separationGlow() {
        return new Vector3f(0.18F, 0.85F, 0.82F);
    }

    private ParticleOptions spark() {
        return new DustParticleOptions(separationGlow(), 1.0F);
    }

    @Override
    protected void onHit(HitResult result) {
        // Hits are resolved only on the server.
        if (level().isClientSide) return;
        // The contact fuse takes precedence over sticking.
        if (contact) {
            blow();
            return;
        }
        // Only block hits stick; a sticky grenade that hits an entity bounces.
        if (sticky && result instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK) {
            stick(hit);
            return;
        }
        // Bounce: horizontal speed drops to 20% and vertical speed reverses at 30%, e.g. (0.5,
        // -0.4, 0) becomes (0.1, 0.12, 0). The grenade is not discarded, so it keeps flying.
        Vec3 v = getDeltaMovement();
        setDeltaMovement(v.x * 0.2D, v.y * -0.3D, v.z * 0.2D);
        playSound(SoundEvents.METAL_HIT, 0.5F, 1.4F);
    }

    private void stick(BlockHitResult hit) {
        Vec3 at = hit.getLocation();
        Direction face = hit.getDirection();
        // The grenade moves off the face by half its height plus 0.01. E.g. with a height of 0.25
        // on a top face, y rises by 0.135 - 0.125 = 0.01, so its bottom sits just above the block.
        // On a side face the box is centred vertically on the hit point.
        double lift = getBbHeight() / 2.0D + 0.01D;
        Vec3 pos = at.add(face.getStepX() * lift, face.getStepY() * lift - getBbHeight() / 2.0D,
                face.getStepZ() * lift);
        setPos(pos.x, pos.y, pos.z);
        setDeltaMovement(Vec3.ZERO);
        setNoGravity(true);
        this.stuckTo = hit.getBlockPos();
        entityData.set(STUCK, true);
    }

    private void blow() {
        // Only a server level can send particles and explode; on a client nothing happens.
        if (!(level() instanceof ServerLevel server)) return;
        server.sendParticles(new DustParticleOptions(
                        separationGlow(), 3.0F),
                getX(), getY() + 0.4D, getZ(), 60, 1.0D, 0.8D, 1.0D, 0.0D);
        server.sendParticles(ParticleTypes.LARGE_SMOKE,
                getX(), getY() + 0.4D, getZ(), 20, 0.8D, 0.6D, 0.8D, 0.02D);
        // Contamination is added before the explosion, at the grenade's current block.
        Contamination.add(server, blockPosition(), DIRT);
        server.playSound(null, getX(), getY(), getZ(),
                SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 3.0F, 0.8F);
        level().explode(this, AzDamage.of(level(), AzDamage.BAVARIUM_BLAST), null,
                getX(), getY(), getZ(), POWER, false, Level.ExplosionInteraction.TNT);
        // The grenade is removed after exploding, so it cannot explode twice.
        discard();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("fuse", fuse);
        tag.putBoolean("contact", contact);
        tag.putBoolean("sticky", sticky);
        tag.putBoolean("stuck", isStuck());
        if (stuckTo != null) tag.putLong("stuckTo", stuckTo.asLong());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // With no saved fuse, the default FUSE stays.
        if (tag.contains("fuse")) fuse = tag.getInt("fuse");
        this.contact = tag.getBoolean("contact");
        this.sticky = tag.getBoolean("sticky");
        // Only the stuck state is restored here; unstuck grenades keep the constructor's defaults.
        // A missing stuckTo means block removal can no longer unstick the grenade.
        if (tag.getBoolean("stuck")) {
            entityData.set(STUCK, true);
            setNoGravity(true);
            this.stuckTo = tag.contains("stuckTo")
                    ? BlockPos.of(tag.getLong("stuckTo"))
                    : null;
        }
    }
}
