package ru.zaldeto.azeotrope.chem;

import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * Conventional pH and indicator colour for each known fluid, plus the text of a pH reading.
 */
public final class PhTable {

    /** pH of pure water; also the value for fluids the table doesn't know. */
    public static final double NEUTRAL = 7.0;

    /**
     * Colour is a 0xRRGGBB value used as the text colour of a reading.
     */
    private record Entry(double ph, int colour) {}

    /** Plain water: neutral pH and the neutral indicator colour. */
    private static final Entry WATER = new Entry(NEUTRAL, 0x40A050);

    private static final Map<String, Entry> TABLE = Map.ofEntries(
            Map.entry("sulfuric_acid",       new Entry(0.5, 0xD01818)),
            Map.entry("hydrochloric_acid",   new Entry(1.2, 0xE03018)),
            Map.entry("azeotropic_acid",     new Entry(0.8, 0xD82018)),
            Map.entry("nitric_acid",         new Entry(1.0, 0xDC2818)),
            Map.entry("acetic_acid",         new Entry(2.9, 0xE07820)),
            Map.entry("carbon_dioxide",      new Entry(5.6, 0xD8C030)),   // carbonic acid
            Map.entry("wort",                new Entry(4.2, 0xE0A028)),

            Map.entry("ethanol",             new Entry(7.0, WATER.colour)),
            Map.entry("azeotropic_ethanol",  new Entry(7.0, WATER.colour)),
            Map.entry("anhydrous_ethanol",   new Entry(7.0, WATER.colour)),
            Map.entry("methanol",            new Entry(7.0, WATER.colour)),
            Map.entry("acetone",             new Entry(7.0, WATER.colour)),
            Map.entry("formalin",            new Entry(3.5, 0xE08820)),

            Map.entry("brine",               new Entry(7.0, WATER.colour)),
            Map.entry("latex",               new Entry(7.2, 0x38A058)),
            Map.entry("effluent",            new Entry(4.5, 0xE08828)),
            Map.entry("electrolyte",         new Entry(4.0, 0xE09028)),

            Map.entry("lime_milk",           new Entry(12.4, 0x6038B0)),
            Map.entry("lime_water",          new Entry(12.4, 0x6038B0)),
            Map.entry("lye",                 new Entry(13.9, 0x7038C0)),  // the highest pH in the table
            Map.entry("ammonia",             new Entry(11.6, 0x5040B8)),
            Map.entry("ammonia_water",       new Entry(11.6, 0x5040B8)),

            Map.entry("acetate_buffer",      new Entry(4.75, 0xE08020)),  // CH3COOH + CH3COONa
            Map.entry("ammonia_buffer",      new Entry(9.25, 0x4060C0))   // NH3 + NH4Cl
    );

    /**
     * Returns null for an empty stack or an unlisted fluid; every caller falls back on that null.
     */
    private static Entry entryFor(FluidStack stack) {
        if (stack.isEmpty()) return null;
        Fluid fluid = stack.getFluid();
        // Still and flowing water are separate fluids; both count as water.
        if (fluid == Fluids.WATER || fluid == Fluids.FLOWING_WATER) return WATER;

        String path = BuiltInRegistries.FLUID.getKey(fluid).getPath();
        // Like FluidFacts, maps a flowing variant to its still entry; the namespace is ignored, so
        // any mod's fluid with a listed path matches.
        if (path.startsWith("flowing_")) path = path.substring("flowing_".length());
        return TABLE.get(path);
    }

    /**
     * Unknown or empty stacks read as NEUTRAL; use known() to tell a real 7.0 from the default.
     */
    public static double of(FluidStack stack) {
        Entry entry = entryFor(stack);
        return entry == null ? NEUTRAL : entry.ph;
    }

    /** What the indicator shows in this solution — bare water when we do not know it. */
    public static int colourOf(FluidStack stack) {
        // Unknown fluids take the water colour, matching the NEUTRAL default of of().
        Entry entry = entryFor(stack);
        return entry == null ? WATER.colour() : entry.colour;
    }

    /** Whether we know this fluid's real pH, or it is the {@link #NEUTRAL} default. */
    public static boolean known(FluidStack stack) {
        return entryFor(stack) != null;
    }

    /**
     * A reading of the fluid: its name, pH and acid/neutral/base class, coloured like the indicator.
     * {@code null} when the stack is empty or the fluid is unknown.
     */
    public static Component describe(FluidStack stack) {
        Entry entry = entryFor(stack);
        if (entry == null) return null;
        // Acid below 6.5, base above 7.5, neutral between, inclusive of both bounds: 7.2 reads
        // neutral, 9.25 base.
        String kind = entry.ph < 6.5 ? "azeotrope.ph.acid"
                : entry.ph > 7.5 ? "azeotrope.ph.base"
                : "azeotrope.ph.neutral";
        // pH is printed with one decimal in Locale.ROOT, so 4.75 shows as "4.8" and the separator
        // is always a dot.
        return Component.translatable("azeotrope.ph.reading",
                stack.getHoverName(),
                String.format(Locale.ROOT, "%.1f", entry.ph),
                Component.translatable(kind)
        ).withStyle(style -> style.withColor(entry.colour));
    }

    /** The reading shown when there is nothing to test. */
    public static Component nothing() {
        return Component.translatable("azeotrope.ph.nothing")
                .withStyle(ChatFormatting.GRAY);
    }

    private PhTable() {}
}
