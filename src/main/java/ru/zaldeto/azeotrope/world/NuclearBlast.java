package ru.zaldeto.azeotrope.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import ru.zaldeto.azeotrope.registry.AzNuclear;

/**
 * A nuclear blast played out over many ticks: an initial flash that hurts, ignites and
 * throws entities, a crater cut one slice per tick, a scorched ring around it, a
 * mushroom cloud of particles and ground smoke over the fallout. All driven from the
 * server; the crater is real block output.
 */
@EventBusSubscriber(modid = "azeotrope")
public final class NuclearBlast {
    /** How long the cloud particles are sent. */
    private static final int CLOUD_TICKS = 700;
    /** How long ground smoke lasts and the blast stays active. */
    private static final int DUST_TICKS = 6000;
    /** Fallout reach as a multiple of the blast radius. */
    private static final double FALLOUT_REACH = 4.0;
    /**
     * View distance of 48 chunks of 16 blocks; players beyond it get no blast particles.
     */
    private static final double VIEW = 16.0 * 48.0;

    /**
     * Shared by every server in the process; the tick handler only advances blasts of the server
     * that is ticking.
     */
    private static final List<Blast> ACTIVE = new ArrayList<>();

    /** @param radius crater radius in blocks; everything else scales from it. */
    public static void start(ServerLevel level, Vec3 at, int radius) {
        Blast b = new Blast(level, at, radius);
        b.flash();
        ACTIVE.add(b);
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (ACTIVE.isEmpty()) {
            return;
        }
        // Blasts from another server are dropped here, and a blast is removed once tick reports it
        // spent.
        ACTIVE.removeIf(b -> b.level.getServer() != event.getServer() || !b.tick());
    }

    private static final class Blast {
        private final ServerLevel level;
        private final Vec3 at;
        /** The column, in blocks. */
        private final BlockPos centre;
        private final int radius;
        private final int depth;
        private final int dome;
        private final int scorch;
        private final int falloutReach;
        private final Runnable settleFallout;
        private final long seed;

        private final double stemTop;
        private final double capRadius;

        private int age;
        /** Next column offset to vaporise, in [-radius, radius]. */
        private int cutX;
        private int burnX;

        private Blast(ServerLevel level, Vec3 at, int radius) {
            this.level = level;
            this.at = at;
            this.centre = BlockPos.containing(at);
            this.radius = radius;
            // Crater depth is three fifths of the radius but never under 8; radius 40 gives 24.
            this.depth = Math.max(8, radius * 3 / 5);
            // Dome height is half the radius capped at 40, plus 4; radius 100 gives 44.
            this.dome = Math.min(radius / 2, 40) + 4;
            this.scorch = radius * 2;
            this.falloutReach = (int) (radius * FALLOUT_REACH);
            // Fallout is begun now and settled once the crater and scorching are done.
            this.settleFallout = Fallout.beginBlast(level, centre, falloutReach);
            this.seed = level.random.nextLong();
            // Stem height and cap radius grow with the blast radius.
            this.stemTop = 70 + radius * 1.3;
            this.capRadius = 18 + radius * 0.55;
            this.cutX = -radius;
            this.burnX = -scorch;
        }

        private void flash() {
            level.playSound(null, at.x, at.y, at.z, SoundEvents.GENERIC_EXPLODE.value(),
                    SoundSource.BLOCKS, 60f, 0.3f);
            level.playSound(null, at.x, at.y, at.z, SoundEvents.LIGHTNING_BOLT_THUNDER,
                    SoundSource.WEATHER, 90f, 0.45f);
            for (ServerPlayer p : near()) {
                level.sendParticles(p, ParticleTypes.FLASH, true,
                        at.x, at.y + 6, at.z, 10, 6, 6, 6, 0);
                level.sendParticles(p, ParticleTypes.EXPLOSION_EMITTER, true,
                        at.x, at.y + 2, at.z, 20, radius * 0.4, 4, radius * 0.4, 0);
            }
            // Close in is hurt hard; further out under open sky burns; everything in reach is thrown.
            double kill = radius * 1.5;
            double burn = radius * 3.0;
            AABB box = new AABB(at, at).inflate(burn);
            for (Entity e : level.getEntities((Entity) null, box, x -> true)) {
                double d = e.position().distanceTo(at);
                if (d > burn) {
                    continue;
                }
                if (e instanceof LivingEntity living) {
                    if (d < kill) {
                        // Damage falls linearly from 210 at the centre to 10 at the kill edge; at
                        // half the kill distance it is 110.
                        float hurt = (float) (200 * (1 - d / kill)) + 10;
                        living.hurt(level.damageSources().explosion(null, null), hurt);
                    }
                    if (level.canSeeSky(e.blockPosition().above())) {
                        // Burn time runs from 15 seconds at the centre down to 3 at the edge, only
                        // for entities under open sky.
                        living.igniteForSeconds((float) (12 * (1 - d / burn)) + 3);
                    }
                }
                // A zero vector from an entity exactly at the centre normalises to zero, so it
                // gets only the upward 0.5.
                Vec3 push = e.position().subtract(at).normalize().scale(5.0 * (1 - d / burn));
                e.push(push.x, 0.5 + push.y * 0.5, push.z);
                // Marks velocity as changed so clients receive the push this tick.
                e.hurtMarked = true;
            }
        }

