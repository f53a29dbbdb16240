package ru.zaldeto.azeotrope.world;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;

import ru.zaldeto.azeotrope.AzConfig;
import ru.zaldeto.azeotrope.block.ProcessBlock;
import ru.zaldeto.azeotrope.block.ProcessKind;
import ru.zaldeto.azeotrope.block.entity.ProcessBlockEntity;
import ru.zaldeto.azeotrope.registry.AzFluids;

/**
 * Gas let out by certain recipes: offered first to neighbouring scrubbers, the rest becomes
 * contamination downwind.
 */
public final class Emissions {

    /** Millibuckets of vented gas per ppm of contamination. */
    public static final int MB_PER_PPM = 10;

    /**
     * Amount is in millibuckets before the configured scale is applied.
     */
    public record Vent(Supplier<Fluid> gas, int amount) {
    }

    /** Which recipes vent, and what. Recipes absent here vent nothing. */
    private static final Map<ResourceLocation, Vent> TABLE = new HashMap<>();

    private static void put(String recipe, Supplier<Fluid> gas, int amount) {
        TABLE.put(ResourceLocation.fromNamespaceAndPath("azeotrope", recipe), new Vent(gas, amount));
    }

    static {
        // Fluids are wrapped in suppliers because registry entries are not yet bound when this
        // class loads.
        var so2 = (Supplier<Fluid>) () -> AzFluids.SULFUR_DIOXIDE.source.get();
        var cl2 = (Supplier<Fluid>) () -> AzFluids.CHLORINE.get();
        var nh3 = (Supplier<Fluid>) () -> AzFluids.AMMONIA.source.get();
        var hcl = (Supplier<Fluid>) () -> AzFluids.HYDROGEN_CHLORIDE.source.get();

        // Roasts and combustion: the sulphur goes through the flame and up the stack.
        put("copper_sulfate", so2, 250);
        put("ultramarine", so2, 500);
        put("coke", so2, 100);
        put("coke_from_coal", so2, 100);
        put("pressure_so3", so2, 100);
        put("fluid_sulfur_trioxide", so2, 100);
        put("incinerate_mustard", so2, 250);

        // Electrolysis and pressure reactors that come out chlorinated.
        put("titanium_chloride", cl2, 250);
        put("electrolysis_brine", cl2, 50);
        put("reaction_bleach", cl2, 100);

        // The kilns the Solvay process stands on.
        put("pressure_solvay", nh3, 100);
        put("sodium_bicarbonate", nh3, 100);
        put("pressure_hcl", hcl, 100);
        put("fluid_hydrogen_chloride", hcl, 100);
        put("distill_hydrochloric", hcl, 100);
    }

    public static Vent of(ResourceLocation recipe) {
        return TABLE.get(recipe);
    }

    /** Sides tried for a scrubber, in order: above first, then the four horizontal sides. */
    private static final Direction[] FLUE = {
            Direction.UP, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST};

    /**
     * Vents the recipe's gas, scaled by the configured emission scale: into neighbouring scrubbers
     * first, the remainder, if contamination is enabled, as contamination downwind with a puff of
     * smoke.
     */
    public static void vent(ServerLevel level, BlockPos machine, ResourceLocation recipe) {
        Vent v = TABLE.get(recipe);
        if (v == null) {
            return;
        }
        // The scale is a percentage: 250 mB at scale 40 gives 100 mB; integer division makes small
        // results round down, and 0 vents nothing.
        int out = v.amount * AzConfig.EMISSION_SCALE.get() / 100;
        if (out <= 0) {
            return;
        }
        // Neighbouring scrubbers take what they can first.
        int left = out;
        for (Direction side : FLUE) {
            if (left <= 0) {
                break;
            }
            // Each scrubber is filled through the side facing the machine, and only what it
            // accepted comes off the remainder.
            left -= toScrubber(level, machine.relative(side), side.getOpposite(),
                    new FluidStack(v.gas.get(), left));
        }
        if (left <= 0) {
            return;
        }
        // With contamination off the rest simply disappears.
        if (!AzConfig.CONTAMINATION_ENABLED.get()) {
            return;
        }
        // The remainder below one ppm is rounded up at random, in proportion.
        int delivered = left / 10
                + (level.random.nextInt(10) < left % 10 ? 1 : 0);
        if (delivered > 0) {
            BlockPos ground = DailyWind.settle(level, machine);
            Contamination.add(level, ground, delivered);
        }
        // Smoke drifts with the day's wind; the particle count of 0 makes the offsets act as
        // velocity.
        double[] wind = DailyWind.today(level);
        for (int i = 0; i < 4; i++) {
            level.sendParticles(ParticleTypes.LARGE_SMOKE,
                    machine.getX() + 0.35 + level.random.nextDouble() * 0.3,
                    machine.getY() + 1.1 + level.random.nextDouble() * 0.3,
                    machine.getZ() + 0.35 + level.random.nextDouble() * 0.3,
                    0, wind[0] * 0.12, 0.04, wind[1] * 0.12, 1);
        }
    }

    /** Fills a scrubber at {@code at} through the given side; returns the amount it took. */
    private static int toScrubber(ServerLevel level, BlockPos at, Direction pocket, FluidStack gas) {
        // Only scrubber-kind process blocks with their block entity present take gas; anything
        // else takes none.
        if (!(level.getBlockState(at).getBlock() instanceof ProcessBlock block)
                || block.kind() != ProcessKind.SCRUBBER
                || !(level.getBlockEntity(at) instanceof ProcessBlockEntity be)) {
            return 0;
        }
        var tank = be.fluidHandler(pocket);
        return tank.fill(gas, net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction.EXECUTE);
    }

    private Emissions() {
    }
}
