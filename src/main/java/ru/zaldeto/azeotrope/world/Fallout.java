package ru.zaldeto.azeotrope.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.saveddata.SavedData;

import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzNuclear;
import ru.zaldeto.azeotrope.registry.AzParticles;

/**
 * Fallout from blasts and leaks, saved per level: spots whose strength halves over time, fades
 * toward their rim and can be partly washed off by scrubbing. The ground around each spot is
 * settled as radioactive a few columns at a time.
 */
public final class Fallout extends SavedData {

    private static final String NAME = "azeotrope_fallout";

    /** Ticks for a spot's strength to halve. */
    public static final long HALF_LIFE = 120000L;

    /** How far below the surface fallout still reaches. */
    public static final int DEEP = 8;

    /** Radius of the spot a leak creates. */
    public static final int LEAK_REACH = 24;

    /** Below this strength a spot at least one half-life old is forgotten. */
    private static final double FORGET = 300;

    /**
     * Also used for scrubbed patches, where peak is the strength taken off and reach the patch
     * radius.
     */
    private static final class Spot {
        final int x, y, z;
        final int reach;
        double peak;
        long born;
        /** False until a blast's first settling runs; until then the ground is not settled for it. */
        boolean terrainReady = true;
        /** Scrubbed patches that take strength off this spot, newest last. */
        final List<Spot> washed = new ArrayList<>();

        Spot(int x, int y, int z, int reach, double peak, long born) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.reach = reach;
            this.peak = peak;
            this.born = born;
        }

