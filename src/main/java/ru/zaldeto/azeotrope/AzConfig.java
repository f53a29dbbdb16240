/*
 * Declares each tunable setting of the mod as a static ModConfigSpec value and builds them all
 * into one spec inside a single static initializer. For each subject the builder pushes a named
 * group (ostwald, chemistry, contamination, energy, compat, photo) and pops it afterwards, so a
 * value's path is its group plus its name, for example chemistry.runawayExplosions. Each entry
 * also gets a translation key from key(). Other code reads the settings through these public
 * fields with get(), which only returns values once the config behind SPEC has been loaded.
 */
package ru.zaldeto.azeotrope;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The mod's config spec.
 */
public final class AzConfig {

    // ---- Storyline ------------------------------------------------------------------------

    public static final ModConfigSpec.BooleanValue OSTWALD_ENABLED;
    /**
     * Integer in 0..100, default 100, so out of the box the cap does not limit the autonomy at
     * all.
     */
    public static final ModConfigSpec.IntValue OSTWALD_AUTONOMY_CAP;

    // ---- Chemistry ------------------------------------------------------------------------

    public static final ModConfigSpec.DoubleValue REACTION_SPEED_MULT;
    /**
     * The range runs from 0.05 to 20.0 around the default 1.0, so the slowest setting is twenty
     * times slower than normal and the fastest twenty times faster.
     */
    public static final ModConfigSpec.BooleanValue RUNAWAY_EXPLOSIONS;
    public static final ModConfigSpec.BooleanValue SHOW_VERACITY_TOOLTIPS;
    public static final ModConfigSpec.BooleanValue SHOW_EDUCATION_TOOLTIPS;

    // ---- Environment ----------------------------------------------------------------------

    public static final ModConfigSpec.BooleanValue CONTAMINATION_ENABLED;
    /**
     * At the default of 60 ppm, a clean spot passes the 1000 ppm crop blight threshold after 17
     * random ticks (1000 / 60 = 16.7, rounded up).
     */
    public static final ModConfigSpec.IntValue EFFLUENT_CONTAMINATION;
    /**
     * The minimum is 1, not 0, so lime cannot be configured to do nothing. At the default of 600,
     * one portion undoes ten random ticks of effluent at its default of 60.
     */
    public static final ModConfigSpec.IntValue LIME_CLEANUP;
    /**
     * Unlike lime and mustard, this one may be 0. At the default of 20 a mature fungus takes 40
     * ppm per random tick.
     */
    public static final ModConfigSpec.IntValue FUNGUS_CLEANUP;
    public static final ModConfigSpec.BooleanValue SLUGS_ENABLED;
    /**
     * 0 is inside the allowed range, and 40 is the highest value accepted.
     */
    public static final ModConfigSpec.IntValue SLUG_LIMIT;
    /**
     * A percentage from 0 to 1000, so the table values can be scaled up to ten times, or down to
     * none.
     */
    public static final ModConfigSpec.IntValue EMISSION_SCALE;
    public static final ModConfigSpec.BooleanValue CROP_BLIGHT;
    /**
     * The minimum is 1, so mustard always removes something. At the default of 10 it needs 100
     * random ticks to clear 1000 ppm.
     */
    public static final ModConfigSpec.IntValue MUSTARD_UPTAKE;

    // ---- Energy ---------------------------------------------------------------------------

    public static final ModConfigSpec.BooleanValue REQUIRE_ENERGY;
    public static final ModConfigSpec.IntValue TERMINAL_ENERGY_USE;
    /**
     * With the defaults, a full buffer of 120000 EF divided by a use of 60 EF per tick gives 2000
     * ticks of running without input.
     */
    public static final ModConfigSpec.IntValue TERMINAL_ENERGY_CAPACITY;
    public static final ModConfigSpec.IntValue THERMOCOUPLE_OUTPUT;
    /**
     * Worked with the default of 16: a steel rotor gives 25.6 EF per tick, a carbon one 38.4, and
     * a carbon rotor high up in a thunderstorm gives 16 × 2.4 × 1.5 × 1.5 = 86.4.
     */
    public static final ModConfigSpec.IntValue WIND_OUTPUT;
    public static final ModConfigSpec.IntValue AUTOCLAVE_DRAW;
    /**
     * Charged per tick of work, on top of the rate below.
     */
    public static final ModConfigSpec.IntValue PUMP_DRAW;
    /**
     * At the default of 400 mB per tick, a pipe on its own carries 100 mB per tick.
     */
    public static final ModConfigSpec.IntValue PUMP_RATE;

