// Stand-in for Minecraft's RandomSource: only the members that azeotrope calls.
package net.minecraft.util;

/**
 * A seeded random source (java.util.Random underneath). Unseeded sources take their seeds from a fixed sequence, so
 * a run of the stand-in is the same every time.
 */
public interface RandomSource {
    java.util.concurrent.atomic.AtomicLong SEEDS = new java.util.concurrent.atomic.AtomicLong(0x5DEECE66DL);

    static RandomSource create() {
        return new Simple(SEEDS.getAndAdd(0x9E3779B97F4A7C15L));
    }

    static RandomSource create(long seed) {
        return new Simple(seed);
    }

    int nextInt(int bound);

    long nextLong();

    boolean nextBoolean();

    float nextFloat();

    double nextDouble();

    double nextGaussian();

    final class Simple implements RandomSource {
        private final java.util.Random random;

        Simple(long seed) {
            this.random = new java.util.Random(seed);
        }

        @Override
        public int nextInt(int bound) {
            return random.nextInt(bound);
        }

        @Override
        public long nextLong() {
            return random.nextLong();
        }

        @Override
        public boolean nextBoolean() {
            return random.nextBoolean();
        }

        @Override
        public float nextFloat() {
            return random.nextFloat();
        }

        @Override
        public double nextDouble() {
            return random.nextDouble();
        }

        @Override
        public double nextGaussian() {
            return random.nextGaussian();
        }
    }
}
