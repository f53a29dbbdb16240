// Stand-in for Minecraft's ThrowableProjectile: only the members that azeotrope calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

/** A thrown projectile: each tick it meets what lies on its way, moves, slows and falls. */
public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, double x, double y, double z,
                                  Level level) {
        this(type, level);
        setPos(x, y, z);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity shooter, Level level) {
        this(type, shooter.getX(), shooter.getEyeY() - 0.1, shooter.getZ(), level);
        setOwner(shooter);
    }

    @Override
    protected double getDefaultGravity() {
        return 0.03;
    }

    @Override
    public void tick() {
        super.tick();
        HitResult hit = findHitOnMove();
        if (hit.getType() != HitResult.Type.MISS) {
            onHit(hit);
        }
        if (isRemoved()) {
            return;
        }
        // Unlike Minecraft, the rotation is not turned to follow the motion here, so it keeps the
        // heading set when shot.
        setPos(position().add(getDeltaMovement()));
        float drag = isInWater() ? 0.8f : 0.99f;
        setDeltaMovement(getDeltaMovement().scale(drag));
        applyGravity();
    }
}