    // ---- Compatibility --------------------------------------------------------------------

    public static final ModConfigSpec.BooleanValue CANNON_BREAKS_BLOCKS;
    public static final ModConfigSpec.BooleanValue CANNON_BREAKS_LEAVES;
    public static final ModConfigSpec.BooleanValue SABLE_INTEGRATION;
    /**
     * With the default of 3000 N, a 10000-block ship accelerates by 0.3 m/s per second.
     */
    public static final ModConfigSpec.IntValue SABLE_JET_FORCE;
    /**
     * Impulse divided by mass gives the speed change, so at 3500 N·s a 500-block structure would
     * get 7 m/s. The 30 m/s ceiling from the description applies to light structures.
     */
    public static final ModConfigSpec.IntValue SABLE_BLAST_IMPULSE;

    // ---- Photography ----------------------------------------------------------------------

    public static final ModConfigSpec.BooleanValue ALBUM_TEXT_COLOUR;

    /**
     * Assigned last in the static block, after every value above has been defined on the builder.
     */
    public static final ModConfigSpec SPEC;

    /**
     * Only static members are used, so no instance is ever created.
     */
    private AzConfig() {}

    // Translation key for a config entry, under the azeotrope.configuration.* prefix.
    private static String key(String path) {
        // For example, key("energy.pumpRate") gives "azeotrope.configuration.energy.pumpRate". The
        // argument repeats the group and the entry name by hand, so renaming an entry means
        // changing both strings.
        return "azeotrope.configuration." + path;
    }

