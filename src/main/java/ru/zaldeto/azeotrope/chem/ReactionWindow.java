package ru.zaldeto.azeotrope.chem;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

/**
 * Operating window for a reaction: optional temperature/pressure/ph ranges, each triangular (min/opt/max). A
 * recipe's quality is graded by how close the conditions are to the optima rather than as a binary.
 */
public record ReactionWindow(
        Optional<Range> temperature,
        Optional<Range> pressure,
        Optional<Range> ph
) {

    public static final Codec<ReactionWindow> CODEC = RecordCodecBuilder.create(i -> i.group(
            Range.CODEC.optionalFieldOf("temperature").forGetter(ReactionWindow::temperature),
            Range.CODEC.optionalFieldOf("pressure").forGetter(ReactionWindow::pressure),
            Range.CODEC.optionalFieldOf("ph").forGetter(ReactionWindow::ph)
    ).apply(i, ReactionWindow::new));

    /**
     * No constraints.
     */
    public static final ReactionWindow ANY = new ReactionWindow(Optional.empty(), Optional.empty(), Optional.empty());

    public boolean isSatisfied(double t, double p, double pH) {
        // An absent axis always passes. This check is binary, unlike quality.
        return temperature.map(r -> r.contains(t)).orElse(true)
                && pressure.map(r -> r.contains(p)).orElse(true)
                && ph.map(r -> r.contains(pH)).orElse(true);
    }

    /**
     * Geometric mean of the per-axis qualities: any axis at zero fails the whole window; 1.0 means dead centre.
     */
    public double quality(double t, double p, double pH) {
        double acc = 1.0;
        int n = 0;
        if (temperature.isPresent()) {
            acc *= temperature.get().quality(t);
            n++;
        }
        if (pressure.isPresent()) {
            acc *= pressure.get().quality(p);
            n++;
        }
        if (ph.isPresent()) {
            acc *= ph.get().quality(pH);
            n++;
        }
        if (n == 0) return 1.0;
        // This check is needed because Math.pow of 0 would already be 0. It also rules out taking
        // a root of a negative product.
        if (acc <= 0) return 0.0;
        // Example: with qualities 0.8 and 0.2, the result is sqrt(0.16) = 0.4.
        return Math.pow(acc, 1.0 / n);
    }

    /**
     * Triangular window; quality 1 at opt, falling linearly to 0 at min/max.
     */
    public record Range(double min, double opt, double max) {

        public static final Codec<Range> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.DOUBLE.fieldOf("min").forGetter(Range::min),
                Codec.DOUBLE.fieldOf("opt").forGetter(Range::opt),
                Codec.DOUBLE.fieldOf("max").forGetter(Range::max)
        ).apply(i, Range::new));

        public boolean contains(double v) {
            // Both bounds are inclusive, so a value exactly at min or max is inside the range with
            // quality 0.
            return v >= min && v <= max;
        }

        public double quality(double v) {
            if (!contains(v)) return 0.0;
            // The exact-opt check comes before the span test, so opt equal to min or max still
            // gives 1 at that point.
            if (v == opt) return 1.0;
            double span = v < opt ? (opt - min) : (max - opt);
            if (span <= 1e-6) return 1.0; // degenerate zero-width side
            return Math.max(0.0, 1.0 - Math.abs(v - opt) / span);
        }
    }
}