        /** @return false when fully spent. */
        private boolean tick() {
            age++;
            // One crater slice per tick.
            if (cutX <= radius) {
                // A crater of radius r takes 2r + 1 ticks to cut, one x slab each.
                cut(cutX++);
            } else if (burnX <= scorch) {
                // Several scorch columns per tick.
                for (int i = 0; i < 4 && burnX <= scorch; i++) {
                    // The scorch ring spans 4r + 1 columns in x, four a tick; radius 20 takes 21
                    // ticks.
                    burn(burnX++);
                }
            } else if (!settled) {
                // Fallout settles once cutting and scorching are done.
                settleFallout.run();
                settled = true;
            }
            if (age < CLOUD_TICKS && age % 3 == 0) {
                cloud();
            }
            if (age > 120 && age < DUST_TICKS && age % 5 == 0) {
                groundSmoke();
            }
            // The blast stays active until both the dust period ends and the fallout has settled,
            // whichever comes later.
            return age < DUST_TICKS || !settled;
        }

        private boolean settled;

        private List<ServerPlayer> near() {
            List<ServerPlayer> out = new ArrayList<>();
            for (ServerPlayer p : level.players()) {
                if (p.position().distanceToSqr(at) < VIEW * VIEW) {
                    out.add(p);
                }
            }
            return out;
        }

        /** A jagged rim: the crater is not a pixel disc. */
        private double edge(int x, int z) {
            // A deterministic hash of the seed and column, so recutting the same column gives the
            // same rim.
            long h = seed ^ x * 341873128712L ^ z * 132897987541L;
            h = (h ^ (h >>> 29)) * -7046029254386353131L;
            // The top 16 bits scale the rim to between 0.88 and 1.0 of the radius.
            return 0.88 + 0.12 * ((h >>> 40) & 0xFFFFL) / 65535.0;
        }

        /** One vertical slab of the crater: columns (cx + dx, *, cz + dz). */
        private void cut(int dx) {
            BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
            for (int dz = -radius; dz <= radius; dz++) {
                // r is the distance scaled by the jagged rim: 1 at the rim, 0 at the centre.
                double r = Math.sqrt(dx * dx + dz * dz) / (radius * edge(dx, dz));
                if (r > 1) {
                    continue;
                }
                double k = Math.sqrt(1 - r * r); // height available on the dome
                // Depth follows an ellipse: full depth at the centre, zero at the rim.
                int down = (int) Math.round(depth * k);
                // Clears up to a dome above the centre, plus four blocks.
                int top = (int) Math.round(dome * k) + 4;
                for (int dy = -down; dy <= top; dy++) {
                    p.set(centre.getX() + dx, centre.getY() + dy, centre.getZ() + dz);
                    if (level.isOutsideBuildHeight(p)) {
                        continue;
                    }
                    BlockState s = level.getBlockState(p);
                    // Blocks with negative destroy speed are unbreakable and are left in place.
                    if (s.isAir() || s.getDestroySpeed(level, p) < 0) {
                        continue; // bedrock survives, as it should
                    }
                    // No neighbour updates are sent, so clearing does not cascade into falling
                    // sand or fluid flow slice by slice.
                    level.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS
                            | Block.UPDATE_KNOWN_SHAPE);
                }
                // Scorched floor: magma at the centre, then blackstone, obsidian towards the rim.
                p.set(centre.getX() + dx, centre.getY() - down - 1, centre.getZ() + dz);
                if (!level.isOutsideBuildHeight(p) && !level.getBlockState(p).isAir()
                        && level.getBlockState(p).getDestroySpeed(level, p) >= 0
                        && level.random.nextInt(3) == 0) {
                    BlockState floor = r < 0.35 ? Blocks.MAGMA_BLOCK.defaultBlockState()
                            : r < 0.8 ? Blocks.BLACKSTONE.defaultBlockState()
                            : Blocks.OBSIDIAN.defaultBlockState();
                    level.setBlock(p, floor, Block.UPDATE_CLIENTS);
                }
            }
        }