    static {
        // One builder holds the whole spec, and the order of the define calls below is the order
        // of the entries in the file.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // ============================ OSTWALD ============================

        b.comment("OSTWALD, the story AI.").translation(key("ostwald")).push("ostwald");

        OSTWALD_ENABLED = b
                .comment("Enable the AI storyline. false = pure sandbox: black boxes do not generate.")
                .translation(key("ostwald.enabled"))
                .define("enabled", true);

        OSTWALD_AUTONOMY_CAP = b
                .comment("Ceiling for the AI's autonomy (0-100). Set 50 so it never reaches the Imperative stage.")
                .translation(key("ostwald.autonomyCap"))
                .defineInRange("autonomyCap", 100, 0, 100);

        // Each push needs a matching pop. Without this one, the chemistry group would be nested as
        // ostwald.chemistry and every path after it would move.
        b.pop();

        // ============================ CHEMISTRY ============================

        b.comment("Chemistry and reactions.").translation(key("chemistry")).push("chemistry");

        REACTION_SPEED_MULT = b
                .comment("Global reaction speed multiplier. Higher = faster.")
                .translation(key("chemistry.reactionSpeedMultiplier"))
                .defineInRange("reactionSpeedMultiplier", 1.0, 0.05, 20.0);

        RUNAWAY_EXPLOSIONS = b
                .comment("Allow exothermic runaway and vessel rupture.")
                .translation(key("chemistry.runawayExplosions"))
                .define("runawayExplosions", true);

        SHOW_VERACITY_TOOLTIPS = b
                .comment("Show the accuracy label (VERIFIED / SIMPLIFIED / FICTION) in tooltips.")
                .translation(key("chemistry.showVeracityTooltips"))
                .define("showVeracityTooltips", true);

        SHOW_EDUCATION_TOOLTIPS = b
                .comment("Show the reaction equation and heat effect in tooltips (with Shift).")
                .translation(key("chemistry.showEducationTooltips"))
                .define("showEducationTooltips", true);

        // Closes chemistry so that the contamination group opens at the top level.
        b.pop();

        // ============================ ENVIRONMENT ============================

        b.comment("World contamination. Waste leaves a trace where it falls, and it does not "
                        + "fade by itself. The scale is 0..10000 ppm; the values below are for that scale.")
                .translation(key("contamination")).push("contamination");

        // The group is pushed as "contamination", so paths read contamination.enabled and do not
        // carry the section heading's word.
        CONTAMINATION_ENABLED = b
                .comment("Enable world contamination. false = effluent becomes a harmless liquid.")
                .translation(key("contamination.enabled"))
                .define("enabled", true);

        EFFLUENT_CONTAMINATION = b
                .comment("How many ppm a puddle of effluent adds per random tick.")
                .translation(key("contamination.effluentPerTick"))
                .defineInRange("effluentPerTick", 60, 0, 10000);

        LIME_CLEANUP = b
                .comment("How many ppm one portion of slaked lime removes.")
                .translation(key("contamination.limeCleanup"))
                .defineInRange("limeCleanup", 600, 1, 10000);

        FUNGUS_CLEANUP = b
                .comment("How many ppm the detox fungus eats per random tick. A mature one eats twice as much.")
                .translation(key("contamination.fungusCleanup"))
                .defineInRange("fungusCleanup", 20, 0, 10000);

        SLUGS_ENABLED = b
                .comment("Whether manganese slugs appear on the crust. false = the zone is dangerous by air, but empty.")
                .translation(key("contamination.slugsEnabled"))
                .define("slugsEnabled", true);

        SLUG_LIMIT = b
                .comment("How many slugs are allowed at once within 28 blocks of a player.")
                .translation(key("contamination.slugLimit"))
                .defineInRange("slugLimit", 4, 0, 40);

        EMISSION_SCALE = b
                .comment(new String[]{"Machine emissions, as a percentage of the table values. 0 = machines emit no gas at all;",
                        "a scrubber above a machine still takes whatever is piped into it."})
                .translation(key("contamination.emissionScale"))
                .defineInRange("emissionScale", 100, 0, 1000);

        CROP_BLIGHT = b
                .comment("Whether contamination stunts crops: from 1000 ppm, some growth steps are lost.")
                .translation(key("contamination.cropBlight"))
                .define("cropBlight", true);

        MUSTARD_UPTAKE = b
                .comment("How many ppm growing brown mustard pulls out per random tick.")
                .translation(key("contamination.mustardUptake"))
                .defineInRange("mustardUptake", 10, 1, 10000);

        // Ends the contamination group before the energy entries.
        b.pop();

        // ============================ ENERGY ============================

        b.comment("Energy. The unit in the interface is called EF and is compatible with "
                        + "FE/RF: any mod that can push energy into a neighbour will power the terminal.")
                .translation(key("energy")).push("energy");

        // Its path is energy.requireEnergy; the other groups also use the name "enabled", which is
        // kept apart only by the group path.
        REQUIRE_ENERGY = b
                .comment("Require power for the interface screen. false = the screen always works (sandbox mode).")
                .translation(key("energy.requireEnergy"))
                .define("requireEnergy", true);

        TERMINAL_ENERGY_USE = b
                .comment("Controller consumption for the whole screen, EF per tick.")
                .translation(key("energy.terminalUsePerTick"))
                .defineInRange("terminalUsePerTick", 60, 0, 100000);

        TERMINAL_ENERGY_CAPACITY = b
                .comment("Controller buffer, EF. Keeps the screen running for about half an hour without input.")
                .translation(key("energy.terminalCapacity"))
                .defineInRange("terminalCapacity", 120_000, 1000, 100_000_000);

        THERMOCOUPLE_OUTPUT = b
                .comment("Thermocouple output at a 1000 K difference, EF per tick. Real thermoelectric efficiency is low, so the number is deliberately modest.")
                .translation(key("energy.thermocouplePerTick"))
                .defineInRange("thermocouplePerTick", 12, 0, 100000);

        WIND_OUTPUT = b
                .comment("Wind generator output with a bronze rotor in full wind (height 127, clear sky), EF per tick. A steel rotor gives x1.6, carbon x2.4; above 127 the wind grows up to x1.5, rain gives x1.2, a thunderstorm x1.5.")
                .translation(key("energy.windPerTick"))
                .defineInRange("windPerTick", 16, 0, 100000);

        AUTOCLAVE_DRAW = b
                .comment("Base autoclave compressor consumption, EF per tick. Multiplied by the pressure stage: at stage four it is already 400 EF per tick.")
                .translation(key("energy.autoclavePerTick"))
                .defineInRange("autoclavePerTick", 100, 0, 100000);

        PUMP_DRAW = b
                .comment("Pump consumption, EF per tick of work. An idle pump uses nothing.")
                .translation(key("energy.pumpPerTick"))
                .defineInRange("pumpPerTick", 32, 0, 100000);

        PUMP_RATE = b
                .comment("How many mB the pump moves per tick. A pipe on its own carries four times less.")
                .translation(key("energy.pumpRate"))
                .defineInRange("pumpRate", 400, 1, 100000);

        // Closes energy before the compatibility group.
        b.pop();

        // ============================ COMPATIBILITY ============================

        b.comment("Compatibility with other mods.").translation(key("compat")).push("compat");

        // The group name is the short "compat", which shows in both the paths and the translation
        // keys.
        CANNON_BREAKS_BLOCKS = b
                .comment("Whether the vortex cannon's jet breaks fragile blocks: flowers, torches, carpets, cobwebs. false = the jet puts out fire but destroys nothing.")
                .translation(key("compat.cannonBreaksBlocks"))
                .define("cannonBreaksBlocks", true);

        CANNON_BREAKS_LEAVES = b
                .comment("Whether the jet breaks leaves. Separate from other fragile blocks and off by default: leaves sit in the vanilla tag replaceable_by_trees together with grass, and the cannon used to mow down whole tree crowns.")
                .translation(key("compat.cannonBreaksLeaves"))
                .define("cannonBreaksLeaves", false);

        // The stored name is "sablePush", not the field's name, so an existing config file keys
        // this setting as compat.sablePush.
        SABLE_INTEGRATION = b
                .comment("Sable (Create Aeronautics) integration: the vortex cannon pushes physical structures by weight: a boat is blown away, a 1000-block ship speeds up slowly, a 10000-block one barely moves. Standing on a structure, the shooter pushes it with recoil. Does nothing without Sable.")
                .translation(key("compat.sablePush"))
                .define("sablePush", true);

        SABLE_JET_FORCE = b
                .comment("Cannon jet force on a Sable structure, newtons for the whole jet at the muzzle (when the structure is still and catches the whole jet). A block in Sable weighs about 1 kgf, gravity 11 m/s^2: 3000 N holds up about 270 blocks and accelerates a 1000-block ship by 3 m/s per second.")
                .translation(key("compat.sableJetForce"))
                .defineInRange("sableJetForce", 3000, 0, 100000);

        SABLE_BLAST_IMPULSE = b
                .comment("Cannon blast impulse on a Sable structure, newton-seconds at the point of impact. 3500 gives a 1000-block ship 3.5 m/s at once; light structures accelerate no faster than the blast air, 30 m/s.")
                .translation(key("compat.sableBlastImpulse"))
                .defineInRange("sableBlastImpulse", 3500, 0, 100000);

        // Closes compat; the photo group follows the same push, define, pop pattern.
        b.pop();

        // Adds a top-level group that holds a single entry.
        b.comment("Photography.").translation(key("photo")).push("photo");

        ALBUM_TEXT_COLOUR = b
                .comment("Colour the photo album's name and description to match its cover. false = always plum, like an undyed album.")
                .translation(key("photo.albumTextColour"))
                .define("albumTextColour", true);

        // Every group is closed at this point, so build() sees a balanced push/pop stack.
        b.pop();

        // Only values defined before this call belong to SPEC; a define added after build() would
        // not be part of it.
        SPEC = b.build();
    }
}
