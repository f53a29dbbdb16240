// Stand-in for Minecraft's RandomSource: only the members that azeotrope calls.
package net.minecraft.util;

/** A seeded random source (java.util.Random underneath). */
public interface RandomSource {
    static RandomSource create() {
        return new Simple(System.nanoTime() ^ 0x5DEECE66DL);
    }

    static RandomSource create(long seed) {
        return new Simple(seed);
    }

    void setSeed(long seed);

    int nextInt();

    int nextInt(int bound);

    /** Uniform in [min, max). */
    default int nextInt(int min, int max) {
        if (min >= max) throw new IllegalArgumentException("min must be below max: " + min + " >= " + max);
        return min + nextInt(max - min);
    }

    /** Uniform in [min, max]. */
    default int nextIntBetweenInclusive(int min, int max) {
        return min + nextInt(max - min + 1);
    }

    long nextLong();

    boolean nextBoolean();

    float nextFloat();

    double nextDouble();

    double nextGaussian();

    /** A new source seeded from this one. */
    default RandomSource fork() {
        return create(nextLong());
    }

    final class Simple implements RandomSource {
        private final java.util.Random random;

        Simple(long seed) {
            this.random = new java.util.Random(seed);
        }

        @Override
        public void setSeed(long seed) {
            random.setSeed(seed);
        }

        @Override
        public int nextInt() {
            return random.nextInt();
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
