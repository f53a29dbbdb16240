/*
 * Supplies tooltip chemistry and a spillage value for fluids, both looked up by the registry path
 * alone, so the namespace is ignored and any fluid sharing a listed path gets the same answer. The
 * tooltip methods, formulaOf and describe, go through key, which folds a flowing variant onto its
 * still name before reading the FACTS table. Empty stacks and unlisted paths give null or add
 * nothing. spillage needs no table and no call order; it only switches on the path string.
 */
package ru.zaldeto.azeotrope.chem;

import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * Chemical facts for the mod's own fluids, shown in tooltips: the formula, or for mixtures
 * the written-out elements.
 *
 * <p>{@code describe()} is tolerant of fluids it doesn't know (plain water, anything modded): for
 * those it adds nothing.</p>
 */
public final class FluidFacts {

    /** {@code formula == null} means there is no formula (mixtures); only the {@code elements} line is shown. */
    private record Fact(String formula, String elements) {}

    /**
     * Keyed by the still fluid's path with no namespace. Map.ofEntries rejects duplicate keys, so
     * listing one path twice makes class initialisation fail. A Fact's formula may be null, since
     * only the map's keys and values must be non-null.
     */
    private static final Map<String, Fact> FACTS = Map.ofEntries(
            Map.entry("brine",               new Fact("NaCl + H₂O", "натрий, хлор, водород, кислород")),
            Map.entry("distilled_water",     new Fact("H₂O", "водород, кислород")),
            Map.entry("effluent",            new Fact(null, "смесь: соли кальция, следы карбоната, вода")),
            Map.entry("latex",               new Fact("(C₅H₈)n + H₂O", "углерод, водород")),
            Map.entry("chlorine",            new Fact("Cl₂", "хлор")),
            Map.entry("hydrogen",            new Fact("H₂", "водород")),
            Map.entry("oxygen",              new Fact("O₂", "кислород")),
            Map.entry("nitrogen",            new Fact("N₂", "азот")),
            Map.entry("carbon_dioxide",      new Fact("CO₂", "углерод, кислород")),
            Map.entry("sulfur_dioxide",      new Fact("SO₂", "сера, кислород")),
            Map.entry("sulfur_trioxide",     new Fact("SO₃", "сера, кислород")),
            Map.entry("ammonia",             new Fact("NH₃", "азот, водород")),
            Map.entry("sulfuric_acid",       new Fact("H₂SO₄", "водород, сера, кислород")),
            Map.entry("nitric_acid",         new Fact("HNO₃", "водород, азот, кислород")),
            Map.entry("hydrogen_chloride",   new Fact("HCl", "водород, хлор")),
            Map.entry("hydrochloric_acid",   new Fact("HCl + H₂O", "водород, хлор, кислород")),
            Map.entry("azeotropic_acid",     new Fact("HCl 20,2 % + H₂O", "водород, хлор, кислород")),
            Map.entry("wort",                new Fact("C₂H₅OH + H₂O + сахара", "углерод, водород, кислород")),
            Map.entry("ethanol",             new Fact("C₂H₅OH + H₂O", "углерод, водород, кислород")),
            Map.entry("azeotropic_ethanol",  new Fact("C₂H₅OH 95,6 % + H₂O", "углерод, водород, кислород")),
            Map.entry("anhydrous_ethanol",   new Fact("C₂H₅OH", "углерод, водород, кислород")),
            Map.entry("syngas",              new Fact("CO + H₂", "углерод, кислород, водород")),
            Map.entry("coke_gas",            new Fact("H₂ + CH₄ + NH₃ + CO", "водород, углерод, азот, кислород")),
            Map.entry("methanol",            new Fact("CH₃OH", "углерод, водород, кислород")),
            Map.entry("formalin",            new Fact("CH₂O + H₂O", "углерод, водород, кислород")),
            Map.entry("acetic_acid",         new Fact("CH₃COOH", "углерод, водород, кислород")),
            Map.entry("acetone",             new Fact("CH₃COCH₃", "углерод, водород, кислород")),
            Map.entry("developer",           new Fact("FeSO₄ + CH₃COOH + H₂O", "железо, сера, кислород, углерод, водород")),
            Map.entry("fixer",               new Fact("Na₂S₂O₃ + H₂O", "натрий, сера, кислород, водород")),
            Map.entry("colour_developer",    new Fact("C₁₂H₂₁N₃O₂S · H₂SO₄ + Na₂SO₃ + H₂O", "углерод, водород, азот, кислород, сера, натрий")),
            Map.entry("electrolyte",         new Fact("CuSO₄ + H₂O", "медь, сера, кислород, водород")),
            Map.entry("ammonia_water",       new Fact("NH₃ + H₂O", "азот, водород, кислород")),
            Map.entry("lime_water",          new Fact("Ca(OH)₂ (насыщ.) + H₂O", "кальций, кислород, водород")),
            Map.entry("lye",                 new Fact("NaOH + H₂O", "натрий, кислород, водород")),
            Map.entry("acetate_buffer",      new Fact("CH₃COOH + CH₃COONa", "углерод, водород, кислород, натрий")),
            Map.entry("ammonia_buffer",      new Fact("NH₃ + NH₄Cl", "азот, водород, хлор")),
            Map.entry("lime_milk",           new Fact("Ca(OH)₂ + H₂O", "кальций, кислород, водород")),
            Map.entry("tainted_water",       new Fact(null, "смесь: вода, соли марганца и металлов, взвесь"))
    );