        double now(long time) {
            // Strength halves per HALF_LIFE; at two half-lives 10000 becomes 2500. Times before
            // born count as zero age.
            return peak * Math.pow(0.5, Math.max(0, time - born) / (double) HALF_LIFE);
        }
    }

    private final List<Spot> spots = new ArrayList<>();

    /** Round-robin position for settling spots across calls. */
    private int settleCursor;

    public static Fallout get(ServerLevel level) {
        return level.getDataStorage()
                .computeIfAbsent(new SavedData.Factory<>(Fallout::new, Fallout::load, null), NAME);
    }

    boolean hasSpots() {
        return !spots.isEmpty();
    }

    /** Records a blast and settles its ground right away. */
    public static void blast(ServerLevel level, BlockPos centre, int reach) {
        beginBlast(level, centre, reach).run();
    }

    /**
     * Records a blast spot now; the returned task marks its terrain ready and settles the ground
     * around it.
     */
    static Runnable beginBlast(ServerLevel level, BlockPos centre, int reach) {
        // The spot is stored right away so readings see it, but its ground is not settled until
        // the returned task runs.
        Fallout data = get(level);
        Spot spot = new Spot(centre.getX(), centre.getY(), centre.getZ(), reach,
                10000.0, level.getGameTime());
        spot.terrainReady = false;
        data.spots.add(spot);
        data.setDirty();
        return () -> {
            spot.terrainReady = true;
            settleSpot(level, spot, 512);
        };
    }

    /**
     * Adds leaked fallout. A leak spot within two blocks is topped up, capped at 10000; otherwise a
     * new leak spot of {@link #LEAK_REACH} is made.
     */
    public static void leak(ServerLevel level, BlockPos at, int amount) {
        Fallout data = get(level);
        long time = level.getGameTime();
        for (Spot s : data.spots) {
            // Only leak spots match, recognised by reach; distance is checked on x and z alone,
            // within a 5 by 5 square.
            if (s.reach == LEAK_REACH && Math.abs(s.x - at.getX()) <= 2 && Math.abs(s.z - at.getZ()) <= 2) {
                double replenished = s.now(time) + amount;
                double overflow = Math.max(0, replenished - 10000.0);
                // What goes over the cap is taken off the scrubbed patches instead.
                for (Spot clean : s.washed) {
                    // Topping past the cap instead shrinks the scrubbed patches, so a refill over
                    // 10000 still raises readings in washed ground; every patch restarts its decay
                    // now.
                    clean.peak = Math.max(0, clean.now(time) - overflow);
                    clean.born = time;
                }
                // Resetting born with the current strength keeps the decay curve continuous.
                s.peak = Math.min(10000.0, replenished);
                s.born = time;
                data.setDirty();
                return;
            }
        }
        // A single leak never starts above 10000.
        data.spots.add(new Spot(at.getX(), at.getY(), at.getZ(), LEAK_REACH,
                Math.min(10000, amount), time));
        data.setDirty();
    }

    /** Fallout strength at a position, from 0 to 10000. */
    public static int at(ServerLevel level, BlockPos pos) {
        Fallout data = get(level);
        if (data.spots.isEmpty()) {
            return 0;
        }
        long time = level.getGameTime();
        double best = 0;
        var it = data.spots.iterator();
        while (it.hasNext()) {
            var s = it.next();
            double now = s.now(time);
            // Faint spots at least one half-life old are forgotten.
            if (now < FORGET && time - s.born >= HALF_LIFE) {
                // Pruning happens while reading, so this method can change saved data.
                it.remove();
                data.setDirty();
                continue;
            }
            double dx = pos.getX() - s.x;
            double dz = pos.getZ() - s.z;
            // d is the distance as a fraction of reach; positions at or past the rim get nothing
            // from this spot.
            double d = Math.sqrt(dx * dx + dz * dz) / s.reach;
            if (d >= 1) {
                continue;
            }
            // The strongest scrubbed patch covering the position is subtracted.
            double removed = 0;
            for (Spot clean : s.washed) {
                double cx = pos.getX() - clean.x;
                double cz = pos.getZ() - clean.z;
                if (cx * cx + cz * cz <= (double) clean.reach * clean.reach) {
                    removed = Math.max(removed, clean.now(time));
                }
            }
            // Falls off toward the rim.
            best = Math.max(best, now * Math.pow(1.0 - d, 1.6) - removed);
        }
        if (best <= 0) {
            return 0;
        }
        // Deep underground reads nothing; under cover, half.
        int surface = level.getHeight(
                net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                pos.getX(), pos.getZ());
        // Positions more than DEEP below the surface column, e.g. surface 70 and y 61, read zero.
        if (pos.getY() < surface - DEEP) {
            return 0;
        }
        if (!level.canSeeSky(pos.above())) {
            best *= 0.5;
        }
        return (int) Math.min(10000L, Math.round(best));
    }

    /**
     * Scrubs fallout around a position: for every spot in range, records or tops up a washed patch
     * of the given radius, never stronger than the spot itself.
     */
    public static void scrub(ServerLevel level, BlockPos centre, int radius, int amount) {
        if (amount <= 0) {
            return;
        }
        Fallout data = get(level);
        long time = level.getGameTime();
        for (var source : data.spots) {
            long dx = centre.getX() - source.x;
            long dz = centre.getZ() - source.z;
            // Longs guard the squared distances against overflow; a spot is touched when the
            // circles overlap.
            if (dx * dx + dz * dz > (long) (radius + source.reach) * (radius + source.reach)) {
                continue;
            }
            // Spent patches are dropped first so a reused one is not found already faded.
            source.washed.removeIf(s -> s.now(time) < 1);
            // The same centre and radius reuse their patch.
            Spot patch = null;
            for (var clean : source.washed) {
                if (clean.x == centre.getX() && clean.z == centre.getZ() && clean.reach == radius) {
                    patch = clean;
                    break;
                }
            }
            if (patch == null) {
                patch = new Spot(centre.getX(), centre.getY(), centre.getZ(), radius, 0, time);
                source.washed.add(patch);
            }
            // The patch can never take off more than the spot currently has, so scrubbing cannot
            // push readings below zero on its own.
            patch.peak = Math.min(source.now(time), patch.now(time) + amount);
            patch.born = time;
            data.setDirty();
        }
    }

    /**
     * Drops faded spots, then takes up to ten spots in turn: prunes their spent scrubbed patches
     * and settles some of their ground.
     */
    public static void tickGround(ServerLevel level) {
        Fallout data = get(level);
        if (data.spots.removeIf(s ->
                s.now(level.getGameTime()) < FORGET && level.getGameTime() - s.born >= HALF_LIFE)) {
            data.setDirty();
        }
        // A copy lets settling change the list without upsetting the loop; the cursor wraps with
        // floorMod so it stays in range as spots come and go.
        var pending = List.copyOf(data.spots);
        // At most ten spots per call, each settling 24 columns, to bound work per tick.
        int budget = Math.min(10, pending.size());
        for (int i = 0; i < budget; i++) {
            Spot spot = pending.get(Math.floorMod(data.settleCursor++, pending.size()));
            if (spot.washed.removeIf(s -> s.now(level.getGameTime()) < 1)) {
                data.setDirty();
            }
            // Blasts whose first settling is still pending are skipped so they are settled by
            // their own task.
            if (spot.terrainReady) {
                settleSpot(level, spot, 24);
            }
        }
    }

    /**
     * Sends the player dust at random nearby air blocks where fallout is strong, and haze over
     * solid ground where it is stronger.
     */
    static void showDust(ServerLevel level, ServerPlayer player) {
        if (!get(level).hasSpots()) {
            return;
        }
        var random = level.random;
        var feet = player.blockPosition();
        for (int i = 0; i < 12; i++) {
            var pos = feet.offset(random.nextInt(15) - 7, random.nextInt(5) - 2, random.nextInt(15) - 7);
            if (level.isOutsideBuildHeight(pos) || !level.hasChunkAt(pos)
                    || !level.getBlockState(pos).isAir()) {
                continue;
            }
            int dose = at(level, pos);
            // Dust starts at 1000; at 10000 there are five puffs, at 2500 two.
            if (dose < 1000) {
                continue;
            }
            // More dust for stronger fallout.
            int puffs = 1 + dose / 2500;
            level.sendParticles(player, AzNuclear.BLAST_DUST.get(), false,
                    pos.getX() + 0.5, pos.getY() + 0.4, pos.getZ() + 0.5,
                    puffs, 0.25, 0.25, 0.25, 0.018);
            // Haze only for the first four samples, and only over a solid block.
            if (i < 4 && dose >= 2500 && level.getBlockState(pos.below()).blocksMotion()) {
                level.sendParticles(player, AzParticles.FALLOUT_HAZE.get(), false,
                        pos.getX() + 0.5, pos.getY() + 0.22, pos.getZ() + 0.5, 1, 0, 0, 0, 0);
            }
        }
    }

    /** Settles radioactive ground at random loaded columns within the spot's reach. */
    private static void settleSpot(ServerLevel level, Spot spot, int budget) {
        for (int i = 0; i < budget; i++) {
            int dx = level.random.nextInt(spot.reach * 2 + 1) - spot.reach;
            int dz = level.random.nextInt(spot.reach * 2 + 1) - spot.reach;
            // Only columns strictly inside the circle, the corners of the square being rejected.
            if ((long) dx * dx + (long) dz * dz >= (long) spot.reach * spot.reach) {
                continue;
            }
            int x = spot.x + dx;
            int z = spot.z + dz;
            // Only chunks that are already loaded.
            if (level.getChunkSource().getChunkNow(x >> 4, z >> 4) == null) {
                continue;
            }
            var floor = level.getHeightmapPos(
                    net.minecraft.world.level.levelgen.Heightmap.Types.WORLD_SURFACE, new BlockPos(x, spot.y, z));
            var under = level.getBlockState(floor.below());
            if (under.is(AzBlocks.MANGANESE_CRUST.get()) || under.is(Blocks.SHORT_GRASS)
                    || under.is(Blocks.TALL_GRASS) || under.is(Blocks.FERN)) {
                // Settle into the crust or grass rather than above it.
                floor = floor.below();
            }
            // The ground takes the reading at that spot, so rim columns and scrubbed patches
            // settle weaker.
            RadioactiveGround.settle(level, floor, at(level, floor));
        }
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (var s : spots) {
            var t = write(s);
            var clean = new ListTag();
            for (var w : s.washed) {
                clean.add(write(w));
            }
            t.put("washed", clean);
            list.add(t);
        }
        tag.put("spots", list);
        return tag;
    }

    private static CompoundTag write(Spot s) {
        CompoundTag t = new CompoundTag();
        t.putInt("x", s.x);
        t.putInt("y", s.y);
        t.putInt("z", s.z);
        t.putInt("reach", s.reach);
        t.putDouble("peak", s.peak);
        t.putLong("born", s.born);
        return t;
    }

    private static Spot read(CompoundTag t) {
        // Reach is kept at least 1 so a corrupt or missing value cannot divide by zero in at.
        return new Spot(t.getInt("x"), t.getInt("y"), t.getInt("z"),
                Math.max(1, t.getInt("reach")), t.getDouble("peak"), t.getLong("born"));
    }

    public static Fallout load(CompoundTag tag, HolderLookup.Provider registries) {
        Fallout data = new Fallout();
        for (Tag raw : tag.getList("spots", Tag.TAG_COMPOUND)) {
            CompoundTag t = (CompoundTag) raw;
            Spot s = read(t);
            for (Tag w : t.getList("washed", Tag.TAG_COMPOUND)) {
                s.washed.add(read((CompoundTag) w));
            }
            data.spots.add(s);
        }
        return data;
    }
}
