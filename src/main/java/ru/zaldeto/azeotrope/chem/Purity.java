package ru.zaldeto.azeotrope.chem;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import ru.zaldeto.azeotrope.item.ReagentItem;
import ru.zaldeto.azeotrope.registry.AzDataComponents;

/**
 * Chemical purity of reagent items: scored from the run conditions against the recipe window and stored as a
 * data component on the stack.
 */
public final class Purity {
    /** Lowest purity a run can produce. */
    public static final float FLOOR = 0.40F;
    /** Purity read from stacks that carry no stamp. */
    public static final float UNMEASURED = 0.75F;

    private static final double TEMPERATURE_WEIGHT = 0.75;

    private Purity() {
    }

    /** True if the recipe window constrains at all (otherwise there's nothing to measure). */
    public static boolean measured(ReactionWindow window) {
        return window.temperature().isPresent() || window.pressure().isPresent() || window.ph().isPresent();
    }

    /**
     * Score of the given conditions against the window: temperature weighs 0.75 and the mean of pressure and pH
     * the rest; missing axes are left out, and an unconstrained window scores 1.
     */
    public static double score(ReactionWindow window, double temperature, double pressure, double ph) {
        // The temperature score is computed first because it is weighted separately from the
        // pressure and pH average.
        Optional<Double> t = window.temperature().map(r -> axis(r, temperature));
        double rest = 0;
        int n = 0;
        if (window.pressure().isPresent()) {
            rest += axis(window.pressure().get(), pressure);
            n++;
        }
        if (window.ph().isPresent()) {
            rest += axis(window.ph().get(), ph);
            n++;
        }
        if (t.isEmpty()) return n == 0 ? 1.0 : rest / n;
        if (n == 0) return t.get();
        // Example: temperature 0.8 with pressure 0.4 and pH 0.6 gives 0.75·0.8 + 0.25·0.5 = 0.725.
        return TEMPERATURE_WEIGHT * t.get() + (1.0 - TEMPERATURE_WEIGHT) * (rest / n);
    }

    /**
     * Per-axis score: 1 at opt, falling quadratically to 0 at the respective bound; 0 outside [min, max].
     */
    private static double axis(ReactionWindow.Range r, double v) {
        if (!r.contains(v)) return 0.0;
        // Each side of opt uses its own half-width, so an asymmetric window scores each side
        // against its own bound.
        double span = v < r.opt() ? r.opt() - r.min() : r.max() - r.opt();
        if (span <= 1e-6) return 1.0; // degenerate zero-width side
        double x = Math.abs(v - r.opt()) / span;
        // The falloff is quadratic, unlike the linear quality in ReactionWindow.Range. Halfway to
        // a bound this gives 0.75 here but 0.5 there.
        return Math.max(0.0, 1.0 - x * x);
    }

    /** Quality to purity. */
    public static float of(double meanScore) {
        // The score is clamped first, so purity always lies between 0.40 and 1.0. Example: a score
        // of 0.5 gives 0.70.
        double s = Math.max(0, Math.min(1, meanScore));
        return (float) (FLOOR + (1.0 - FLOOR) * s);
    }

    public static float read(ItemStack stack) {
        Float have = stack.get(AzDataComponents.PURITY.get());
        return have == null ? UNMEASURED : have;
    }

    /** Stamps purity onto a reagent stack and returns it for chaining. */
    public static ItemStack mark(ItemStack stack, float purity) {
        // Stacks that are not reagents pass through unstamped. They will then read as UNMEASURED.
        if (stack.getItem() instanceof ReagentItem) {
            stack.set(AzDataComponents.PURITY.get(), purity);
        }
        return stack;
    }

    /**
     * Quality accumulator for one run: the mean score over its ticks.
     */
    public static final class Run {
        private double sum;
        private int ticks;

        public void add(double score) {
            sum += score;
            ticks++;
        }

        public void reset() {
            sum = 0;
            ticks = 0;
        }

        public float purity() {
            // A run with no recorded ticks counts as a perfect score, giving a purity of 1.0
            // rather than FLOOR.
            return Purity.of(ticks == 0 ? 1.0 : sum / ticks);
        }

        public void save(CompoundTag tag) {
            tag.putDouble("puritySum", sum);
            tag.putInt("purityTicks", ticks);
        }

        public void load(CompoundTag tag) {
            // Tags missing these keys load as 0 and 0, so they come back as an empty run.
            sum = tag.getDouble("puritySum");
            ticks = tag.getInt("purityTicks");
        }
    }
}
