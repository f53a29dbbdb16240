// Stand-in for Minecraft's Explosion: breaks the blocks in a sphere that are weaker than the blast there, hurts and
// pushes the entities around. The shape is the stand-in's own: strength falls off linearly from the centre.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    private final Level level;
    private final Entity source;
    private final DamageSource damageSource;
    private final ExplosionDamageCalculator calculator;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final boolean fire;
    private final BlockInteraction blockInteraction;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, Entity source, DamageSource damageSource, ExplosionDamageCalculator calculator,
                     double x, double y, double z, float radius, boolean fire, BlockInteraction blockInteraction) {
        this.level = level;
        this.source = source;
        this.damageSource = damageSource != null ? damageSource : level.damageSources().explosion(source, source);
        // With no calculator given this always uses the plain one; Minecraft uses an entity-based
        // calculator when the blast has a source entity, so that entity can change how much blocks
        // resist.
        this.calculator = calculator != null ? calculator : new ExplosionDamageCalculator();
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.fire = fire;
        this.blockInteraction = blockInteraction;
    }

    /** The blast strength left at a distance: the radius at the centre, none at 1.3 radii. */
    private float strengthAt(double distance) {
        return (float) (radius * (1.0 - distance / (radius * 1.3)));
    }

    /** Works out which blocks break and hurts and pushes the entities in reach. */
    public void explode() {
        int r = (int) Math.ceil(radius * 1.3);
        BlockPos centre = BlockPos.containing(x, y, z);
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos pos = centre.offset(dx, dy, dz);
                    double dist = Math.sqrt((pos.getX() + 0.5 - x) * (pos.getX() + 0.5 - x)
                            + (pos.getY() + 0.5 - y) * (pos.getY() + 0.5 - y)
                            + (pos.getZ() + 0.5 - z) * (pos.getZ() + 0.5 - z));
                    float strength = strengthAt(dist) * (0.8f + level.random.nextFloat() * 0.4f);
                    if (strength <= 0 || !level.isInWorldBounds(pos)) continue;
                    BlockState state = level.getBlockState(pos);
                    if (state.getDestroySpeed(level, pos) < 0) continue;
                    Optional<Float> resistance = calculator.getBlockExplosionResistance(this, level, pos, state,
                            level.getFluidState(pos));
                    if (resistance.isEmpty()) continue;
                    if (resistance.get() / 5.0f < strength && calculator.shouldBlockExplode(this, level, pos, state,
                            strength)) {
                        toBlow.add(pos);
                    }
                }
            }
        }
        double reach = radius * 2.0;
        AABB box = new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach);
        for (Entity e : level.getEntities(source, box, en -> true)) {
            Vec3 at = e.position();
            double dist = Math.sqrt(e.distanceToSqr(x, y, z));
            if (dist > reach) continue;
            double impact = 1.0 - dist / reach;
            // Damage and push depend only on distance. Minecraft also scales them by how much of
            // the entity the blast reaches past blocks, and it skips entities that ignore
            // explosions.
            e.hurt(damageSource, (float) (impact * impact * 7.0 * reach + impact));
            Vec3 away = at.subtract(x, y, z);
            if (away.lengthSqr() > 1.0E-6) e.setDeltaMovement(e.getDeltaMovement().add(away.normalize().scale(impact)));
        }
    }

    /** Breaks the blocks (they drop what they yield; TNT-like blasts drop one in radius) and lights fires. */
    public void finalizeExplosion() {
        if (level.isClientSide) return;
        // TRIGGER_BLOCK counts here too, so such blasts break blocks with the same drop chance as
        // DESTROY_WITH_DECAY. In Minecraft they only trigger blocks such as buttons and leave the
        // rest standing.
        if (interactsWithBlocks()) {
            for (BlockPos pos : toBlow) {
                BlockState state = level.getBlockState(pos);
                if (state.isAir()) continue;
                boolean drop = blockInteraction == BlockInteraction.DESTROY
                        || level.random.nextFloat() < 1.0f / Math.max(1.0f, radius);
                if (drop) Block.dropResources(state, level, pos, level.getBlockEntity(pos));
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        if (fire) {
            for (BlockPos pos : toBlow) {
                if (level.random.nextInt(3) == 0 && level.getBlockState(pos).isAir()
                        && level.getBlockState(pos.below()).isSolid()) {
                    level.setBlockAndUpdate(pos, Blocks.FIRE.defaultBlockState());
                }
            }
        }
    }

    public boolean interactsWithBlocks() {
        return blockInteraction != BlockInteraction.KEEP;
    }

    public enum BlockInteraction {
        KEEP,
        DESTROY,
        DESTROY_WITH_DECAY,
        TRIGGER_BLOCK
    }
}