        /** The ring past the crater: plants stripped, sod turned to coarse dirt, logs and fires. */
        private void burn(int dx) {
            BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
            for (int dz = -scorch; dz <= scorch; dz++) {
                double d = Math.sqrt(dx * dx + dz * dz);
                // The inner 0.8 radius overlaps the crater so the ring and the crater leave no gap
                // between them.
                if (d > scorch || d < radius * 0.8) {
                    continue; // already cut, or out of reach
                }
                // Heat falls off towards the rim.
                double heat = 1 - (d - radius * 0.8) / (scorch - radius * 0.8);
                int x = centre.getX() + dx;
                int z = centre.getZ() + dz;
                int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z) - 1;
                // Strip the canopy.
                for (int i = 0; i < 12; i++) {
                    p.set(x, y, z);
                    BlockState s = level.getBlockState(p);
                    if (s.is(BlockTags.LEAVES) || s.is(BlockTags.FLOWERS)
                            || (s.canBeReplaced() && !s.isAir() && s.getFluidState().isEmpty())) {
                        level.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                    } else {
                        break;
                    }
                    y--;
                }
                // Scorch the exposed ground; burnable logs may burn away.
                p.set(x, y, z);
                BlockState ground = level.getBlockState(p);
                if (ground.is(Blocks.GRASS_BLOCK) || ground.is(Blocks.PODZOL)
                        || ground.is(Blocks.MYCELIUM) || ground.is(Blocks.DIRT_PATH)) {
                    if (ground.is(Blocks.GRASS_BLOCK)) {
                        // Grass is scarred before it becomes coarse dirt, while the block is still
                        // grass.
                        RadioactiveGround.scar(level, p);
                    }
                    level.setBlock(p, Blocks.COARSE_DIRT.defaultBlockState(), Block.UPDATE_CLIENTS);
                } else if (ground.is(BlockTags.LOGS_THAT_BURN) && level.random.nextDouble() < heat * 0.6) {
                    level.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                }
                if (level.random.nextDouble() < heat * 0.25) {
                    BlockPos fire = p.above();
                    if (level.getBlockState(fire).isAir()
                            && Blocks.FIRE.defaultBlockState().canSurvive(level, fire)) {
                        level.setBlock(fire, Blocks.FIRE.defaultBlockState(), Block.UPDATE_ALL);
                    }
                }
            }
        }

        /** Mushroom cloud particles for every player in view. */
        private void cloud() {
            List<ServerPlayer> watchers = near();
            if (watchers.isEmpty()) {
                return;
            }
            RandomSource rnd = level.random;
            // The cloud climbs over ~20 s, then holds a while.
            double rise = Mth.clamp(age / 400.0, 0, 1);
            rise = 1 - (1 - rise) * (1 - rise);
            double h = 6 + (stemTop - 6) * rise;
            double cap = capRadius * (0.35 + 0.65 * rise);
            double tube = cap * 0.45;

            SimpleParticleType smoke = AzNuclear.BLAST_SMOKE.get();
            SimpleParticleType fire = AzNuclear.BLAST_FIRE.get();
            for (ServerPlayer p : watchers) {
                // Fire inside the cap while it is young.
                if (age < 200) {
                    for (int i = 0; i < 6; i++) {
                        Vec3 o = torus(rnd, cap * 0.6, tube * 0.8);
                        send(p, fire, at.x + o.x, at.y + h + o.y, at.z + o.z, 0, 0.03, 0);
                    }
                }
                // Cap: a torus of smoke rolling outward and under.
                for (int i = 0; i < 9; i++) {
                    double a = rnd.nextDouble() * Math.PI * 2;
                    double phi = rnd.nextDouble() * Math.PI * 2;
                    double ring = cap + tube * Math.cos(phi);
                    double x = Math.cos(a) * ring;
                    double z = Math.sin(a) * ring;
                    double y = tube * 0.7 * Math.sin(phi);
                    // Roll: the outer belly of the ring falls back, its top climbs.
                    double out = -Math.sin(phi) * 0.06;
                    double up = Math.cos(phi) * 0.04;
                    send(p, smoke, at.x + x, at.y + h + y, at.z + z,
                            Math.cos(a) * out, up + 0.01, Math.sin(a) * out);
                }
                // Stem: smoke rising in a column, wider towards the ground.
                for (int i = 0; i < 4; i++) {
                    double y = rnd.nextDouble() * h;
                    // Stem width grows toward the ground; Math.max guards against division by a
                    // zero height.
                    double w = 3 + radius * 0.12 * (0.6 + 0.4 * (1 - y / Math.max(1, h)));
                    double a = rnd.nextDouble() * Math.PI * 2;
                    double r = Math.sqrt(rnd.nextDouble()) * w;
                    send(p, smoke, at.x + Math.cos(a) * r, at.y + y, at.z + Math.sin(a) * r,
                            0, 0.12, 0);
                }
                // Base surge: a dust front racing outward along the ground.
                if (age < 300) {
                    // The surge front moves from 0.4 to 2.2 times the radius over its 300 ticks.
                    double front = radius * (0.4 + 1.8 * Math.min(1.0, age / 300.0));
                    for (int i = 0; i < 6; i++) {
                        double a = rnd.nextDouble() * Math.PI * 2;
                        double r = front * (0.85 + 0.15 * rnd.nextDouble());
                        double x = Math.cos(a) * r;
                        double z = Math.sin(a) * r;
                        int gy = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                                Mth.floor(at.x + x), Mth.floor(at.z + z));
                        send(p, smoke, at.x + x, gy + 1.5 + rnd.nextDouble() * 3.0, at.z + z,
                                Math.cos(a) * 0.08, 0.005, Math.sin(a) * 0.08);
                    }
                }
            }
        }

        private static Vec3 torus(RandomSource rnd, double ring, double tube) {
            double a = rnd.nextDouble() * Math.PI * 2;
            double phi = rnd.nextDouble() * Math.PI * 2;
            // The square root spreads points evenly over the tube's cross-section instead of
            // crowding its centre.
            double t = tube * Math.sqrt(rnd.nextDouble());
            double r = ring + t * Math.cos(phi);
            return new Vec3(Math.cos(a) * r, t * 0.7 * Math.sin(phi), Math.sin(a) * r);
        }

        /**
         * Smoke at ground level around players within fallout reach, thicker nearer the
         * blast, shown only over columns where the fallout is dense.
         */
        private void groundSmoke() {
            double reach = falloutReach;
            // Thins out over the dust period.
            double fade = 1 - age / (double) DUST_TICKS;
            SimpleParticleType smoke = AzNuclear.BLAST_SMOKE.get();
            RandomSource rnd = level.random;
            for (ServerPlayer p : level.players()) {
                double d = Math.sqrt(p.position().distanceToSqr(at.x, p.getY(), at.z));
                if (d > reach) {
                    continue;
                }
                // Thickness falls with distance and with time; at or below 0.25 nothing is shown.
                double thick = (1 - d / reach) * fade;
                if (thick <= 0.25 || rnd.nextInt(3) != 0) {
                    continue;
                }
                double a = rnd.nextDouble() * Math.PI * 2;
                double r = 12 + rnd.nextDouble() * 20;
                double x = p.getX() + Math.cos(a) * r;
                double z = p.getZ() + Math.sin(a) * r;
                // Skip unloaded columns.
                BlockPos column = BlockPos.containing(x, p.getY(), z);
                if (!level.hasChunkAt(column)) {
                    continue;
                }
                int gy = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.floor(x), Mth.floor(z));
                // Smoke shows only over columns where fallout reaches at least 1000.
                if (Fallout.at(level, column.atY(gy)) < 1000) {
                    continue;
                }
                send(p, smoke, x, gy + 1 + rnd.nextDouble() * 2, z, 0, 0, 0);
            }
        }

        private void send(ServerPlayer p, SimpleParticleType type, double x, double y, double z,
                          double vx, double vy, double vz) {
            // Count 0 makes the three deltas a velocity with speed 1.0 rather than a spread.
            level.sendParticles(p, type, true, x, y, z, 0, vx, vy, vz, 1.0);
        }
    }

    private NuclearBlast() {
    }
}
