package ru.zaldeto.azeotrope.world;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;

/**
 * A steady daily wind that carries a settling position sideways.
 *
 * <p>Each in-game day the wind is derived deterministically from the world seed and the day, so it
 * needs no saved state and holds steady for the whole day. Some days are dead calm, and then nothing
 * drifts.
 */
public final class DailyWind {

    /** Floor and ceiling on how far a position drifts downwind, in blocks. */
    private static final int NEAR = 3;
    private static final int FAR = 10;

    /** The day's wind as a horizontal {@code [dx, dz]} vector (length = strength); zero on a calm day. */
    public static double[] today(ServerLevel level) {
        // Day index from day time, so commands that change the time of day also change the wind.
        long day = level.getDayTime() / 24_000L;
        // Mixing the seed with the day scaled by an odd constant gives each day a distinct input
        // for the same seed.
        long h = mix(level.getSeed() ^ (day * 0x9E3779B97F4A7C15L));
        // ~1 in 6 days is dead calm
        if (Math.floorMod(h, 6L) == 0) {
            return new double[] {0, 0};
        }
        // 16 bits from bit 8 map to an angle in [0, 2π).
        double angle = ((h >>> 8) & 0xFFFFL) / 65_536.0 * Math.PI * 2;
        // strength between 0.35 and 1
        double strength = 0.35 + 0.65 * (((h >>> 24) & 0xFFL) / 255.0);
        return new double[] {Math.cos(angle) * strength, Math.sin(angle) * strength};
    }

    /**
     * Where a position settles today: carried a wind-set distance downwind and placed onto that column's
     * surface. Returns {@code above} unchanged on a calm day, when the landing column isn't loaded, or
     * when no surface is found there.
     */
    public static BlockPos settle(ServerLevel level, BlockPos above) {
        double[] w = today(level);
        double strength = Math.sqrt(w[0] * w[0] + w[1] * w[1]);
        if (strength <= 0) {
            return above;
        }
        // Blow up to NEAR..FAR downwind, scaled by the day's breeze, with a touch of jitter.
        double drift = NEAR + (FAR - NEAR) * strength * (0.6 + 0.4 * level.getRandom().nextDouble());
        // Direction is normalised and then scaled; adding 0.5 before floor rounds to the nearest
        // block.
        int dx = Mth.floor(w[0] / strength * drift + 0.5);
        int dz = Mth.floor(w[1] / strength * drift + 0.5);
        int x = above.getX() + dx;
        int z = above.getZ() + dz;
        // Checked before searching for ground so settling never loads a chunk.
        if (!level.isLoaded(new BlockPos(x, above.getY(), z))) {
            return above;
        }
        BlockPos landing = Contamination.ground(level, x, z, above.getY());
        return landing == null ? above : landing;
    }

    // splitmix64 — decorrelates the per-day seed into two independent-enough angle/strength bit fields.
    private static long mix(long z) {
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }

    private DailyWind() {}
}