    /** Spillage value for a fluid, by registry path; 0 for fluids not listed. */
    public static int spillage(Fluid fluid) {
        // The match is on the exact path, with no flowing_ stripping. So only the still names
        // listed below get 400, 250 or 60, and every other path falls to 0.
        return switch (BuiltInRegistries.FLUID.getKey(fluid).getPath()) {
            case "sulfuric_acid", "nitric_acid", "hydrochloric_acid", "azeotropic_acid",
                 "lye", "fixer", "developer", "colour_developer" -> 400;
            case "effluent", "electrolyte", "formalin", "methanol", "acetone", "acetic_acid",
                 "ammonia_water" -> 250;
            case "brine", "wort", "latex", "ethanol", "azeotropic_ethanol", "anhydrous_ethanol",
                 "tainted_water" -> 60;
            default -> 0;
        };
    }

    /** Flowing and still versions describe the same liquid, so they share one fact. */
    private static String key(FluidStack stack) {
        // Only the path part of the registry id is used. A fluid from another namespace with a
        // listed path therefore picks up that entry.
        String path = BuiltInRegistries.FLUID.getKey(stack.getFluid()).getPath();
        // For example, flowing_ethanol becomes ethanol, which hits the same entry as the still
        // fluid. A path without the prefix is returned unchanged.
        return path.startsWith("flowing_") ? path.substring("flowing_".length()) : path;
    }

    /** The fluid's formula as a plain string, or {@code null}. */
    public static String formulaOf(FluidStack stack) {
        // An empty stack never reaches the table, so it reports no formula even if its fluid is
        // listed.
        if (stack.isEmpty()) return null;
        Fact fact = FACTS.get(key(stack));
        return fact == null ? null : fact.formula();
    }

    /** Appends the fluid's facts to a tooltip, or nothing for a fluid the table doesn't know. */
    public static void describe(FluidStack stack, List<Component> lines) {
        // An empty stack or an unlisted fluid leaves the list untouched; callers get no marker
        // line for either case.
        if (stack.isEmpty()) return;
        Fact fact = FACTS.get(key(stack));
        if (fact == null) return;

        // The two conditions are complementary, so a listed fluid adds exactly one line. For brine
        // that is the formula line; for effluent it is the elements line.
        if (fact.formula() != null) {
            // The stored formula goes through Chemical.pretty before display, while formulaOf
            // returns it unchanged.
            lines.add(Component.literal(Chemical.pretty(fact.formula())).withStyle(ChatFormatting.AQUA));
        }
        if (fact.formula() == null) {
            // The elements text is passed as an argument to the translation key, so the language
            // file decides the wording around it.
            lines.add(Component.translatable("azeotrope.tooltip.elements", fact.elements()).withStyle(ChatFormatting.DARK_GRAY));
        }
    }

    /**
     * The class exposes only static lookups, and the private constructor prevents instances.
     */
    private FluidFacts() {}
}
