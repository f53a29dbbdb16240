package ru.zaldeto.azeotrope.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.world.AzDamage;

/**
 * Заряд турели: летит по прямой без гравитации, бьёт первое, во что попадёт, уроном
 * {@link AzDamage#turret} (виновник — турель-владелец) и гаснет. Turrets never hit each other.
 */
public class TurretBoltEntity extends Projectile {
    /** Synced so the client stops drawing the streak at once, before the removal arrives. */
    private static final EntityDataAccessor<Boolean> SPENT =
            SynchedEntityData.defineId(TurretBoltEntity.class, EntityDataSerializers.BOOLEAN);

    public static final float DAMAGE = 4.0F;
    /** A bolt that hits nothing burns out after three seconds. */
    private static final int LIFETIME = 60;

    public TurretBoltEntity(EntityType<? extends TurretBoltEntity> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(SPENT, false);
    }

    /** Попал или выгорел: больше не рисуется. */
    public boolean spent() {
        return entityData.get(SPENT);
    }

    @Override
    public void tick() {
        super.tick();
        // A spent bolt does nothing more and waits for its removal.
        if (spent()) {
            return;
        }
        // Only the server burns the bolt out; the client learns of it through the synced flag.
        if (!level().isClientSide && tickCount > LIFETIME) {
            spend();
            return;
        }
        Vec3 from = position();
        Vec3 motion = getDeltaMovement();
        Vec3 to = from.add(motion);
        // Block colliders stop the bolt, fluids do not, so it flies through water.
        HitResult hit = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.getType() != HitResult.Type.MISS) {
            // Ending the segment at the block keeps entities behind the wall from being hit.
            to = hit.getLocation();
        }
        // An entity on the way, before the block, is hit first.
        EntityHitResult struck = entityOnPath(from, to);
        if (struck != null) {
            hit = struck;
        }
        // Projectile.onHit hands entity hits to onHitEntity and block hits to onHitBlock.
        if (hit.getType() != HitResult.Type.MISS) {
            onHit(hit);
        }
        // On the client a hit does not spend the bolt, so it keeps moving until the flag or
        // removal arrives.
        if (!isRemoved() && !spent()) {
            setPos(from.add(motion));
        }
    }

    /** The nearest entity this bolt may hit between the two points, or null. */
    @Nullable
    private EntityHitResult entityOnPath(Vec3 from, Vec3 to) {
        Entity nearest = null;
        Vec3 nearestAt = null;
        double best = Double.MAX_VALUE;
        // The search box spans the whole segment plus one block. Each entity box is grown by 0.3
        // below so near misses still count.
        for (Entity e : level().getEntities(this, getBoundingBox().expandTowards(to.subtract(from)).inflate(1.0),
                this::canHitEntity)) {
            var at = e.getBoundingBox().inflate(0.3).clip(from, to);
            if (at.isPresent()) {
                double d = from.distanceToSqr(at.get());
                // The entity closest to the segment start wins when several overlap the path.
                if (d < best) {
                    best = d;
                    nearest = e;
                    nearestAt = at.get();
                }
            }
        }
        return nearest == null ? null : new EntityHitResult(nearest, nearestAt);
    }

    @Override
    protected boolean canHitEntity(Entity target) {
        // One turret's fire passes through another turret head.
        return super.canHitEntity(target) && !(target instanceof CeilingTurretEntity);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        if (level().isClientSide) {
            return;
        }
        result.getEntity().hurt(AzDamage.turret(this, getOwner()), DAMAGE);
        spend();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        // Sparks and spending happen on the server only; the client sees them through particles
        // and sync.
        if (level() instanceof ServerLevel server) {
            Vec3 at = result.getLocation();
            server.sendParticles(ParticleTypes.ELECTRIC_SPARK, at.x, at.y, at.z, 3, 0.02, 0.02, 0.02, 0.08);
            spend();
        }
    }

    /** Гаснет: флаг для клиента, затем удаление. */
    private void spend() {
        // The flag is set before discard so the client stops drawing the streak even if removal
        // comes later.
        entityData.set(SPENT, true);
        setDeltaMovement(Vec3.ZERO);
        discard();
    }
}
