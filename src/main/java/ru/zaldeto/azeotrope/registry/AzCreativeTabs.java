/*
 * Registers one creative-mode tab through a NeoForge DeferredRegister and fills it with the mod's
 * items in a fixed order. The tab's display callback runs when the game generates tab contents; it
 * reads item holders from AzItems, AzNuclear, AzFluids, AzPaint and AzMutants and appends plain
 * stacks alongside prepared ones: fluid vessels filled through FluidVesselItem.of(), styled black
 * boxes, coloured fauna chips, blueprints tagged with a finding number and numbered data cores.
 * Energy-holding items get an extra filled copy, either from their own full() method or through
 * the private charged() and full() helpers, which work through the Chargeable interface. The
 * register must be attached to the mod event bus before the tab exists, while everything inside
 * the callback is read later, once the holders are bound.
 */
package ru.zaldeto.azeotrope.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import ru.zaldeto.azeotrope.block.BlackBoxBlock;
import ru.zaldeto.azeotrope.chem.OreMetal;
import ru.zaldeto.azeotrope.item.AccumulatorItem;
import ru.zaldeto.azeotrope.item.Chargeable;
import ru.zaldeto.azeotrope.item.ChargerItem;
import ru.zaldeto.azeotrope.item.DataCoreItem;
import ru.zaldeto.azeotrope.item.FaunaChipItem;
import ru.zaldeto.azeotrope.item.FluidVesselItem;
import ru.zaldeto.azeotrope.item.GlowColour;
import ru.zaldeto.azeotrope.item.OstwaldTabletItem;
import ru.zaldeto.azeotrope.item.RecordFolderItem;
import ru.zaldeto.azeotrope.item.Upgrade;
import ru.zaldeto.azeotrope.story.Research;

/**
 * Holds the mod's creative tab registration as static state; the tab's contents are computed in
 * MAIN's display callback together with the two private helpers at the bottom.
 */
public final class AzCreativeTabs {

    /**
     * A private constructor keeps the class from being instantiated, since every member is static.
     */
    private AzCreativeTabs() {}

    /**
     * Entries registered on TABS are created only after this register has been attached to the mod
     * event bus and the creative tab registry fires; until then MAIN is unbound. The namespace
     * "azeotrope" combined with the name given to register() forms the tab id, here
     * azeotrope:main.
     */
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "azeotrope");

    /**
     * The supplier passed to register() runs during registration and builds the tab. The icon and
     * the display callback are lambdas in turn, so building the tab dereferences no item holder;
     * the icon is resolved when it is first drawn, and the item list when the game generates the
     * tab contents. Without the translation key itemGroup.azeotrope in the language files, the
     * title shows as the raw key.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN = TABS.register("main",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.azeotrope"))
                    .icon(() -> new ItemStack(AzItems.HAZMAT_SUIT_BLACK.get()))
                    .displayItems((params, out) -> {
                        // raw materials — geology first
                        out.accept(AzItems.BAVARIUM_ORE.get());
                        // Each accept() appends one entry, and the tab shows entries in call
                        // order, so moving a line moves the item in the tab. Calling get() on the
                        // holders works here because this callback runs after registration has
                        // bound them; the same calls made while the class loads would fail.
                        out.accept(AzItems.TIN_ORE.get());
                        out.accept(AzItems.LEAD_ORE.get());
                        out.accept(AzItems.SILVER_ORE.get());
                        out.accept(AzItems.URANIUM_ORE.get());
                        out.accept(AzItems.SULFUR_ORE.get());
                        out.accept(AzItems.ROCK_SALT_ORE.get());
                        out.accept(AzItems.MANGANESE_CRUST.get());
                        out.accept(AzItems.DETOX_FUNGUS.get());
                        out.accept(AzItems.MUSTARD_SEEDS.get());
                        out.accept(AzItems.MUSTARD_BIOMASS.get());
                        out.accept(AzItems.PHYTO_ASH.get());
                        // ore chain — crushed, purified, nuggets where they exist
                        for (OreMetal m : OreMetal.values()) {
                            // OreMetal.values() yields the constants in declaration order, so each
                            // metal's crushed form is directly followed by its purified form
                            // before the next metal starts. CRUSHED and PURIFIED are looked up
                            // without any check, so each must supply an entry for every OreMetal
                            // constant, or get() ends up called on a missing result.
                            out.accept(AzItems.CRUSHED.get(m).get());
                            out.accept(AzItems.PURIFIED.get(m).get());
                            // Only metals whose ownNugget() returns true get a nugget stack; for
                            // the others NUGGETS is never consulted, so it need not hold an entry
                            // for them.
                            if (m.ownNugget()) out.accept(AzItems.NUGGETS.get(m).get());
                        }
                        out.accept(AzItems.PIG_IRON.get());
                        out.accept(AzItems.STEEL.get());
                        out.accept(AzItems.STEEL_INGOT.get());
                        out.accept(AzItems.TIN_INGOT.get());
                        out.accept(AzItems.LEAD_INGOT.get());
                        out.accept(AzItems.URANIUM_INGOT.get());
                        out.accept(AzItems.SILVER.get());
                        out.accept(AzItems.BRONZE_DUST.get());
                        out.accept(AzItems.BRONZE_INGOT.get());
                        out.accept(AzItems.MAGNESIUM.get());
                        out.accept(AzItems.TITANIUM_CHLORIDE.get());
                        out.accept(AzItems.TITANIUM_INGOT.get());
                        out.accept(AzItems.BURDEN.get());
                        out.accept(AzItems.COKE.get());
                        out.accept(AzItems.COAL_TAR.get());
                        out.accept(AzItems.COPPER_PLATED_IRON.get());
                        out.accept(AzItems.SMITH_HAMMER.get());
                        // plates
                        out.accept(AzItems.PLATE_COPPER.get());
                        out.accept(AzItems.PLATE_TIN.get());
                        out.accept(AzItems.PLATE_BRONZE.get());
                        out.accept(AzItems.PLATE_IRON.get());
                        out.accept(AzItems.PLATE_STEEL.get());
                        out.accept(AzItems.PLATE_GOLD.get());
                        out.accept(AzItems.PLATE_LEAD.get());
                        out.accept(AzItems.PLATE_BAVARIUM.get());
                        // machine casings
                        out.accept(AzItems.BRONZE_CASING.get());
                        out.accept(AzItems.STEEL_CASING.get());
                        out.accept(AzItems.LAB_CASING.get());
                        out.accept(AzItems.MORTAR.get());
                        out.accept(AzItems.RETORT.get());
                        out.accept(AzItems.BURNER.get());
                        out.accept(AzItems.THERMOCOUPLE.get());
                        out.accept(AzItems.TAPPER.get());
                        out.accept(AzItems.SETTLER.get());
                        out.accept(AzItems.TRAY.get());
                        out.accept(AzItems.EVAPORATOR.get());
                        out.accept(AzItems.FERMENTER.get());
                        out.accept(AzItems.CISTERN.get());
                        out.accept(AzItems.PIPE.get());
                        // item pipes
                        out.accept(AzItems.ITEM_PIPE_INPUT.get());
                        out.accept(AzItems.ITEM_PIPE_COPPER.get());
                        out.accept(AzItems.ITEM_PIPE_STEEL.get());
                        out.accept(AzItems.ITEM_PIPE_BAVARIUM.get());
                        out.accept(AzItems.ITEM_PIPE_OUTPUT.get());
                        out.accept(AzItems.ITEM_PIPE_FILTER.get());
                        out.accept(AzItems.PIPE_FILTER.get());
                        // machines
                        out.accept(AzItems.COKE_OVEN.get());
                        out.accept(AzItems.BLAST_FURNACE.get());
                        out.accept(AzItems.AUTOCLAVE.get());
                        out.accept(AzItems.STILL.get());
                        out.accept(AzItems.SCRUBBER.get());
                        out.accept(AzItems.PUMP.get());
                        out.accept(AzItems.CRUSHER.get());
                        out.accept(AzItems.WASHER.get());
                        out.accept(AzItems.MAGNETIC_SEPARATOR.get());
                        out.accept(AzItems.PRESS.get());
                        out.accept(AzItems.ELECTRIC_FURNACE.get());
                        out.accept(AzItems.PLATING_BATH.get());
                        out.accept(AzItems.DECON.get());
                        out.accept(AzItems.ELECTRIC_RETORT.get());
                        out.accept(AzItems.JACKETED_RETORT.get());
                        out.accept(AzItems.ELECTROLYZER.get());
                        out.accept(AzItems.LAB_AUTOCLAVE.get());
                        out.accept(AzItems.LAB_FURNACE.get());
                        out.accept(AzItems.CHILLER.get());
                        out.accept(AzItems.COOLING_TUBE.get());
                        out.accept(AzItems.DRY_ICE.get());
                        out.accept(AzItems.ELEMENT_TABLE.get());
                        out.accept(AzItems.ELEMENT_DISPLAY.get());
                        out.accept(AzItems.TERMINAL_CONTROLLER.get());
                        out.accept(AzItems.SCREEN_PANEL.get());
                        out.accept(AzItems.GAS_GENERATOR.get());
                        // wind generator and its rotors
                        out.accept(AzItems.WIND_GENERATOR.get());
                        out.accept(AzItems.BRONZE_ROTOR.get());
                        out.accept(AzItems.STEEL_ROTOR.get());
                        out.accept(AzItems.CARBON_ROTOR.get());
                        // solar panels, then energy storage both empty and full
                        out.accept(AzItems.SOLAR_PANEL.get());
                        out.accept(AzItems.WIDE_SOLAR_PANEL.get());
                        out.accept(AzItems.BAVARIUM_SOLAR_PANEL.get());
                        out.accept(AzItems.FLYWHEEL_BANK.get());
                        // full() is called on the registered item itself and its result goes
                        // straight to accept(), so each of the three energy stores in this block
                        // appears twice: the empty item from the line above, then the filled form
                        // that full() returns. PORTABLE_CHARGER further down follows the same
                        // pattern.
                        out.accept(AzItems.FLYWHEEL_BANK.get().full());
                        out.accept(AzItems.SUPERCAPACITOR.get());
                        out.accept(AzItems.SUPERCAPACITOR.get().full());
                        out.accept(AzItems.BAVARIUM_ACCUMULATOR.get());
                        out.accept(AzItems.BAVARIUM_ACCUMULATOR.get().full());
                        out.accept(AzItems.BAVARIUM_CELL.get());
                        out.accept(AzItems.BAVARIUM_CELL_ADVANCED.get());
                        out.accept(AzItems.CHARGING_STAND.get());
                        out.accept(AzItems.CHARGING_STAND_REINFORCED.get());
                        out.accept(AzItems.CHARGING_STAND_LAB.get());
                        // wiring
                        out.accept(AzItems.WIRE.get());
                        out.accept(AzItems.GOLD_WIRE.get());
                        out.accept(AzItems.FIBRE_WIRE.get());
                        out.accept(AzItems.WIRE_COVER.get());
                        out.accept(AzItems.WIRE_COVER_CUTOUT.get());
                        out.accept(AzItems.RELAY_CABINET.get());
                        out.accept(AzItems.LAB_BENCH.get());
                        out.accept(AzItems.BAVARIUM_REACTOR.get());
                        // nuclear fuel and hardware
                        out.accept(AzNuclear.GRAPHITE.get());
                        // Nuclear items come from AzNuclear rather than AzItems but are appended
                        // exactly like the rest; their holders only have to be bound by the time
                        // the tab contents are generated.
                        out.accept(AzNuclear.URANIUM_DIOXIDE.get());
                        out.accept(AzNuclear.FUEL_PELLET.get());
                        out.accept(AzNuclear.FUEL_ASSEMBLY.get());
                        out.accept(AzNuclear.SPENT_FUEL.get());
                        out.accept(AzNuclear.CONTROL_ROD.get());
                        // reactor blocks
                        out.accept(AzNuclear.REACTOR_CHANNEL_ITEM.get());
                        out.accept(AzNuclear.REACTOR_VESSEL_ITEM.get());
                        out.accept(AzNuclear.REACTOR_PORT_ITEM.get());
                        out.accept(AzNuclear.REACTOR_CONSOLE_ITEM.get());
                        // electronics
                        out.accept(AzItems.CIRCUIT_BOARD.get());
                        out.accept(AzItems.ADVANCED_CIRCUIT_BOARD.get());
                        out.accept(AzItems.SOLDER.get());
                        out.accept(AzItems.POLYSILICON.get());
                        out.accept(AzItems.SILICON_WAFER.get());
                        out.accept(AzItems.OXIDIZED_WAFER.get());
                        out.accept(AzItems.FERRIC_CHLORIDE.get());
                        out.accept(AzItems.RESIN_PAPER.get());
                        out.accept(AzItems.COPPER_CLAD_BOARD.get());
                        out.accept(AzItems.ETCHED_BOARD.get());
                        out.accept(AzItems.QUARTZ_RESONATOR.get());
                        out.accept(AzItems.MEMORY_CHIP.get());
                        out.accept(AzItems.IR_SENSOR.get());
                        out.accept(AzItems.RADAR_ANTENNA.get());
                        out.accept(AzItems.BLANK_CHIP.get());
                        out.accept(AzItems.CHIP_PROGRAMMER.get());
                        // upgrades, one per kind
                        for (Upgrade kind : Upgrade.values()) out.accept(AzItems.UPGRADES.get(kind).get());
                        out.accept(AzItems.COBALT_GLASS.get());
                        out.accept(AzItems.EMPTY_CAPSULE.get());
                        out.accept(AzItems.GAS_CAPSULE.get());
                        out.accept(AzItems.LIQUID_FLASK.get());
                        // pre-filled gas capsules
                        for (AzFluids.FluidSet set : AzFluids.GASES) {
                            // Each GASES set gets a fresh empty GAS_CAPSULE stack that
                            // FluidVesselItem.of() fills with set.stack(500). The value 500 is
                            // passed twice, once as the fluid amount and once as the third
                            // argument, so every pre-filled capsule here carries the same amount.
                            // A new ItemStack is built on each pass, so no two entries share one
                            // stack.
                            out.accept(FluidVesselItem.of(new ItemStack(AzItems.GAS_CAPSULE.get()), set.stack(500), 500));
                        }
                        // Chlorine and hydrogen are filled from their own fluid holders after the
                        // GASES loop, so they sit at the end of the capsule row; if either also
                        // belonged to GASES it would be listed twice.
                        out.accept(FluidVesselItem.of(new ItemStack(AzItems.GAS_CAPSULE.get()),
                                new FluidStack(AzFluids.CHLORINE.get(), 500), 500));
                        out.accept(FluidVesselItem.of(new ItemStack(AzItems.GAS_CAPSULE.get()),
                                new FluidStack(AzFluids.HYDROGEN.get(), 500), 500));
                        // pre-filled liquid flasks
                        for (AzFluids.FluidSet set : AzFluids.LIQUIDS) {
                            // Same pattern as the capsules with LIQUID_FLASK as the vessel: one
                            // new flask per LIQUIDS set, filled with 500 of that set's fluid and
                            // given 500 as the third argument.
                            out.accept(FluidVesselItem.of(new ItemStack(AzItems.LIQUID_FLASK.get()), set.stack(500), 500));
                        }
                        // Brine and effluent are built from their own FluidStack instead of a
                        // FluidSet and are appended after the loop, in that order.
                        out.accept(FluidVesselItem.of(new ItemStack(AzItems.LIQUID_FLASK.get()),
                                new FluidStack(AzFluids.BRINE.get(), 500), 500));
                        out.accept(FluidVesselItem.of(new ItemStack(AzItems.LIQUID_FLASK.get()),
                                new FluidStack(AzFluids.EFFLUENT.get(), 500), 500));
                        // Buckets follow the filled flasks: three named buckets first, then one
                        // per LIQUIDS set in the loop below.
                        out.accept(AzFluids.BRINE_BUCKET.get());
                        out.accept(AzFluids.EFFLUENT_BUCKET.get());
                        out.accept(AzFluids.DISTILLED_WATER_BUCKET.get());
                        // The loop reads each set's bucket holder directly, so every FluidSet in
                        // LIQUIDS needs a registered bucket; the order follows LIQUIDS, matching
                        // the flask order above.
                        for (AzFluids.FluidSet set : AzFluids.LIQUIDS) out.accept(set.bucket.get());
                        // chemicals
                        out.accept(AzItems.LIMESTONE_DUST.get());
                        out.accept(AzItems.QUICKLIME.get());
                        out.accept(AzItems.SLAKED_LIME.get());
                        out.accept(AzItems.ROCK_SALT.get());
                        out.accept(AzItems.CAUSTIC_SODA.get());
                        out.accept(AzItems.SODA_ASH.get());
                        out.accept(AzItems.SODIUM_BICARBONATE.get());
                        out.accept(AzItems.BLEACHING_POWDER.get());
                        out.accept(AzItems.POTASH.get());
                        out.accept(AzItems.CAUSTIC_POTASH.get());
                        out.accept(AzItems.WOOD_ASH.get());
                        out.accept(AzItems.SULFUR.get());
                        out.accept(AzItems.SALTPETER.get());
                        out.accept(AzItems.AMMONIUM_NITRATE.get());
                        out.accept(AzItems.CARBON_POWDER.get());
                        out.accept(AzItems.ACTIVATED_CARBON.get());
                        out.accept(AzItems.KILN_SLAG.get());
                        out.accept(AzItems.CONTACT_MASS.get());
                        out.accept(AzItems.MOLECULAR_SIEVE.get());
                        out.accept(AzItems.SPENT_SIEVE.get());
                        out.accept(AzItems.COPPER_SULFATE.get());
                        out.accept(AzItems.IRON_SULFATE.get());
                        out.accept(AzItems.ANODE_SLIME.get());
                        out.accept(AzItems.QUARTZ.get());
                        out.accept(AzItems.SILICON.get());
                        out.accept(AzItems.GYPSUM.get());
                        out.accept(AzItems.CLINKER.get());
                        out.accept(AzItems.CEMENT.get());
                        out.accept(AzItems.PHENOL.get());
                        out.accept(AzItems.BAKELITE.get());
                        out.accept(AzItems.BAKELITE_BLOCK.get());
                        out.accept(AzItems.ANILINE.get());
                        out.accept(AzItems.MAUVEINE.get());
                        out.accept(AzItems.CELLULOSE.get());
                        out.accept(AzItems.TANNIN.get());
                        out.accept(AzItems.IRON_GALL_INK.get());
                        out.accept(AzItems.SOAP.get());
                        out.accept(AzItems.KAOLIN.get());
                        out.accept(AzItems.RAW_RUBBER.get());
                        out.accept(AzItems.RUBBER_COMPOUND.get());
                        out.accept(AzItems.RUBBER.get());
                        out.accept(AzItems.RUBBER_CEMENT.get());
                        out.accept(AzItems.GREEN_MALT.get());
                        out.accept(AzItems.MALT.get());
                        out.accept(AzItems.BEER.get());
                        out.accept(AzItems.ACTIVATED_SLUDGE.get());
                        out.accept(AzItems.MUTAGEN_VIAL.get());
                        out.accept(AzItems.LUMINOL.get());
                        out.accept(AzItems.LUMINOL_SPRAY.get());
                        out.accept(AzItems.INDIGO.get());
                        out.accept(AzItems.ALIZARIN.get());
                        out.accept(AzItems.PRUSSIAN_BLUE.get());
                        out.accept(AzItems.ULTRAMARINE.get());
                        out.accept(AzItems.SODA_GLASS.get());
                        out.accept(AzItems.QUARTZ_GLASS.get());
                        // building blocks
                        out.accept(AzItems.COBALT_GLASS_BLOCK.get());
                        out.accept(AzItems.FROSTED_GLASS.get());
                        out.accept(AzItems.CONCRETE.get());
                        out.accept(AzItems.SMOOTH_CONCRETE.get());
                        out.accept(AzItems.REINFORCED_CONCRETE.get());
                        out.accept(AzItems.REINFORCED_CONCRETE_STAIRS.get());
                        out.accept(AzItems.REINFORCED_CONCRETE_SLAB.get());
                        out.accept(AzItems.BUNKER_TILES.get());
                        out.accept(AzItems.BUNKER_TILES_CRACKED.get());
                        out.accept(AzItems.CANNED_BEEF_STEW.get());
                        out.accept(AzItems.CANNED_TOMATO_SOUP.get());
                        out.accept(AzItems.CANNED_BEANS.get());
                        out.accept(AzItems.HAZARD_CONCRETE.get());
                        out.accept(AzItems.BUNKER_VENT.get());
                        out.accept(AzItems.BUNKER_LAMP.get());
                        out.accept(AzItems.BUNKER_DOOR.get());
                        out.accept(AzItems.BUNKER_SERVICE_DOOR.get());
                        out.accept(AzItems.BUNKER_HATCH.get());
                        out.accept(AzItems.STEEL_LADDER.get());
                        out.accept(AzItems.BUNKER_TABLE.get());
                        out.accept(AzItems.BUNKER_BED.get());
                        out.accept(AzItems.BUNKER_BUNK_BED.get());
                        out.accept(AzItems.BUNKER_NIGHTSTAND.get());
                        out.accept(AzItems.BUNKER_LOCKER.get());
                        out.accept(AzItems.BUNKER_OFFICE_CHAIR.get());
                        out.accept(AzItems.BUNKER_WOODEN_STOOL.get());
                        out.accept(AzItems.BUNKER_LOCKER_ROOM_BENCH.get());
                        out.accept(AzItems.BUNKER_TOILET.get());
                        out.accept(AzItems.BUNKER_SINK.get());
                        out.accept(AzItems.BUNKER_SHOWER.get());
                        out.accept(AzItems.BUNKER_MEDICINE_CABINET.get());
                        out.accept(AzItems.BUNKER_FUME_HOOD.get());
                        out.accept(AzItems.BUNKER_TEST_TUBE_RACK.get());
                        out.accept(AzItems.BUNKER_REAGENT_SHELF.get());
                        out.accept(AzItems.BUNKER_PRESSURE_GAUGE.get());
                        out.accept(AzItems.BUNKER_FLOOR_MARKING.get());
                        out.accept(AzItems.BUNKER_PENDANT_LIGHT.get());
                        out.accept(AzItems.BUNKER_WALL_CLOCK.get());
                        out.accept(AzItems.CEILING_TURRET.get());
                        out.accept(AzItems.WALL_TURRET.get());
                        out.accept(AzItems.TURRET_SENSOR.get());
                        // banners and signs
                        out.accept(AzItems.SCIENCE_BANNER.get());
                        out.accept(AzItems.BANNER_LOMONOSOV.get());
                        out.accept(AzItems.BANNER_MENDELEEV.get());
                        out.accept(AzItems.BANNER_OSTWALD.get());
                        out.accept(AzItems.BANNER_JOULE.get());
                        out.accept(AzItems.NPO_PLAQUE.get());
                        out.accept(AzItems.NPO_SIGN.get());
                        out.accept(AzItems.NPO_PLAQUE_SMALL.get());
                        out.accept(AzItems.NPO_SIGN_SMALL.get());
                        out.accept(AzItems.NII_PANEL.get());
                        out.accept(AzItems.NII_PANEL_CRACKED.get());
                        out.accept(AzItems.NII_PANEL_MOSSY.get());
                        out.accept(AzItems.NII_PANEL_STAIRS.get());
                        out.accept(AzItems.NII_PANEL_SLAB.get());
                        out.accept(AzItems.NII_TILE.get());
                        out.accept(AzItems.NII_TILE_CRACKED.get());
                        out.accept(AzItems.NII_TILE_MOSSY.get());
                        out.accept(AzItems.NII_TILE_STAIRS.get());
                        out.accept(AzItems.NII_TILE_SLAB.get());
                        out.accept(AzItems.WINDOW_GLASS_PANE.get());
                        out.accept(AzItems.BROKEN_GLASS_PANE.get());
                        out.accept(AzItems.SKYLIGHT_FRAME.get());
                        out.accept(AzItems.BROKEN_SKYLIGHT_FRAME.get());
                        out.accept(AzItems.RUSTY_METAL.get());
                        out.accept(AzItems.PORCELAIN.get());
                        out.accept(AzItems.COBALT_TILE.get());
                        out.accept(AzItems.COPPER_TILE.get());
                        out.accept(AzItems.MANGANESE_TILE.get());
                        // glowsticks — one per colour
                        for (GlowColour c : GlowColour.RAINBOW) out.accept(AzItems.glowStick(c).get());
                        // bavarium
                        out.accept(AzItems.RAW_BAVARIUM.get());
                        out.accept(AzItems.BAVARIUM_CONCENTRATE.get());
                        out.accept(AzItems.BAVARIUM_CRYSTAL.get());
                        out.accept(AzItems.ILMENITE.get());
                        out.accept(AzItems.BAVARIUM_ALLOY.get());
                        out.accept(AzItems.BAVARIUM_CHARGE.get());
                        out.accept(AzItems.BAVARIUM_CHARGE_BLOCK.get());
                        out.accept(AzItems.BAVARIUM_CHARGE_ADVANCED.get());
                        out.accept(AzItems.THERMITE_CHARGE.get());
                        out.accept(AzItems.GRENADE_CASING.get());
                        out.accept(AzItems.GRENADE_PIN.get());
                        out.accept(AzItems.BAVARIUM_GRENADE.get());
                        out.accept(AzItems.IMPACT_FUSE.get());
                        out.accept(AzItems.BAVARIUM_GRENADE_CONTACT.get());
                        out.accept(AzItems.BAVARIUM_GRENADE_STICKY.get());
                        // calm materials
                        out.accept(AzItems.CALM_COMPOUND.get());
                        out.accept(AzItems.CALM_SHEET.get());
                        out.accept(AzItems.AGREEMENT_BOARD.get());
                        // tools
                        out.accept(AzItems.DETONATOR.get());
                        out.accept(AzItems.WRENCH.get());
                        // charged() appends the plain wrench and, if the item implements
                        // Chargeable, a second copy filled to capacity; if it does not, only the
                        // plain stack is added.
                        charged(out, AzItems.ELECTRIC_WRENCH.get());
                        out.accept(AzItems.GUIDEBOOK.get());
                        out.accept(AzItems.DOSIMETER.get());
                        out.accept(AzItems.MULTIMETER.get());
                        out.accept(AzItems.MANOMETER.get());
                        out.accept(AzItems.HYDROMETER.get());
                        out.accept(AzItems.GAS_ANALYSER.get());
                        out.accept(AzItems.ANALYTICAL_BALANCE.get());
                        out.accept(AzItems.PH_METER.get());
                        out.accept(AzItems.PH_PAPER.get());
                        out.accept(AzItems.SAMPLER.get());
                        out.accept(AzItems.CAMERA.get());
                        out.accept(AzItems.OLD_CAMERA.get());
                        out.accept(AzItems.INSTANT_FILM.get());
                        out.accept(AzItems.INSTANT_PHOTO.get());
                        // camera memory cards
                        out.accept(AzItems.MEMORY_CARD_16.get());
                        out.accept(AzItems.MEMORY_CARD_32.get());
                        out.accept(AzItems.MEMORY_CARD_64.get());
                        out.accept(AzItems.LENS_WIDE.get());
                        out.accept(AzItems.LENS_TELE.get());
                        out.accept(AzItems.CAMERA_FILTER.get());
                        out.accept(AzItems.CYANOTYPE_PAPER.get());
                        out.accept(AzItems.ALBUMEN_PAPER.get());
                        out.accept(AzItems.PHOTO_SHEET.get());
                        out.accept(AzItems.COLOUR_SHEET.get());
                        out.accept(AzItems.EXPOSED_SHEET.get());
                        out.accept(AzItems.CYANOTYPE.get());
                        out.accept(AzItems.SILVER_NITRATE.get());
                        out.accept(AzItems.SODIUM_SULFITE.get());
                        out.accept(AzItems.SAFELIGHT.get());
                        out.accept(AzItems.CONTACT_FRAME.get());
                        out.accept(AzItems.GLASS_PHOTO_FRAME.get());
                        out.accept(AzItems.ALBUM.get());
                        out.accept(AzItems.ALBUM_LEAF.get());
                        out.accept(AzItems.RESPIRATOR.get());
                        out.accept(AzItems.GAS_MASK.get());
                        out.accept(AzItems.FILTER_CARTRIDGE.get());
                        out.accept(AzItems.AMMONIA_CARTRIDGE.get());
                        out.accept(AzItems.BRINE_CARTRIDGE.get());
                        out.accept(AzItems.HAZMAT_SUIT.get());
                        out.accept(AzItems.HAZMAT_LEGGINGS.get());
                        out.accept(AzItems.HAZMAT_SUIT_WHITE.get());
                        out.accept(AzItems.HAZMAT_LEGGINGS_WHITE.get());
                        // This is the same item MAIN uses for its tab icon, so it is both listed
                        // here and drawn on the tab.
                        out.accept(AzItems.HAZMAT_SUIT_BLACK.get());
                        out.accept(AzItems.HAZMAT_LEGGINGS_BLACK.get());
                        out.accept(AzItems.HAZMAT_BOOTS.get());
                        out.accept(AzItems.ARAMID_FIBRE.get());
                        out.accept(AzItems.PAN_FIBRE.get());
                        out.accept(AzItems.CARBON_FIBRE.get());
                        out.accept(AzItems.CARBON.get());
                        // The four carbon armour pieces are appended plain first; each of the two
                        // loops builds its own array, and both list the pieces in the same order.
                        for (Item i : new Item[]{AzItems.CARBON_HELMET.get(), AzItems.CARBON_CHESTPLATE.get(),
                                AzItems.CARBON_LEGGINGS.get(), AzItems.CARBON_BOOTS.get()}) out.accept(i);
                        // The second pass hands each piece to full(), which appends a charged copy
                        // only for items implementing Chargeable. The result is four plain pieces
                        // followed by the charged ones, unlike charged(), which places each plain
                        // stack directly before its charged copy.
                        for (Item i : new Item[]{AzItems.CARBON_HELMET.get(), AzItems.CARBON_CHESTPLATE.get(),
                                AzItems.CARBON_LEGGINGS.get(), AzItems.CARBON_BOOTS.get()}) full(out, i);
                        // paint and sprays
                        out.accept(AzPaint.PAINT_TABLE_ITEM.get());
                        out.accept(AzPaint.SPRAY_CAN_URANIUM.get());
                        out.accept(AzPaint.SPRAY_CAN_HAZARD.get());
                        out.accept(AzPaint.SPRAY_CAN_MAGMA.get());
                        out.accept(AzItems.COMPOSITE_PLATE.get());
                        out.accept(AzItems.OLDWORLD_HELMET.get());
                        out.accept(AzItems.OLDWORLD_CHESTPLATE.get());
                        out.accept(AzItems.OLDWORLD_LEGGINGS.get());
                        out.accept(AzItems.OLDWORLD_BOOTS.get());
                        out.accept(AzItems.STEEL_PICKAXE.get());
                        out.accept(AzItems.STEEL_AXE.get());
                        out.accept(AzItems.STEEL_SHOVEL.get());
                        out.accept(AzItems.STEEL_HOE.get());
                        out.accept(AzItems.STEEL_SWORD.get());
                        out.accept(AzItems.TITANIUM_PICKAXE.get());
                        out.accept(AzItems.TITANIUM_AXE.get());
                        out.accept(AzItems.TITANIUM_SHOVEL.get());
                        out.accept(AzItems.TITANIUM_HOE.get());
                        out.accept(AzItems.TITANIUM_SWORD.get());
                        // Vortex cannon, energy sword and drill each go through charged(), so a
                        // chargeable item shows as plain and then full, side by side.
                        charged(out, AzItems.VORTEX_CANNON.get());
                        charged(out, AzItems.ENERGY_SWORD.get());
                        charged(out, AzItems.DRILL.get());
                        out.accept(AzItems.DRILL_MODULE_AREA.get());
                        out.accept(AzItems.DRILL_MODULE_SPEED.get());
                        out.accept(AzItems.DRILL_MODULE_STORE.get());
                        out.accept(AzItems.PORTABLE_CHARGER.get());
                        // As with the energy stores, the item's own full() supplies the filled
                        // entry.
                        out.accept(AzItems.PORTABLE_CHARGER.get().full());
                        out.accept(AzItems.ACTIVE_BASE.get());
                        out.accept(AzItems.EMPTY_INJECTOR.get());
                        out.accept(AzItems.STHENIC.get());
                        out.accept(AzItems.FOCUS.get());
                        out.accept(AzItems.HAEMO.get());
                        out.accept(AzItems.THERMOREG.get());
                        out.accept(AzItems.CHELATE.get());
                        out.accept(AzItems.IMMUNOGEN.get());
                        out.accept(AzItems.APEX.get());
                        out.accept(AzItems.SYRINGE.get());
                        out.accept(AzItems.MARKER_TABLET.get());
                        // marker fixtures
                        out.accept(AzItems.MARK_LIGHT.get());
                        out.accept(AzItems.MARK_CABINET.get());
                        out.accept(AzItems.MARK_POST.get());
                        out.accept(AzItems.MARK_PILE.get());
                        out.accept(AzItems.MARK_BRACKET.get());
                        // barrels, drums and crates
                        out.accept(AzItems.STEEL_BARREL.get());
                        out.accept(AzItems.WASTE_DRUM.get());
                        out.accept(AzItems.ZIP_CRATE.get());
                        out.accept(AzItems.CRATE_IRON.get());
                        out.accept(AzItems.CRATE_BRONZE.get());
                        out.accept(AzItems.CRATE_STEEL.get());
                        out.accept(AzItems.CRATE_BAVARIUM.get());
                        out.accept(AzItems.BLACK_BOX.get());
                        // one stack per non-default style
                        for (int style = 1; style < BlackBoxBlock.STYLES.length; style++) {
                            // withStyle() gets a fresh stack on each pass, and its return value is
                            // what goes to accept().
                            out.accept(BlackBoxBlock.withStyle(new ItemStack(AzItems.BLACK_BOX.get()), style));
                        }
                        out.accept(AzItems.BLACK_BOX_OPENED.get());
                        out.accept(AzItems.OSTWALD_TABLET.get());
                        // a charged tablet as well
                        var charged = new ItemStack(AzItems.OSTWALD_TABLET.get());
                        // The charge is a fixed 100000 handed to setCharge(), not the capacity the
                        // item reports, so this entry does not go through full(). The local name
                        // charged does not clash with the charged() helper, because Java keeps
                        // method and variable names apart.
                        OstwaldTabletItem.setCharge(charged, 100000);
                        out.accept(charged);
                        // tablet disks, modules and chips
                        out.accept(AzItems.MAP_DISK.get());
                        out.accept(AzItems.MAP_COLOUR_MODULE.get());
                        out.accept(AzItems.TABLET_BATTERY_MODULE.get());
                        out.accept(AzItems.GEORADAR_CHIP.get());
                        out.accept(AzItems.DOSIMETER_CHIP.get());
                        out.accept(AzItems.FAUNA_CHIP.get());
                        // Colours are taken from index 1 onward, so COLOURS[0] gets no stack from
                        // make() here. With a COLOURS array of length 3, indices 1 and 2 give two
                        // extra chips after the plain one.
                        for (int i = 1; i < FaunaChipItem.COLOURS.length; i++)
                            out.accept(FaunaChipItem.make(FaunaChipItem.COLOURS[i]));
                        // blueprint stacks by finding number
                        for (int find = 1; find <= 5; find++) {
                            // Five blueprint stacks are made, finding 1 through 5; the bounds are
                            // literals here rather than taken from any constant.
                            var blueprint = new ItemStack(AzItems.OSTWALD_BLUEPRINT.get());
                            // The FINDING component holds a string, so the counter is converted
                            // with String.valueOf(); the first stack carries "1" and the last "5".
                            // A new stack on each pass keeps every entry's component separate.
                            blueprint.set(ru.zaldeto.azeotrope.registry.AzDataComponents.FINDING.get(), String.valueOf(find));
                            out.accept(blueprint);
                        }
                        out.accept(AzItems.RECORD_FOLDER.get());
                        // The bare folder is followed by the stack built by
                        // RecordFolderItem.complete().
                        out.accept(RecordFolderItem.complete());
                        // data cores — one of each kind, then numbered entries
                        for (var k : DataCoreItem.Kind.values()) out.accept(DataCoreItem.make(k, 0));
                        // LOG cores run from 1 to 29 here, index 0 being listed above, giving 30 entries in all.
                        for (int i = 1; i < DataCoreItem.LOGS; i++) out.accept(DataCoreItem.make(DataCoreItem.Kind.LOG, i));
                        // SPECTRUM and STRAIN each cover indices 1 to 5, and GENOME covers 1 to 7.
                        for (int i = 1; i < Research.SPECTRA; i++) out.accept(DataCoreItem.make(DataCoreItem.Kind.SPECTRUM, i));
                        // Index 0 of every DataCoreItem.Kind was already appended by the values()
                        // loop above, so each numbered loop starts at 1 and stops one below its
                        // bound. For example, a bound of 6 gives indices 1 to 5, five stacks.
                        for (int i = 1; i < Research.STRAINS; i++) out.accept(DataCoreItem.make(DataCoreItem.Kind.STRAIN, i));
                        // GENOME cores take their upper bound from Research.VARIANTS rather than
                        // from a constant named after the kind.
                        for (int i = 1; i < Research.VARIANTS; i++) out.accept(DataCoreItem.make(DataCoreItem.Kind.GENOME, i));
                        // spawn eggs
                        out.accept(AzItems.MANGANESE_SLUG_EGG.get());
                        out.accept(AzItems.CRUST_EATER_EGG.get());
                        out.accept(AzItems.ROBO_DOG_EGG.get());
                        // mutant spawn eggs
                        out.accept(AzMutants.ZOMBIE_EGG.get());
                        // Mutant eggs come from AzMutants and are listed after the mod's own
                        // creature eggs.
                        out.accept(AzMutants.SKELETON_EGG.get());
                        out.accept(AzMutants.SPIDER_EGG.get());
                        out.accept(AzMutants.CREEPER_EGG.get());
                        out.accept(AzMutants.COW_EGG.get());
                        out.accept(AzMutants.PIG_EGG.get());
                        out.accept(AzMutants.SHEEP_EGG.get());
                        out.accept(AzMutants.CHICKEN_EGG.get());
                        out.accept(AzMutants.CRUST_WALKER_EGG.get());
                        out.accept(AzMutants.CRUST_SHARD_EGG.get());
                        // These last three entries close the list; anything appended after them
                        // appears at the very end of the tab.
                        out.accept(AzItems.NOBEL_PRIZE.get());
                        out.accept(AzItems.CHEAT_SHEET.get());
                        out.accept(AzItems.STATUE_LEGACY.get());
                    })
                    .build());

    // adds the item as is, followed by a fully charged copy
    private static void charged(CreativeModeTab.Output out, Item item) {
        // A new single-item stack is built for the plain entry, and full() builds its own separate
        // stack, so the two entries never share state.
        out.accept(new ItemStack(item));
        // full() decides whether a second entry appears; for an item that cannot hold charge, this
        // helper adds just the one plain stack.
        full(out, item);
    }

    // adds a fully charged copy if the item can hold charge
    private static void full(CreativeModeTab.Output out, Item item) {
        // The pattern match both tests and casts, so an item without Chargeable is skipped
        // silently and nothing is appended for it.
        if (item instanceof Chargeable c) {
            var stack = new ItemStack(item);
            // Capacity is asked of the very stack being filled, so if chargeCapacity() depends on
            // stack data, the value used is that of a fresh stack. setChargeOn() then writes that
            // amount into the same stack.
            c.setChargeOn(stack, c.chargeCapacity(stack));
            out.accept(stack);
        }
    }
}
