/*
 * Registers the mod's items as DeferredItem holders on one DeferredRegister. Each holder is
 * created while this class is initialised, but the item itself is built later by a factory lambda
 * that runs when the item registry fires. Block items read their blocks, and spawn eggs their
 * entity types, through holders inside those factories, so AzBlocks and AzEntities entries are
 * resolved only at registration time. Enum-driven groups (upgrades, glow sticks, ore stages,
 * nuggets) come from helper methods that loop over enum constants and return unmodifiable
 * EnumMaps. A static block adds id aliases so stacks saved under those ids resolve to another item
 * or to air.
 */
package ru.zaldeto.azeotrope.registry;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BedItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DoubleHighBlockItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.chem.OreMetal;
import ru.zaldeto.azeotrope.chem.Preparation;
import ru.zaldeto.azeotrope.chem.Veracity;
import ru.zaldeto.azeotrope.item.AccumulatorItem;
import ru.zaldeto.azeotrope.item.ActiveBaseItem;
import ru.zaldeto.azeotrope.item.AlbumItem;
import ru.zaldeto.azeotrope.item.BalanceItem;
import ru.zaldeto.azeotrope.item.BavariumCellItem;
import ru.zaldeto.azeotrope.item.BavariumGrenadeItem;
import ru.zaldeto.azeotrope.item.BlackBoxItem;
import ru.zaldeto.azeotrope.item.BlankChipItem;
import ru.zaldeto.azeotrope.item.BlueprintItem;
import ru.zaldeto.azeotrope.item.CameraFilterItem;
import ru.zaldeto.azeotrope.item.CameraItem;
import ru.zaldeto.azeotrope.item.CapsuleItem;
import ru.zaldeto.azeotrope.item.CarbonArmorItem;
import ru.zaldeto.azeotrope.item.ChargerItem;
import ru.zaldeto.azeotrope.item.CheatSheetItem;
import ru.zaldeto.azeotrope.item.CyanotypeItem;
import ru.zaldeto.azeotrope.item.DataCoreItem;
import ru.zaldeto.azeotrope.item.DetonatorItem;
import ru.zaldeto.azeotrope.item.DiagnosticSyringeItem;
import ru.zaldeto.azeotrope.item.DosimeterChipItem;
import ru.zaldeto.azeotrope.item.DosimeterItem;
import ru.zaldeto.azeotrope.item.DrillItem;
import ru.zaldeto.azeotrope.item.DrillModuleItem;
import ru.zaldeto.azeotrope.item.ElectricWrenchItem;
import ru.zaldeto.azeotrope.item.EnergySwordItem;
import ru.zaldeto.azeotrope.item.FaunaChipItem;
import ru.zaldeto.azeotrope.item.FertiliserItem;
import ru.zaldeto.azeotrope.item.FilterCartridgeItem;
import ru.zaldeto.azeotrope.item.GasCapsuleItem;
import ru.zaldeto.azeotrope.item.GeoradarChipItem;
import ru.zaldeto.azeotrope.item.GlowColour;
import ru.zaldeto.azeotrope.item.GlowStickItem;
import ru.zaldeto.azeotrope.item.GuidebookItem;
import ru.zaldeto.azeotrope.item.HazmatArmorItem;
import ru.zaldeto.azeotrope.item.InstantPhotoItem;
import ru.zaldeto.azeotrope.item.InstrumentItem;
import ru.zaldeto.azeotrope.item.LabBenchItem;
import ru.zaldeto.azeotrope.item.LadenBiomassItem;
import ru.zaldeto.azeotrope.item.LiquidFlaskItem;
import ru.zaldeto.azeotrope.item.LuminolSprayItem;
import ru.zaldeto.azeotrope.item.MapColourModuleItem;
import ru.zaldeto.azeotrope.item.MapDiskItem;
import ru.zaldeto.azeotrope.item.MarkerTabletItem;
import ru.zaldeto.azeotrope.item.MemoryCardItem;
import ru.zaldeto.azeotrope.item.MustardSeedsItem;
import ru.zaldeto.azeotrope.item.MutagenVialItem;
import ru.zaldeto.azeotrope.item.NobelPrizeItem;
import ru.zaldeto.azeotrope.item.OldworldArmorItem;
import ru.zaldeto.azeotrope.item.OstwaldTabletItem;
import ru.zaldeto.azeotrope.item.PhMeterItem;
import ru.zaldeto.azeotrope.item.PhPaperItem;
import ru.zaldeto.azeotrope.item.PhotoSheetItem;
import ru.zaldeto.azeotrope.item.PipeFilterItem;
import ru.zaldeto.azeotrope.item.PreparationItem;
import ru.zaldeto.azeotrope.item.ReagentItem;
import ru.zaldeto.azeotrope.item.RecordFolderItem;
import ru.zaldeto.azeotrope.item.RoboDogEggItem;
import ru.zaldeto.azeotrope.item.RotorItem;
import ru.zaldeto.azeotrope.item.SamplerItem;
import ru.zaldeto.azeotrope.item.SmithHammerItem;
import ru.zaldeto.azeotrope.item.StatueLegacyItem;
import ru.zaldeto.azeotrope.item.StoryItem;
import ru.zaldeto.azeotrope.item.TabletBatteryModuleItem;
import ru.zaldeto.azeotrope.item.Upgrade;
import ru.zaldeto.azeotrope.item.UpgradeItem;
import ru.zaldeto.azeotrope.item.VortexCannonItem;
import ru.zaldeto.azeotrope.item.WireCoverItem;
import ru.zaldeto.azeotrope.item.WireItem;
import ru.zaldeto.azeotrope.item.WrenchItem;

/**
 * Holds only static registration state. Touching any member of this class runs every field
 * initialiser in textual order, and each one adds its entry to ITEMS at that moment. Entries are
 * therefore queued in declaration order. The one hard ordering rule is that ITEMS must be assigned
 * before any initialiser that calls registerItem or a helper using it, which is why it is the
 * first field.
 */
public final class AzItems {

    /**
     * Every holder in this class goes through this single register under the namespace given here.
     * Nothing enters the game registry until the register is attached to a mod event bus and the
     * item registry event fires. Before that, calling get() on any holder declared here throws for
     * an unbound value instead of returning null. Registering the same name twice on this register
     * throws at once, so every id string and enum-derived path below must be unique across the
     * whole class.
     */
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("azeotrope");

    static {
        // Runs before the field initialisers below because Java executes static initialisers in
        // textual order, and ITEMS is already assigned by then. These two aliases point at the
        // vanilla air item, so a stack saved under either id loads as air, which is an empty
        // stack, rather than failing to resolve.
        ITEMS.addAlias(Azeotrope.id("bunker_nameplate"), ResourceLocation.withDefaultNamespace("air"));
        ITEMS.addAlias(Azeotrope.id("mod_logo"), ResourceLocation.withDefaultNamespace("air"));
        // Old spawn egg id, redirected to the current one.
        ITEMS.addAlias(Azeotrope.id("crust_runner_spawn_egg"), Azeotrope.id("crust_shard_spawn_egg"));
    }

    /**
     * The block is fetched inside the factory rather than in the field initialiser. The lambda
     * runs only when the item registry fires, after blocks have been registered. Calling
     * AzBlocks.BLACK_BOX.get() directly here would hit an unbound holder during class
     * initialisation. Every block-backed factory below follows the same pattern.
     */
    public static final DeferredItem<BlockItem> BLACK_BOX = ITEMS.registerItem(
            "black_box",
            props -> new BlackBoxItem(AzBlocks.BLACK_BOX.get(), props),
            new Item.Properties());
    /**
     * Wraps the same block object as BLACK_BOX and uses the same BlackBoxItem class. In this file
     * the two entries differ only by registry id.
     */
    public static final DeferredItem<BlockItem> BLACK_BOX_OPENED = ITEMS.registerItem(
            "black_box_opened",
            props -> new BlackBoxItem(AzBlocks.BLACK_BOX.get(), props),
            new Item.Properties());

    /**
     * registerSimpleBlockItem takes the block holder itself, reuses the block's id as the item id
     * and builds a plain BlockItem with default properties. The item id therefore always follows
     * the block id: renaming the block in AzBlocks also renames this item, and the item id stored
     * in saved worlds changes with it.
     */
    public static final DeferredItem<BlockItem> RETORT =
            ITEMS.registerSimpleBlockItem(AzBlocks.RETORT);
    public static final DeferredItem<BlockItem> TERMINAL_CONTROLLER =
            ITEMS.registerSimpleBlockItem(AzBlocks.TERMINAL_CONTROLLER);
    public static final DeferredItem<BlockItem> SCREEN_PANEL =
            ITEMS.registerSimpleBlockItem(AzBlocks.SCREEN_PANEL);
    public static final DeferredItem<BlockItem> THERMOCOUPLE =
            ITEMS.registerSimpleBlockItem(AzBlocks.THERMOCOUPLE);
    public static final DeferredItem<BlockItem> WIND_GENERATOR =
            ITEMS.registerSimpleBlockItem(AzBlocks.WIND_GENERATOR);
    /**
     * The three rotors share RotorItem and differ only in the Tier constant passed, BRONZE, STEEL
     * or CARBON. Any per-tier numbers live in RotorItem.Tier, not in this class.
     */
    public static final DeferredItem<RotorItem> BRONZE_ROTOR = ITEMS.registerItem(
            "bronze_rotor", p -> new RotorItem(RotorItem.Tier.BRONZE, p), new Item.Properties());
    public static final DeferredItem<RotorItem> STEEL_ROTOR = ITEMS.registerItem(
            "steel_rotor", p -> new RotorItem(RotorItem.Tier.STEEL, p), new Item.Properties());
    public static final DeferredItem<RotorItem> CARBON_ROTOR = ITEMS.registerItem(
            "carbon_rotor", p -> new RotorItem(RotorItem.Tier.CARBON, p), new Item.Properties());
    public static final DeferredItem<BlockItem> GAS_GENERATOR =
            ITEMS.registerSimpleBlockItem(AzBlocks.GAS_GENERATOR);
    public static final DeferredItem<BlockItem> SOLAR_PANEL =
            ITEMS.registerSimpleBlockItem(AzBlocks.SOLAR_PANEL);
    public static final DeferredItem<BlockItem> BAVARIUM_SOLAR_PANEL =
            ITEMS.registerSimpleBlockItem(AzBlocks.BAVARIUM_SOLAR_PANEL);
    public static final DeferredItem<BlockItem> WIDE_SOLAR_PANEL =
            ITEMS.registerSimpleBlockItem(AzBlocks.WIDE_SOLAR_PANEL);
    public static final DeferredItem<BlockItem> JACKETED_RETORT =
            ITEMS.registerSimpleBlockItem(AzBlocks.JACKETED_RETORT);

    /**
     * Uses its own BlockItem subclass around the block, unlike most neighbouring block items that
     * take the plain BlockItem built by registerSimpleBlockItem.
     */
    public static final DeferredItem<BlockItem> STATUE_LEGACY = ITEMS.registerItem(
            "statue_legacy",
            props -> new StatueLegacyItem(AzBlocks.STATUE_LEGACY.get(), props),
            new Item.Properties());
    public static final DeferredItem<BlockItem> MORTAR =
            ITEMS.registerSimpleBlockItem(AzBlocks.MORTAR);
    public static final DeferredItem<BlockItem> BURNER =
            ITEMS.registerSimpleBlockItem(AzBlocks.BURNER);
    public static final DeferredItem<BlockItem> CISTERN =
            ITEMS.registerSimpleBlockItem(AzBlocks.CISTERN);
    public static final DeferredItem<BlockItem> MANGANESE_CRUST =
            ITEMS.registerSimpleBlockItem(AzBlocks.MANGANESE_CRUST);
    public static final DeferredItem<BlockItem> LAB_CASING =
            ITEMS.registerSimpleBlockItem(AzBlocks.LAB_CASING);
    public static final DeferredItem<BlockItem> ELECTROLYZER =
            ITEMS.registerSimpleBlockItem(AzBlocks.ELECTROLYZER);
    public static final DeferredItem<BlockItem> AUTOCLAVE =
            ITEMS.registerSimpleBlockItem(AzBlocks.AUTOCLAVE);
    public static final DeferredItem<BlockItem> LAB_AUTOCLAVE =
            ITEMS.registerSimpleBlockItem(AzBlocks.LAB_AUTOCLAVE);
    public static final DeferredItem<BlockItem> TAPPER =
            ITEMS.registerSimpleBlockItem(AzBlocks.TAPPER);
    public static final DeferredItem<BlockItem> STILL =
            ITEMS.registerSimpleBlockItem(AzBlocks.STILL);
    public static final DeferredItem<BlockItem> PIPE =
            ITEMS.registerSimpleBlockItem(AzBlocks.PIPE);
    public static final DeferredItem<BlockItem> ITEM_PIPE_COPPER =
            ITEMS.registerSimpleBlockItem(AzBlocks.ITEM_PIPE_COPPER);
    public static final DeferredItem<BlockItem> ITEM_PIPE_STEEL =
            ITEMS.registerSimpleBlockItem(AzBlocks.ITEM_PIPE_STEEL);
    public static final DeferredItem<BlockItem> ITEM_PIPE_BAVARIUM =
            ITEMS.registerSimpleBlockItem(AzBlocks.ITEM_PIPE_BAVARIUM);
    public static final DeferredItem<BlockItem> ITEM_PIPE_INPUT =
            ITEMS.registerSimpleBlockItem(AzBlocks.ITEM_PIPE_INPUT);
    public static final DeferredItem<BlockItem> ITEM_PIPE_OUTPUT =
            ITEMS.registerSimpleBlockItem(AzBlocks.ITEM_PIPE_OUTPUT);
    public static final DeferredItem<BlockItem> ITEM_PIPE_FILTER =
            ITEMS.registerSimpleBlockItem(AzBlocks.ITEM_PIPE_FILTER);
    /**
     * A standalone item with id pipe_filter, separate from the item_pipe_filter block item just
     * above. PipeFilterItem::new fits the factory because its constructor takes only the
     * Properties. This two-argument overload of registerItem supplies a fresh default
     * Item.Properties, so the stack cap is the default 64.
     */
    public static final DeferredItem<PipeFilterItem> PIPE_FILTER =
            ITEMS.registerItem("pipe_filter", PipeFilterItem::new);
    /**
     * Each wire item is built around its own wire block. The holders are typed with WireItem, so
     * callers get the subclass from get() without casting.
     */
    public static final DeferredItem<WireItem> WIRE = ITEMS.registerItem(
            "wire", p -> new WireItem(AzBlocks.WIRE.get(), p), new Item.Properties());
    public static final DeferredItem<WireItem> GOLD_WIRE = ITEMS.registerItem(
            "gold_wire", p -> new WireItem(AzBlocks.GOLD_WIRE.get(), p), new Item.Properties());
    public static final DeferredItem<WireItem> FIBRE_WIRE = ITEMS.registerItem(
            "fibre_wire", p -> new WireItem(AzBlocks.FIBRE_WIRE.get(), p), new Item.Properties());
    /**
     * The boolean is the only difference between the plain cover and the cutout variant: false
     * here, true for WIRE_COVER_CUTOUT. Both use the overload without properties, so both get
     * default properties.
     */
    public static final DeferredItem<WireCoverItem> WIRE_COVER = ITEMS.registerItem(
            "wire_cover", p -> new WireCoverItem(false, p));
    public static final DeferredItem<WireCoverItem> WIRE_COVER_CUTOUT = ITEMS.registerItem(
            "wire_cover_cutout", p -> new WireCoverItem(true, p));
    /**
     * Uses the overload without a properties argument, which passes default Item.Properties to the
     * lambda. The block is still read inside the lambda, so it is resolved only at registration.
     */
    public static final DeferredItem<LabBenchItem> LAB_BENCH = ITEMS.registerItem(
            "lab_bench", p -> new LabBenchItem(AzBlocks.LAB_BENCH.get(), p));
    /**
     * Builds a plain BlockItem, as registerSimpleBlockItem would, but the id is written by hand.
     * Unlike the registerSimpleBlockItem entries, this id does not follow the block's id
     * automatically when the block is renamed.
     */
    public static final DeferredItem<BlockItem> RELAY_CABINET = ITEMS.registerItem(
            "relay_cabinet", p -> new BlockItem(AzBlocks.RELAY_CABINET.get(), p));
    /**
     * registerSimpleItem creates a bare vanilla Item with the given properties. Entries like this
     * have no behaviour of their own in this class; anything they do comes from other code or data
     * that looks them up by id or holder.
     */
    public static final DeferredItem<Item> CIRCUIT_BOARD =
            ITEMS.registerSimpleItem("circuit_board", new Item.Properties());
    public static final DeferredItem<Item> ADVANCED_CIRCUIT_BOARD =
            ITEMS.registerSimpleItem("advanced_circuit_board", new Item.Properties());
    /**
     * ReagentItem receives the properties, a formula string, a second string listing the
     * constituent elements in Russian, and a Veracity grade. Every reagent below uses this
     * argument order, and a few add an int as a fifth argument. Either string may be null, as
     * several later entries show.
     */
    public static final DeferredItem<ReagentItem> SOLDER = ITEMS.registerItem(
            "solder",
            p -> new ReagentItem(p, "Sn–Pb", "олово, свинец",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<BlockItem> PUMP =
            ITEMS.registerSimpleBlockItem(AzBlocks.PUMP);
    public static final DeferredItem<BlockItem> EVAPORATOR =
            ITEMS.registerSimpleBlockItem(AzBlocks.EVAPORATOR);
    public static final DeferredItem<BlockItem> FERMENTER =
            ITEMS.registerSimpleBlockItem(AzBlocks.FERMENTER);
    public static final DeferredItem<BlockItem> COKE_OVEN =
            ITEMS.registerSimpleBlockItem(AzBlocks.COKE_OVEN);
    public static final DeferredItem<BlockItem> BLAST_FURNACE =
            ITEMS.registerSimpleBlockItem(AzBlocks.BLAST_FURNACE);
    public static final DeferredItem<BlockItem> PLATING_BATH =
            ITEMS.registerSimpleBlockItem(AzBlocks.PLATING_BATH);
    public static final DeferredItem<BlockItem> SETTLER =
            ITEMS.registerSimpleBlockItem(AzBlocks.SETTLER);
    public static final DeferredItem<BlockItem> SCRUBBER =
            ITEMS.registerSimpleBlockItem(AzBlocks.SCRUBBER);
    public static final DeferredItem<BlockItem> ELEMENT_TABLE =
            ITEMS.registerSimpleBlockItem(AzBlocks.ELEMENT_TABLE);
    public static final DeferredItem<BlockItem> ELEMENT_DISPLAY =
            ITEMS.registerSimpleBlockItem(AzBlocks.ELEMENT_DISPLAY);
    public static final DeferredItem<BlockItem> DECON =
            ITEMS.registerSimpleBlockItem(AzBlocks.DECON);
    public static final DeferredItem<BlockItem> MAGNETIC_SEPARATOR =
            ITEMS.registerSimpleBlockItem(AzBlocks.MAGNETIC_SEPARATOR);
    public static final DeferredItem<BlockItem> CRUSHER =
            ITEMS.registerSimpleBlockItem(AzBlocks.CRUSHER);
    public static final DeferredItem<BlockItem> WASHER =
            ITEMS.registerSimpleBlockItem(AzBlocks.WASHER);
    public static final DeferredItem<BlockItem> PRESS =
            ITEMS.registerSimpleBlockItem(AzBlocks.PRESS);
    public static final DeferredItem<BlockItem> ELECTRIC_FURNACE =
            ITEMS.registerSimpleBlockItem(AzBlocks.ELECTRIC_FURNACE);
    public static final DeferredItem<BlockItem> LAB_FURNACE =
            ITEMS.registerSimpleBlockItem(AzBlocks.LAB_FURNACE);
    public static final DeferredItem<BlockItem> BAVARIUM_REACTOR =
            ITEMS.registerSimpleBlockItem(AzBlocks.BAVARIUM_REACTOR);
    /**
     * AccumulatorItem gets its block plus a short key string. The three accumulators pass
     * flywheel, supercapacitor and bavarium. Apart from the block, that key is the only thing that
     * sets them apart in this file.
     */
    public static final DeferredItem<AccumulatorItem> FLYWHEEL_BANK = ITEMS.registerItem(
            "flywheel_bank",
            props -> new AccumulatorItem(AzBlocks.FLYWHEEL_BANK.get(), "flywheel", props),
            new Item.Properties());
    public static final DeferredItem<AccumulatorItem> SUPERCAPACITOR = ITEMS.registerItem(
            "supercapacitor",
            props -> new AccumulatorItem(AzBlocks.SUPERCAPACITOR.get(), "supercapacitor", props),
            new Item.Properties());
    public static final DeferredItem<AccumulatorItem> BAVARIUM_ACCUMULATOR = ITEMS.registerItem(
            "bavarium_accumulator",
            props -> new AccumulatorItem(AzBlocks.BAVARIUM_ACCUMULATOR.get(), "bavarium", props),
            new Item.Properties());
    public static final DeferredItem<BlockItem> BAVARIUM_ORE =
            ITEMS.registerSimpleBlockItem(AzBlocks.BAVARIUM_ORE);
    public static final DeferredItem<BlockItem> BAKELITE_BLOCK =
            ITEMS.registerSimpleBlockItem(AzBlocks.BAKELITE_BLOCK);
    public static final DeferredItem<BlockItem> STEEL_CASING =
            ITEMS.registerSimpleBlockItem(AzBlocks.STEEL_CASING);
    public static final DeferredItem<BlockItem> SULFUR_ORE =
            ITEMS.registerSimpleBlockItem(AzBlocks.SULFUR_ORE);
    public static final DeferredItem<BlockItem> ROCK_SALT_ORE =
            ITEMS.registerSimpleBlockItem(AzBlocks.ROCK_SALT_ORE);
    public static final DeferredItem<BlockItem> DETOX_FUNGUS =
            ITEMS.registerSimpleBlockItem(AzBlocks.DETOX_FUNGUS);
    public static final DeferredItem<BlockItem> ELECTRIC_RETORT =
            ITEMS.registerSimpleBlockItem(AzBlocks.ELECTRIC_RETORT);
    public static final DeferredItem<BlockItem> CHILLER =
            ITEMS.registerSimpleBlockItem(AzBlocks.CHILLER);
    public static final DeferredItem<BlockItem> COOLING_TUBE =
            ITEMS.registerSimpleBlockItem(AzBlocks.COOLING_TUBE);
    public static final DeferredItem<BlockItem> CHARGING_STAND =
            ITEMS.registerSimpleBlockItem(AzBlocks.CHARGING_STAND);
    public static final DeferredItem<BlockItem> CHARGING_STAND_REINFORCED =
            ITEMS.registerSimpleBlockItem(AzBlocks.CHARGING_STAND_REINFORCED);
    public static final DeferredItem<BlockItem> CHARGING_STAND_LAB =
            ITEMS.registerSimpleBlockItem(AzBlocks.CHARGING_STAND_LAB);
    public static final DeferredItem<BlockItem> SODA_GLASS =
            ITEMS.registerSimpleBlockItem(AzBlocks.SODA_GLASS);
    public static final DeferredItem<BlockItem> QUARTZ_GLASS =
            ITEMS.registerSimpleBlockItem(AzBlocks.QUARTZ_GLASS);
    public static final DeferredItem<BlockItem> COBALT_GLASS_BLOCK =
            ITEMS.registerSimpleBlockItem(AzBlocks.COBALT_GLASS_BLOCK);
    public static final DeferredItem<BlockItem> FROSTED_GLASS =
            ITEMS.registerSimpleBlockItem(AzBlocks.FROSTED_GLASS);

    public static final DeferredItem<BlockItem> TRAY =
            ITEMS.registerSimpleBlockItem(AzBlocks.TRAY);
    public static final DeferredItem<BlockItem> SAFELIGHT =
            ITEMS.registerSimpleBlockItem(AzBlocks.SAFELIGHT);
    public static final DeferredItem<BlockItem> CONTACT_FRAME =
            ITEMS.registerSimpleBlockItem(AzBlocks.CONTACT_FRAME);
    public static final DeferredItem<BlockItem> GLASS_PHOTO_FRAME =
            ITEMS.registerSimpleBlockItem(AzBlocks.GLASS_PHOTO_FRAME);
    /**
     * stacksTo(1) caps the stack at one, so every album takes its own inventory slot.
     */
    public static final DeferredItem<AlbumItem> ALBUM =
            ITEMS.registerItem("album", AlbumItem::new, new Item.Properties().stacksTo(1));

    public static final DeferredItem<BlockItem> CONCRETE =
            ITEMS.registerSimpleBlockItem(AzBlocks.CONCRETE);
    public static final DeferredItem<BlockItem> SMOOTH_CONCRETE =
            ITEMS.registerSimpleBlockItem(AzBlocks.SMOOTH_CONCRETE);
    public static final DeferredItem<BlockItem> REINFORCED_CONCRETE =
            ITEMS.registerSimpleBlockItem(AzBlocks.REINFORCED_CONCRETE);
    public static final DeferredItem<BlockItem> PORCELAIN =
            ITEMS.registerSimpleBlockItem(AzBlocks.PORCELAIN);
    public static final DeferredItem<BlockItem> COBALT_TILE =
            ITEMS.registerSimpleBlockItem(AzBlocks.COBALT_TILE);
    public static final DeferredItem<BlockItem> COPPER_TILE =
            ITEMS.registerSimpleBlockItem(AzBlocks.COPPER_TILE);
    public static final DeferredItem<BlockItem> MANGANESE_TILE =
            ITEMS.registerSimpleBlockItem(AzBlocks.MANGANESE_TILE);
    /**
     * Rarity.RARE only changes the colour of the item name. The stack cap of one comes from
     * stacksTo(1), and rarity has no effect on it.
     */
    public static final DeferredItem<BlueprintItem> OSTWALD_BLUEPRINT = ITEMS.registerItem(
            "ostwald_blueprint", BlueprintItem::new, new Item.Properties().stacksTo(1).rarity(Rarity.RARE));
    public static final DeferredItem<MapDiskItem> MAP_DISK = ITEMS.registerItem(
            "map_disk", MapDiskItem::new, new Item.Properties().stacksTo(16));
    /**
     * The map colour module, tablet battery module, georadar chip and dosimeter chip all use the
     * same properties: stacks of 16 with UNCOMMON rarity. Only the item class differs between
     * them.
     */
    public static final DeferredItem<MapColourModuleItem> MAP_COLOUR_MODULE = ITEMS.registerItem(
            "map_colour_module", MapColourModuleItem::new,
            new Item.Properties().stacksTo(16).rarity(Rarity.UNCOMMON));
    public static final DeferredItem<TabletBatteryModuleItem> TABLET_BATTERY_MODULE = ITEMS.registerItem(
            "tablet_battery_module", TabletBatteryModuleItem::new,
            new Item.Properties().stacksTo(16).rarity(Rarity.UNCOMMON));
    public static final DeferredItem<GeoradarChipItem> GEORADAR_CHIP = ITEMS.registerItem(
            "georadar_chip", GeoradarChipItem::new,
            new Item.Properties().stacksTo(16).rarity(Rarity.UNCOMMON));
    /**
     * A bare item capped at 16, with no rarity set, unlike the chip entries around it.
     */
    public static final DeferredItem<Item> RADAR_ANTENNA =
            ITEMS.registerSimpleItem("radar_antenna", new Item.Properties().stacksTo(16));
    public static final DeferredItem<DosimeterChipItem> DOSIMETER_CHIP = ITEMS.registerItem(
            "dosimeter_chip", DosimeterChipItem::new,
            new Item.Properties().stacksTo(16).rarity(Rarity.UNCOMMON));

    /**
     * SILICON and POLYSILICON are constructed with identical formula, element and grade arguments,
     * so nothing in the ReagentItem data tells them apart. Only the registry id does.
     */
    public static final DeferredItem<ReagentItem> SILICON = ITEMS.registerItem(
            "silicon",
            p -> new ReagentItem(p, "Si", "кремний", Veracity.SIMPLIFIED),
            new Item.Properties());
    public static final DeferredItem<Item> MEMORY_CHIP =
            ITEMS.registerSimpleItem("memory_chip", new Item.Properties());
    public static final DeferredItem<Item> QUARTZ_RESONATOR =
            ITEMS.registerSimpleItem("quartz_resonator", new Item.Properties());
    public static final DeferredItem<Item> IR_SENSOR =
            ITEMS.registerSimpleItem("ir_sensor", new Item.Properties());
    public static final DeferredItem<ReagentItem> POLYSILICON = ITEMS.registerItem(
            "polysilicon",
            p -> new ReagentItem(p, "Si", "кремний", Veracity.SIMPLIFIED),
            new Item.Properties());
    public static final DeferredItem<Item> SILICON_WAFER =
            ITEMS.registerSimpleItem("silicon_wafer", new Item.Properties());
    public static final DeferredItem<Item> OXIDIZED_WAFER =
            ITEMS.registerSimpleItem("oxidized_wafer", new Item.Properties());
    /**
     * Verified iron chloride reagent. Its neighbours from resin paper through the etched board are
     * bare items with no formula data.
     */
    public static final DeferredItem<ReagentItem> FERRIC_CHLORIDE = ITEMS.registerItem(
            "ferric_chloride",
            p -> new ReagentItem(p, "FeCl₃", "железо, хлор",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<Item> RESIN_PAPER =
            ITEMS.registerSimpleItem("resin_paper", new Item.Properties());
    public static final DeferredItem<Item> COPPER_CLAD_BOARD =
            ITEMS.registerSimpleItem("copper_clad_board", new Item.Properties());
    public static final DeferredItem<Item> ETCHED_BOARD =
            ITEMS.registerSimpleItem("etched_board", new Item.Properties());
    /**
     * Capped at 16 like FAUNA_CHIP below, but without a rarity, so its name keeps the default
     * colour.
     */
    public static final DeferredItem<BlankChipItem> BLANK_CHIP = ITEMS.registerItem(
            "blank_chip", BlankChipItem::new, new Item.Properties().stacksTo(16));
    public static final DeferredItem<FaunaChipItem> FAUNA_CHIP = ITEMS.registerItem(
            "fauna_chip", FaunaChipItem::new,
            new Item.Properties().stacksTo(16).rarity(Rarity.UNCOMMON));
    public static final DeferredItem<BlockItem> CHIP_PROGRAMMER =
            ITEMS.registerSimpleBlockItem(AzBlocks.CHIP_PROGRAMMER);
    /**
     * fireResistant keeps a dropped stack from being destroyed by fire or lava, EPIC rarity
     * colours the name, and the stack holds one. This is the only EPIC entry in the class.
     */
    public static final DeferredItem<OstwaldTabletItem> OSTWALD_TABLET = ITEMS.registerItem(
            "ostwald_tablet", OstwaldTabletItem::new,
            new Item.Properties().stacksTo(1).fireResistant().rarity(Rarity.EPIC));
    public static final DeferredItem<GuidebookItem> GUIDEBOOK = ITEMS.registerItem(
            "guidebook", GuidebookItem::new, new Item.Properties().stacksTo(1));
    /**
     * Armor items take a material holder from AzArmorMaterials and a vanilla slot type.
     * durability() sets the maximum damage and also fixes the stack size at one, so no stacksTo
     * call is needed. The respirator is the only helmet that uses the HAZMAT material.
     */
    public static final DeferredItem<HazmatArmorItem> RESPIRATOR = ITEMS.registerItem(
            "respirator", props -> new HazmatArmorItem(AzArmorMaterials.HAZMAT, net.minecraft.world.item.ArmorItem.Type.HELMET, props),
            new Item.Properties().durability(240));

    /**
     * Uses its own GAS_MASK material, and its 420 durability against the respirator's 240 lets it
     * take 1.75 times as much wear, 75 percent more, before breaking.
     */
    public static final DeferredItem<HazmatArmorItem> GAS_MASK = ITEMS.registerItem(
            "gas_mask", props -> new HazmatArmorItem(AzArmorMaterials.GAS_MASK, net.minecraft.world.item.ArmorItem.Type.HELMET, props),
            new Item.Properties().durability(420));

    /**
     * Suits and leggings use the constructor that takes a Colour, in YELLOW, WHITE and BLACK. The
     * respirator and boots use the constructor without one, so only chest and leg pieces come in
     * colours. Each colour is a separate registry id with the same HAZMAT material and a
     * durability of 360 for the suit.
     */
    public static final DeferredItem<HazmatArmorItem> HAZMAT_SUIT = ITEMS.registerItem(
            "hazmat_suit", props -> new HazmatArmorItem(AzArmorMaterials.HAZMAT, net.minecraft.world.item.ArmorItem.Type.CHESTPLATE, HazmatArmorItem.Colour.YELLOW, props),
            new Item.Properties().durability(360));

    public static final DeferredItem<HazmatArmorItem> HAZMAT_SUIT_WHITE = ITEMS.registerItem(
            "hazmat_suit_white", props -> new HazmatArmorItem(AzArmorMaterials.HAZMAT, net.minecraft.world.item.ArmorItem.Type.CHESTPLATE, HazmatArmorItem.Colour.WHITE, props),
            new Item.Properties().durability(360));

    public static final DeferredItem<HazmatArmorItem> HAZMAT_SUIT_BLACK = ITEMS.registerItem(
            "hazmat_suit_black", props -> new HazmatArmorItem(AzArmorMaterials.HAZMAT, net.minecraft.world.item.ArmorItem.Type.CHESTPLATE, HazmatArmorItem.Colour.BLACK, props),
            new Item.Properties().durability(360));

    /**
     * Leggings follow the same three-colour pattern as the suit, each at 320 durability.
     */
    public static final DeferredItem<HazmatArmorItem> HAZMAT_LEGGINGS = ITEMS.registerItem(
            "hazmat_leggings", props -> new HazmatArmorItem(AzArmorMaterials.HAZMAT, net.minecraft.world.item.ArmorItem.Type.LEGGINGS, HazmatArmorItem.Colour.YELLOW, props),
            new Item.Properties().durability(320));

    public static final DeferredItem<HazmatArmorItem> HAZMAT_LEGGINGS_WHITE = ITEMS.registerItem(
            "hazmat_leggings_white", props -> new HazmatArmorItem(AzArmorMaterials.HAZMAT, net.minecraft.world.item.ArmorItem.Type.LEGGINGS, HazmatArmorItem.Colour.WHITE, props),
            new Item.Properties().durability(320));

    public static final DeferredItem<HazmatArmorItem> HAZMAT_LEGGINGS_BLACK = ITEMS.registerItem(
            "hazmat_leggings_black", props -> new HazmatArmorItem(AzArmorMaterials.HAZMAT, net.minecraft.world.item.ArmorItem.Type.LEGGINGS, HazmatArmorItem.Colour.BLACK, props),
            new Item.Properties().durability(320));

    /**
     * At 280 durability, the boots and the respirator are the two HAZMAT-material pieces built
     * without a Colour argument.
     */
    public static final DeferredItem<HazmatArmorItem> HAZMAT_BOOTS = ITEMS.registerItem(
            "hazmat_boots", props -> new HazmatArmorItem(AzArmorMaterials.HAZMAT, net.minecraft.world.item.ArmorItem.Type.BOOTS, props),
            new Item.Properties().durability(280));

    /**
     * All four carbon pieces pass the same 150_000 to CarbonArmorItem and set no durability on
     * their properties. Their stack cap of one therefore comes from stacksTo(1), not from
     * durability() as with the hazmat and old-world sets.
     */
    public static final DeferredItem<CarbonArmorItem> CARBON_HELMET = ITEMS.registerItem(
            "carbon_helmet", props -> new CarbonArmorItem(AzArmorMaterials.CARBON,
                    net.minecraft.world.item.ArmorItem.Type.HELMET, 150_000, props),
            new Item.Properties().stacksTo(1));
    public static final DeferredItem<CarbonArmorItem> CARBON_CHESTPLATE = ITEMS.registerItem(
            "carbon_chestplate", props -> new CarbonArmorItem(AzArmorMaterials.CARBON,
                    net.minecraft.world.item.ArmorItem.Type.CHESTPLATE, 150_000, props),
            new Item.Properties().stacksTo(1));
    public static final DeferredItem<CarbonArmorItem> CARBON_LEGGINGS = ITEMS.registerItem(
            "carbon_leggings", props -> new CarbonArmorItem(AzArmorMaterials.CARBON,
                    net.minecraft.world.item.ArmorItem.Type.LEGGINGS, 150_000, props),
            new Item.Properties().stacksTo(1));
    public static final DeferredItem<CarbonArmorItem> CARBON_BOOTS = ITEMS.registerItem(
            "carbon_boots", props -> new CarbonArmorItem(AzArmorMaterials.CARBON,
                    net.minecraft.world.item.ArmorItem.Type.BOOTS, 150_000, props),
            new Item.Properties().stacksTo(1));

    public static final DeferredItem<ReagentItem> ARAMID_FIBRE = ITEMS.registerItem(
            "aramid_fibre",
            p -> new ReagentItem(p, "[-NH-C₆H₄-NH-CO-C₆H₄-CO-]n",
                    "углерод, азот, кислород, водород",
                    Veracity.SIMPLIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> PAN_FIBRE = ITEMS.registerItem(
            "pan_fibre",
            p -> new ReagentItem(p, "[-CH₂-CH(CN)-]n",
                    "углерод, водород, азот",
                    Veracity.SIMPLIFIED),
            new Item.Properties());
    /**
     * CARBON_FIBRE and CARBON differ only in the formula and element strings: CARBON adds resin
     * and lists hydrogen and oxygen. Both are graded VERIFIED.
     */
    public static final DeferredItem<ReagentItem> CARBON_FIBRE = ITEMS.registerItem(
            "carbon_fibre",
            p -> new ReagentItem(p, "C(волокно)", "углерод",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> CARBON = ITEMS.registerItem(
            "carbon",
            p -> new ReagentItem(p, "C(волокно) + смола",
                    "углерод, водород, кислород",
                    Veracity.VERIFIED),
            new Item.Properties());
    /**
     * A bare item, with no reagent data, unlike the fibres just above it.
     */
    public static final DeferredItem<Item> COMPOSITE_PLATE =
            ITEMS.registerSimpleItem("composite_plate", new Item.Properties());

    /**
     * The old-world pieces have durability 407, 592, 555 and 481 for helmet, chest, legs and
     * boots. They are also fireResistant, so, unlike the hazmat set, their dropped stacks survive
     * fire and lava.
     */
    public static final DeferredItem<OldworldArmorItem> OLDWORLD_HELMET =
            ITEMS.registerItem("oldworld_helmet",
                    props -> new OldworldArmorItem(AzArmorMaterials.OLDWORLD,
                            net.minecraft.world.item.ArmorItem.Type.HELMET, props),
                    new Item.Properties().durability(407).fireResistant());
    public static final DeferredItem<OldworldArmorItem> OLDWORLD_CHESTPLATE =
            ITEMS.registerItem("oldworld_chestplate",
                    props -> new OldworldArmorItem(AzArmorMaterials.OLDWORLD,
                            net.minecraft.world.item.ArmorItem.Type.CHESTPLATE, props),
                    new Item.Properties().durability(592).fireResistant());
    public static final DeferredItem<OldworldArmorItem> OLDWORLD_LEGGINGS =
            ITEMS.registerItem("oldworld_leggings",
                    props -> new OldworldArmorItem(AzArmorMaterials.OLDWORLD,
                            net.minecraft.world.item.ArmorItem.Type.LEGGINGS, props),
                    new Item.Properties().durability(555).fireResistant());
    public static final DeferredItem<OldworldArmorItem> OLDWORLD_BOOTS =
            ITEMS.registerItem("oldworld_boots",
                    props -> new OldworldArmorItem(AzArmorMaterials.OLDWORLD,
                            net.minecraft.world.item.ArmorItem.Type.BOOTS, props),
                    new Item.Properties().durability(481).fireResistant());
    /**
     * Default properties, so cartridges stack to 64 and have no durability of their own.
     */
    public static final DeferredItem<FilterCartridgeItem> FILTER_CARTRIDGE =
            ITEMS.registerItem("filter_cartridge", FilterCartridgeItem::new, new Item.Properties());
    /**
     * Passing Fluids.EMPTY gives a capsule holding no fluid. The gas capsule and liquid flask
     * below use their own classes instead of a CapsuleItem with a fluid. stacksTo(64) repeats the
     * default cap explicitly.
     */
    public static final DeferredItem<CapsuleItem> EMPTY_CAPSULE = ITEMS.registerItem(
            "empty_capsule", props -> new CapsuleItem(Fluids.EMPTY, props), new Item.Properties().stacksTo(64));
    public static final DeferredItem<GasCapsuleItem> GAS_CAPSULE =
            ITEMS.registerItem("gas_capsule", GasCapsuleItem::new, new Item.Properties().stacksTo(64));
    public static final DeferredItem<LiquidFlaskItem> LIQUID_FLASK =
            ITEMS.registerItem("liquid_flask", LiquidFlaskItem::new, new Item.Properties().stacksTo(64));

    /**
     * PhotoSheetItem receives a key string equal to its own registry id. If the id string is
     * changed, the key passed here does not change with it, and the reverse is also true.
     */
    public static final DeferredItem<PhotoSheetItem> PHOTO_SHEET = ITEMS.registerItem(
            "photo_sheet", p -> new PhotoSheetItem("photo_sheet", p), new Item.Properties().stacksTo(16));
    public static final DeferredItem<PhotoSheetItem> COLOUR_SHEET = ITEMS.registerItem(
            "colour_sheet", p -> new PhotoSheetItem("colour_sheet", p), new Item.Properties().stacksTo(16));

    /**
     * Both lenses are bare items capped at one per stack.
     */
    public static final DeferredItem<Item> LENS_WIDE =
            ITEMS.registerSimpleItem("lens_wide", new Item.Properties().stacksTo(1));
    public static final DeferredItem<Item> LENS_TELE =
            ITEMS.registerSimpleItem("lens_tele", new Item.Properties().stacksTo(1));
    /**
     * This filter has no preset dye colour in its properties, unlike the three entries made by
     * legacyFilter below, whose default components already carry a DYED_COLOR.
     */
    public static final DeferredItem<CameraFilterItem> CAMERA_FILTER =
            ITEMS.registerItem("camera_filter", CameraFilterItem::new, new Item.Properties().stacksTo(1));
    /**
     * These fields are private, so other classes can reach these items only through the registry
     * by id. Their initialisers call legacyFilter, which registers filter_yellow, filter_red and
     * filter_blue. They sit below ITEMS, which legacyFilter uses during class initialisation.
     */
    private static final DeferredItem<CameraFilterItem> FILTER_YELLOW = legacyFilter("filter_yellow", DyeColor.YELLOW);
    private static final DeferredItem<CameraFilterItem> FILTER_RED = legacyFilter("filter_red", DyeColor.RED);
    private static final DeferredItem<CameraFilterItem> FILTER_BLUE = legacyFilter("filter_blue", DyeColor.BLUE);
    /**
     * A single-stack dosimeter with default rarity. It is separate from DOSIMETER_CHIP, which
     * stacks to 16 and is UNCOMMON.
     */
    public static final DeferredItem<DosimeterItem> DOSIMETER =
            ITEMS.registerItem("dosimeter", DosimeterItem::new, new Item.Properties().stacksTo(1));

    /**
     * Stack of one with UNCOMMON rarity.
     */
    public static final DeferredItem<CheatSheetItem> CHEAT_SHEET = ITEMS.registerItem(
            "cheat_sheet", CheatSheetItem::new, new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON));

    public static final DeferredItem<BlockItem> TIN_ORE =
            ITEMS.registerSimpleBlockItem(AzBlocks.TIN_ORE);
    public static final DeferredItem<BlockItem> LEAD_ORE =
            ITEMS.registerSimpleBlockItem(AzBlocks.LEAD_ORE);
    public static final DeferredItem<BlockItem> SILVER_ORE =
            ITEMS.registerSimpleBlockItem(AzBlocks.SILVER_ORE);
    public static final DeferredItem<BlockItem> URANIUM_ORE =
            ITEMS.registerSimpleBlockItem(AzBlocks.URANIUM_ORE);
    public static final DeferredItem<BlockItem> BRONZE_CASING =
            ITEMS.registerSimpleBlockItem(AzBlocks.BRONZE_CASING);
    /**
     * Ingots for tin, lead and uranium are reagents with single-element formulas, all graded
     * VERIFIED.
     */
    public static final DeferredItem<ReagentItem> TIN_INGOT = ITEMS.registerItem(
            "tin_ingot",
            p -> new ReagentItem(p, "Sn", "олово",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> LEAD_INGOT = ITEMS.registerItem(
            "lead_ingot",
            p -> new ReagentItem(p, "Pb", "свинец",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> URANIUM_INGOT = ITEMS.registerItem(
            "uranium_ingot",
            p -> new ReagentItem(p, "U", "уран",
                    Veracity.VERIFIED),
            new Item.Properties());

    /**
     * The bronze ingot is a reagent with an alloy formula, while BRONZE_DUST below is a bare Item.
     * Only the ingot carries formula and element data.
     */
    public static final DeferredItem<ReagentItem> BRONZE_INGOT = ITEMS.registerItem(
            "bronze_ingot",
            p -> new ReagentItem(p, "Cu–Sn", "медь, олово",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<Item> BRONZE_DUST =
            ITEMS.registerSimpleItem("bronze_dust", new Item.Properties());
    /**
     * durability(100) also sets the stack size to one, so the stacksTo(1) before it is overwritten
     * with the same value. The hammer breaks once it has taken 100 points of damage.
     */
    public static final DeferredItem<SmithHammerItem> SMITH_HAMMER = ITEMS.registerItem(
            "smith_hammer", SmithHammerItem::new, new Item.Properties().stacksTo(1).durability(100));

    /**
     * Every plate is a bare Item with default properties. None carries reagent data, unlike the
     * ingots.
     */
    public static final DeferredItem<Item> PLATE_COPPER =
            ITEMS.registerSimpleItem("plate_copper", new Item.Properties());
    public static final DeferredItem<Item> PLATE_TIN =
            ITEMS.registerSimpleItem("plate_tin", new Item.Properties());
    public static final DeferredItem<Item> PLATE_BRONZE =
            ITEMS.registerSimpleItem("plate_bronze", new Item.Properties());
    public static final DeferredItem<Item> PLATE_GOLD =
            ITEMS.registerSimpleItem("plate_gold", new Item.Properties());
    public static final DeferredItem<Item> PLATE_IRON =
            ITEMS.registerSimpleItem("plate_iron", new Item.Properties());
    public static final DeferredItem<Item> PLATE_LEAD =
            ITEMS.registerSimpleItem("plate_lead", new Item.Properties());
    public static final DeferredItem<Item> PLATE_STEEL =
            ITEMS.registerSimpleItem("plate_steel", new Item.Properties());
    public static final DeferredItem<Item> PLATE_BAVARIUM =
            ITEMS.registerSimpleItem("plate_bavarium", new Item.Properties());
    /**
     * The manual and electric wrenches are separate classes, each capped at one per stack.
     */
    public static final DeferredItem<WrenchItem> WRENCH = ITEMS.registerItem(
            "wrench", WrenchItem::new, new Item.Properties().stacksTo(1));
    public static final DeferredItem<ElectricWrenchItem> ELECTRIC_WRENCH = ITEMS.registerItem(
            "electric_wrench", ElectricWrenchItem::new, new Item.Properties().stacksTo(1));

    /**
     * The lime chain, limestone dust, quicklime and slaked lime, shares calcium and oxygen in its
     * element strings and differs in formula.
     */
    public static final DeferredItem<ReagentItem> LIMESTONE_DUST = ITEMS.registerItem(
            "limestone_dust",
            p -> new ReagentItem(p, "CaCO₃", "кальций, углерод, кислород",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> QUICKLIME = ITEMS.registerItem(
            "quicklime",
            p -> new ReagentItem(p, "CaO", "кальций, кислород",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> SLAKED_LIME = ITEMS.registerItem(
            "slaked_lime",
            p -> new ReagentItem(p, "Ca(OH)₂", "кальций, кислород, водород",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> CARBON_POWDER = ITEMS.registerItem(
            "carbon_powder",
            p -> new ReagentItem(p, "C", "углерод",
                    Veracity.VERIFIED),
            new Item.Properties());
    /**
     * CARBON_POWDER, ACTIVATED_CARBON and COKE are all built with formula C, element string
     * углерод and VERIFIED. ReagentItem data cannot distinguish them; only the id does.
     */
    public static final DeferredItem<ReagentItem> ACTIVATED_CARBON = ITEMS.registerItem(
            "activated_carbon",
            p -> new ReagentItem(p, "C", "углерод",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> ROCK_SALT = ITEMS.registerItem(
            "rock_salt",
            p -> new ReagentItem(p, "NaCl", "натрий, хлор",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> CAUSTIC_SODA = ITEMS.registerItem(
            "caustic_soda",
            p -> new ReagentItem(p, "NaOH", "натрий, кислород, водород",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> RAW_RUBBER = ITEMS.registerItem(
            "raw_rubber",
            p -> new ReagentItem(p, "(C₅H₈)n", "углерод, водород",
                    Veracity.VERIFIED),
            new Item.Properties());
    /**
     * The rubber stages differ only in how sulfur appears in the formula string: RAW_RUBBER has
     * none, the compound writes + S, RUBBER writes · S, and the cement adds a solvent note.
     */
    public static final DeferredItem<ReagentItem> RUBBER_COMPOUND = ITEMS.registerItem(
            "rubber_compound",
            p -> new ReagentItem(p, "(C₅H₈)n + S", "углерод, водород, сера",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> RUBBER = ITEMS.registerItem(
            "rubber",
            p -> new ReagentItem(p, "(C₅H₈)n · S", "углерод, водород, сера",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> RUBBER_CEMENT = ITEMS.registerItem(
            "rubber_cement",
            p -> new ReagentItem(p, "(C₅H₈)n в лигроине", "углерод, водород",
                    Veracity.VERIFIED),
            new Item.Properties());

    /**
     * StoryItem takes a key string equal to the id, an int colour and a flag. The compound and the
     * agreement board pass false and the sheet passes true. The compound stacks to 16 and the
     * other two to one.
     */
    public static final DeferredItem<StoryItem> CALM_COMPOUND = ITEMS.registerItem(
            "calm_compound", p -> new StoryItem(p, "calm_compound", 0xB8C24A, false),
            new Item.Properties().stacksTo(16));
    public static final DeferredItem<StoryItem> CALM_SHEET = ITEMS.registerItem(
            "calm_sheet", p -> new StoryItem(p, "calm_sheet", 0x2FBF71, true),
            new Item.Properties().stacksTo(1));
    public static final DeferredItem<StoryItem> AGREEMENT_BOARD = ITEMS.registerItem(
            "agreement_board", p -> new StoryItem(p, "agreement_board", 0xD8B04A, false),
            new Item.Properties().stacksTo(1));

    /**
     * A FertiliserItem rather than a ReagentItem, so this entry carries no formula or element
     * strings.
     */
    public static final DeferredItem<FertiliserItem> AMMONIUM_NITRATE = ITEMS.registerItem(
            "ammonium_nitrate", FertiliserItem::new, new Item.Properties());

    public static final DeferredItem<ReagentItem> SODIUM_BICARBONATE = ITEMS.registerItem(
            "sodium_bicarbonate",
            p -> new ReagentItem(p, "NaHCO₃", "натрий, водород, углерод, кислород",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> SODA_ASH = ITEMS.registerItem(
            "soda_ash",
            p -> new ReagentItem(p, "Na₂CO₃", "натрий, углерод, кислород",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> SULFUR = ITEMS.registerItem(
            "sulfur",
            p -> new ReagentItem(p, "S", "сера",
                    Veracity.VERIFIED),
            new Item.Properties());
    /**
     * The only reagent in this class whose stack cap is reduced, to 16 instead of the default 64.
     */
    public static final DeferredItem<ReagentItem> CONTACT_MASS = ITEMS.registerItem(
            "contact_mass",
            p -> new ReagentItem(p, "V₂O₅ (усл.)", "ванадий, кислород",
                    Veracity.SIMPLIFIED),
            new Item.Properties().stacksTo(16));
    public static final DeferredItem<ReagentItem> BLEACHING_POWDER = ITEMS.registerItem(
            "bleaching_powder",
            p -> new ReagentItem(p, "Ca(ClO)Cl", "кальций, хлор, кислород",
                    Veracity.VERIFIED),
            new Item.Properties());
    /**
     * A null formula is passed for mixtures. KILN_SLAG, COAL_TAR and ACTIVATED_SLUDGE give only
     * the element string, and RAW_BAVARIUM and BAVARIUM_CONCENTRATE pass null for both strings.
     * Any ReagentItem code reading these values therefore meets null.
     */
    public static final DeferredItem<ReagentItem> KILN_SLAG = ITEMS.registerItem(
            "kiln_slag",
            p -> new ReagentItem(p, null,
                    "смесь: силикаты кальция, оксид кальция",
                    Veracity.SIMPLIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> MOLECULAR_SIEVE = ITEMS.registerItem(
            "molecular_sieve",
            p -> new ReagentItem(p, "Na₂O·Al₂O₃·nSiO₂",
                    "натрий, алюминий, кремний, кислород",
                    Veracity.VERIFIED),
            new Item.Properties());
    /**
     * Same formula and elements as MOLECULAR_SIEVE plus H₂O and hydrogen, so the two reagent
     * entries differ only by the water term.
     */
    public static final DeferredItem<ReagentItem> SPENT_SIEVE = ITEMS.registerItem(
            "spent_sieve",
            p -> new ReagentItem(p, "Na₂O·Al₂O₃·nSiO₂ · H₂O",
                    "натрий, алюминий, кремний, кислород, водород",
                    Veracity.VERIFIED),
            new Item.Properties());

    /**
     * Marker blocks are plain block items, each taking its id from its block.
     */
    public static final DeferredItem<BlockItem> MARK_LIGHT =
        ITEMS.registerSimpleBlockItem(AzBlocks.MARK_LIGHT);
    public static final DeferredItem<BlockItem> MARK_POST =
        ITEMS.registerSimpleBlockItem(AzBlocks.MARK_POST);
    public static final DeferredItem<BlockItem> MARK_CABINET =
        ITEMS.registerSimpleBlockItem(AzBlocks.MARK_CABINET);
    public static final DeferredItem<BlockItem> MARK_PILE =
        ITEMS.registerSimpleBlockItem(AzBlocks.MARK_PILE);

    public static final DeferredItem<BlockItem> MARK_BRACKET =
        ITEMS.registerSimpleBlockItem(AzBlocks.MARK_BRACKET);

    /**
     * The barrel, waste drum and crates that follow are plain block items; the crate tiers are
     * told apart by their blocks alone.
     */
    public static final DeferredItem<BlockItem> STEEL_BARREL =
        ITEMS.registerSimpleBlockItem(AzBlocks.STEEL_BARREL);

    public static final DeferredItem<BlockItem> WASTE_DRUM =
        ITEMS.registerSimpleBlockItem(AzBlocks.WASTE_DRUM);

    public static final DeferredItem<BlockItem> ZIP_CRATE =
        ITEMS.registerSimpleBlockItem(AzBlocks.ZIP_CRATE);

    public static final DeferredItem<BlockItem> CRATE_IRON =
        ITEMS.registerSimpleBlockItem(AzBlocks.CRATE_IRON);

    public static final DeferredItem<BlockItem> CRATE_BRONZE =
        ITEMS.registerSimpleBlockItem(AzBlocks.CRATE_BRONZE);

    public static final DeferredItem<BlockItem> CRATE_STEEL =
        ITEMS.registerSimpleBlockItem(AzBlocks.CRATE_STEEL);

    public static final DeferredItem<BlockItem> CRATE_BAVARIUM =
        ITEMS.registerSimpleBlockItem(AzBlocks.CRATE_BAVARIUM);

    /**
     * The seeds carry the crop block, read inside the lambda like the other block-backed items.
     * MUSTARD_BIOMASS below uses its own class and no block.
     */
    public static final DeferredItem<MustardSeedsItem> MUSTARD_SEEDS = ITEMS.registerItem(
            "mustard_seeds", p -> new MustardSeedsItem(AzBlocks.MUSTARD.get(), p),
            new Item.Properties());
    public static final DeferredItem<LadenBiomassItem> MUSTARD_BIOMASS = ITEMS.registerItem(
            "mustard_biomass", LadenBiomassItem::new, new Item.Properties());
    /**
     * Graded SIMPLIFIED, while WOOD_ASH and POTASH nearby are VERIFIED. The ash formulas are
     * written as sums of compounds.
     */
    public static final DeferredItem<ReagentItem> PHYTO_ASH = ITEMS.registerItem(
            "phyto_ash",
            p -> new ReagentItem(p, "PbO + K₂CO₃ + CaO",
                    "свинец, калий, кальций, кислород",
                    Veracity.SIMPLIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> WOOD_ASH = ITEMS.registerItem(
            "wood_ash",
            p -> new ReagentItem(p, "K₂CO₃ + примеси",
                    "калий, углерод, кислород, кальций",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> POTASH = ITEMS.registerItem(
            "potash",
            p -> new ReagentItem(p, "K₂CO₃", "калий, углерод, кислород",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> CAUSTIC_POTASH = ITEMS.registerItem(
            "caustic_potash",
            p -> new ReagentItem(p, "KOH", "калий, кислород, водород",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> SALTPETER = ITEMS.registerItem(
            "saltpeter",
            p -> new ReagentItem(p, "KNO₃", "калий, азот, кислород",
                    Veracity.VERIFIED),
            new Item.Properties());
    /**
     * Default properties, so pH paper stacks to 64, while PH_METER below is capped at one.
     */
    public static final DeferredItem<PhPaperItem> PH_PAPER =
            ITEMS.registerItem("ph_paper", PhPaperItem::new, new Item.Properties());

    public static final DeferredItem<ReagentItem> COKE = ITEMS.registerItem(
            "coke",
            p -> new ReagentItem(p, "C", "углерод",
                    Veracity.VERIFIED),
            new Item.Properties());
    /**
     * Another mixture with a null formula and only an element string.
     */
    public static final DeferredItem<ReagentItem> COAL_TAR = ITEMS.registerItem(
            "coal_tar",
            p -> new ReagentItem(p, null,
                    "смесь: углерод, водород, немного азота и серы",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> BURDEN = ITEMS.registerItem(
            "burden",
            p -> new ReagentItem(p, "Fe₂O₃ + C + CaCO₃",
                    "железо, кислород, углерод, кальций",
                    Veracity.VERIFIED),
            new Item.Properties());
    /**
     * PIG_IRON and STEEL differ only in the carbon share written into the formula, 4 % against 0,4
     * %.
     */
    public static final DeferredItem<ReagentItem> PIG_IRON = ITEMS.registerItem(
            "pig_iron",
            p -> new ReagentItem(p, "Fe + C (4 %)", "железо, углерод",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> STEEL = ITEMS.registerItem(
            "steel",
            p -> new ReagentItem(p, "Fe + C (0,4 %)", "железо, углерод",
                    Veracity.VERIFIED),
            new Item.Properties());
    /**
     * STEEL_INGOT is built with exactly the same arguments as STEEL, so the two reagents share
     * formula, elements and grade and differ only by id.
     */
    public static final DeferredItem<ReagentItem> STEEL_INGOT = ITEMS.registerItem(
            "steel_ingot",
            p -> new ReagentItem(p, "Fe + C (0,4 %)", "железо, углерод",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> QUARTZ = ITEMS.registerItem(
            "quartz",
            p -> new ReagentItem(p, "SiO₂", "кремний, кислород",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> PHENOL = ITEMS.registerItem(
            "phenol",
            p -> new ReagentItem(p, "C₆H₅OH", "углерод, водород, кислород",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> BAKELITE = ITEMS.registerItem(
            "bakelite",
            p -> new ReagentItem(p, "(C₆H₅OH · CH₂O)n",
                    "углерод, водород, кислород",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> COPPER_SULFATE = ITEMS.registerItem(
            "copper_sulfate",
            p -> new ReagentItem(p, "CuSO₄·5H₂O", "медь, сера, кислород, водород",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> IRON_SULFATE = ITEMS.registerItem(
            "iron_sulfate",
            p -> new ReagentItem(p, "FeSO₄·7H₂O", "железо, сера, кислород, водород",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> ANODE_SLIME = ITEMS.registerItem(
            "anode_slime",
            p -> new ReagentItem(p, "Ag, Au, Se, Te",
                    "серебро, золото, селен, теллур",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> SILVER = ITEMS.registerItem(
            "silver",
            p -> new ReagentItem(p, "Ag", "серебро",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> SILVER_NITRATE = ITEMS.registerItem(
            "silver_nitrate",
            p -> new ReagentItem(p, "AgNO₃", "серебро, азот, кислород",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> SODIUM_SULFITE = ITEMS.registerItem(
            "sodium_sulfite",
            p -> new ReagentItem(p, "Na₂SO₃", "натрий, сера, кислород",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> ALBUMEN_PAPER = ITEMS.registerItem(
            "albumen_paper",
            p -> new ReagentItem(p, "белок + NaCl",
                    "углерод, водород, азот, натрий, хлор",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> GREEN_MALT = ITEMS.registerItem(
            "green_malt",
            p -> new ReagentItem(p, "(C₆H₁₀O₅)n + амилазы",
                    "углерод, водород, кислород",
                    Veracity.VERIFIED),
            new Item.Properties());
    /**
     * MALT is built with the same arguments as GREEN_MALT, so only the id distinguishes them.
     */
    public static final DeferredItem<ReagentItem> MALT = ITEMS.registerItem(
            "malt",
            p -> new ReagentItem(p, "(C₆H₁₀O₅)n + амилазы",
                    "углерод, водород, кислород",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<Item> BEER = ITEMS.registerItem(
            "beer", Item::new, new Item.Properties().stacksTo(16)
                    .food(new net.minecraft.world.food.FoodProperties.Builder()
                            .nutrition(4).saturationModifier(0.3f).alwaysEdible()
                            .effect(() -> new net.minecraft.world.effect.MobEffectInstance(
                                    net.minecraft.world.effect.MobEffects.REGENERATION, 200, 0), 1.0f)
                            .effect(() -> new net.minecraft.world.effect.MobEffectInstance(
                                    net.minecraft.world.effect.MobEffects.CONFUSION, 300, 0), 1.0f)
                            .build()));
    public static final DeferredItem<ReagentItem> COPPER_PLATED_IRON = ITEMS.registerItem(
            "copper_plated_iron",
            p -> new ReagentItem(p, "Fe / Cu", "железо, медь",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> ACTIVATED_SLUDGE = ITEMS.registerItem(
            "activated_sludge",
            p -> new ReagentItem(p, null, "смесь: бактерии, вода, органика",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> GYPSUM = ITEMS.registerItem(
            "gypsum",
            p -> new ReagentItem(p, "CaSO₄·2H₂O", "кальций, сера, кислород, водород",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> ANILINE = ITEMS.registerItem(
            "aniline",
            p -> new ReagentItem(p, "C₆H₅NH₂", "углерод, водород, азот",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> MAUVEINE = ITEMS.registerItem(
            "mauveine",
            p -> new ReagentItem(p, "C₂₆H₂₃N₄+", "углерод, водород, азот",
                    Veracity.VERIFIED),
            new Item.Properties());
    /**
     * A single-stack plain Item, separate from the COBALT_GLASS_BLOCK block item registered
     * earlier. Item::new fits the factory because it takes only properties.
     */
    public static final DeferredItem<Item> COBALT_GLASS = ITEMS.registerItem(
            "cobalt_glass", Item::new, new Item.Properties().stacksTo(1));
    /**
     * The balance and the pH meter each have their own class and are capped at one per stack.
     */
    public static final DeferredItem<BalanceItem> ANALYTICAL_BALANCE =
            ITEMS.registerItem("analytical_balance", BalanceItem::new, new Item.Properties().stacksTo(1));
    public static final DeferredItem<PhMeterItem> PH_METER =
            ITEMS.registerItem("ph_meter", PhMeterItem::new, new Item.Properties().stacksTo(1));

    /**
     * FICTION grade with both strings null, so this reagent has neither a formula nor an element
     * list.
     */
    public static final DeferredItem<ReagentItem> RAW_BAVARIUM = ITEMS.registerItem(
            "raw_bavarium",
            p -> new ReagentItem(p, null, null, Veracity.FICTION),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> BAVARIUM_CONCENTRATE = ITEMS.registerItem(
            "bavarium_concentrate",
            p -> new ReagentItem(p, null, null, Veracity.FICTION),
            new Item.Properties());
    /**
     * The five-argument constructor adds an int colour. The crystal, the alloy and BAVARIUM_CHARGE
     * pass the same value, and the crystal and alloy also add RARE rarity to the name.
     */
    public static final DeferredItem<ReagentItem> BAVARIUM_CRYSTAL = ITEMS.registerItem(
            "bavarium_crystal",
            p -> new ReagentItem(p, null, null, Veracity.FICTION,
                    0x41A6E0),
            new Item.Properties().rarity(Rarity.RARE));
    public static final DeferredItem<ReagentItem> BAVARIUM_ALLOY = ITEMS.registerItem(
            "bavarium_alloy",
            p -> new ReagentItem(p, null, null, Veracity.FICTION,
                    0x41A6E0),
            new Item.Properties().rarity(Rarity.RARE));
    /**
     * The titanium chain, ilmenite, magnesium, titanium chloride and the ingot, is made of
     * VERIFIED reagents with explicit formulas.
     */
    public static final DeferredItem<ReagentItem> ILMENITE = ITEMS.registerItem(
            "ilmenite",
            p -> new ReagentItem(p, "FeTiO₃", "железо, титан, кислород",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> MAGNESIUM = ITEMS.registerItem(
            "magnesium",
            p -> new ReagentItem(p, "Mg", "магний",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> TITANIUM_CHLORIDE = ITEMS.registerItem(
            "titanium_chloride",
            p -> new ReagentItem(p, "TiCl₄", "титан, хлор",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> TITANIUM_INGOT = ITEMS.registerItem(
            "titanium_ingot",
            p -> new ReagentItem(p, "Ti", "титан",
                    Veracity.VERIFIED),
            new Item.Properties());

    /**
     * Single-stack weapon with default rarity.
     */
    public static final DeferredItem<VortexCannonItem> VORTEX_CANNON =
            ITEMS.registerItem("vortex_cannon", VortexCannonItem::new, new Item.Properties().stacksTo(1));

    public static final DeferredItem<BlockItem> REINFORCED_CONCRETE_STAIRS =
        ITEMS.registerSimpleBlockItem(AzBlocks.REINFORCED_CONCRETE_STAIRS);
    public static final DeferredItem<BlockItem> REINFORCED_CONCRETE_SLAB =
        ITEMS.registerSimpleBlockItem(AzBlocks.REINFORCED_CONCRETE_SLAB);

    public static final DeferredItem<BlockItem> BUNKER_TILES =
        ITEMS.registerSimpleBlockItem(AzBlocks.BUNKER_TILES);
    public static final DeferredItem<BlockItem> BUNKER_TILES_CRACKED =
        ITEMS.registerSimpleBlockItem(AzBlocks.BUNKER_TILES_CRACKED);

    /**
     * Saturation is nutrition × modifier × 2: the stew gives 7 × 0.65 × 2 = 9.1, the tomato soup 5
     * × 0.5 × 2 = 5.0 and the beans 6 × 0.55 × 2 = 6.6. None sets alwaysEdible, so, unlike BEER,
     * they cannot be eaten with a full hunger bar. All stack to 16.
     */
    public static final DeferredItem<Item> CANNED_BEEF_STEW =
        ITEMS.registerSimpleItem("canned_beef_stew", new Item.Properties().stacksTo(16)
            .food(new FoodProperties.Builder().nutrition(7).saturationModifier(0.65f).build()));
    public static final DeferredItem<Item> CANNED_TOMATO_SOUP =
        ITEMS.registerSimpleItem("canned_tomato_soup", new Item.Properties().stacksTo(16)
            .food(new FoodProperties.Builder().nutrition(5).saturationModifier(0.5f).build()));

    public static final DeferredItem<Item> CANNED_BEANS =
        ITEMS.registerSimpleItem("canned_beans", new Item.Properties().stacksTo(16)
            .food(new FoodProperties.Builder().nutrition(6).saturationModifier(0.55f).build()));

    public static final DeferredItem<BlockItem> HAZARD_CONCRETE =
        ITEMS.registerSimpleBlockItem(AzBlocks.HAZARD_CONCRETE);
    public static final DeferredItem<BlockItem> BUNKER_VENT =
        ITEMS.registerSimpleBlockItem(AzBlocks.BUNKER_VENT);
    public static final DeferredItem<BlockItem> BUNKER_LAMP =
        ITEMS.registerSimpleBlockItem(AzBlocks.BUNKER_LAMP);

    /**
     * DoubleHighBlockItem is the vanilla item for two-block-tall blocks. When it places the block,
     * it also sets the position above to air, or to water if water is there, so the block's upper
     * half has room. A plain BlockItem does not touch that position.
     */
    public static final DeferredItem<DoubleHighBlockItem> BUNKER_DOOR =
        ITEMS.registerItem("bunker_door", p -> new DoubleHighBlockItem(AzBlocks.BUNKER_DOOR.get(), p),
            new Item.Properties());
    /**
     * Same double-high placement as the bunker door, around its own block.
     */
    public static final DeferredItem<DoubleHighBlockItem> BUNKER_SERVICE_DOOR =
        ITEMS.registerItem("bunker_service_door", p -> new DoubleHighBlockItem(AzBlocks.BUNKER_SERVICE_DOOR.get(), p),
            new Item.Properties());

    public static final DeferredItem<BlockItem> BUNKER_HATCH =
        ITEMS.registerSimpleBlockItem(AzBlocks.BUNKER_HATCH);
    public static final DeferredItem<BlockItem> STEEL_LADDER =
        ITEMS.registerSimpleBlockItem(AzBlocks.STEEL_LADDER);
    public static final DeferredItem<BlockItem> BUNKER_TABLE =
        ITEMS.registerSimpleBlockItem(AzBlocks.BUNKER_TABLE);

    public static final DeferredItem<BlockItem> BUNKER_TOILET =
        ITEMS.registerSimpleBlockItem(AzBlocks.BUNKER_TOILET);

    /**
     * The shower and the locker below also use DoubleHighBlockItem, so each of them clears the
     * cell above when placed.
     */
    public static final DeferredItem<DoubleHighBlockItem> BUNKER_SHOWER =
        ITEMS.registerItem("bunker_shower", p -> new DoubleHighBlockItem(AzBlocks.BUNKER_SHOWER.get(), p),
            new Item.Properties());
    /**
     * The vanilla bed item class around this mod's bed block, capped at one per stack like vanilla
     * beds.
     */
    public static final DeferredItem<BedItem> BUNKER_BED =
        ITEMS.registerItem("bunker_bed", p -> new BedItem(AzBlocks.BUNKER_BED.get(), p),
            new Item.Properties().stacksTo(1));
    public static final DeferredItem<BlockItem> BUNKER_SINK =
        ITEMS.registerSimpleBlockItem(AzBlocks.BUNKER_SINK);
    public static final DeferredItem<BlockItem> BUNKER_NIGHTSTAND =
        ITEMS.registerSimpleBlockItem(AzBlocks.BUNKER_NIGHTSTAND);
    public static final DeferredItem<DoubleHighBlockItem> BUNKER_LOCKER =
        ITEMS.registerItem("bunker_locker", p -> new DoubleHighBlockItem(AzBlocks.BUNKER_LOCKER.get(), p),
            new Item.Properties());
    public static final DeferredItem<BlockItem> BUNKER_OFFICE_CHAIR =
        ITEMS.registerSimpleBlockItem(AzBlocks.BUNKER_OFFICE_CHAIR);
    public static final DeferredItem<BlockItem> BUNKER_WOODEN_STOOL =
        ITEMS.registerSimpleBlockItem(AzBlocks.BUNKER_WOODEN_STOOL);
    public static final DeferredItem<BlockItem> BUNKER_LOCKER_ROOM_BENCH =
        ITEMS.registerSimpleBlockItem(AzBlocks.BUNKER_LOCKER_ROOM_BENCH);
    /**
     * Same BedItem pattern as BUNKER_BED, with a stack cap of one.
     */
    public static final DeferredItem<BedItem> BUNKER_BUNK_BED =
        ITEMS.registerItem("bunker_bunk_bed", p -> new BedItem(AzBlocks.BUNKER_BUNK_BED.get(), p),
            new Item.Properties().stacksTo(1));
    public static final DeferredItem<BlockItem> BUNKER_MEDICINE_CABINET =
        ITEMS.registerSimpleBlockItem(AzBlocks.BUNKER_MEDICINE_CABINET);

    public static final DeferredItem<BlockItem> BUNKER_FUME_HOOD =
        ITEMS.registerSimpleBlockItem(AzBlocks.BUNKER_FUME_HOOD);

    public static final DeferredItem<BlockItem> BUNKER_TEST_TUBE_RACK =
        ITEMS.registerSimpleBlockItem(AzBlocks.BUNKER_TEST_TUBE_RACK);
    public static final DeferredItem<BlockItem> BUNKER_REAGENT_SHELF =
        ITEMS.registerSimpleBlockItem(AzBlocks.BUNKER_REAGENT_SHELF);
    public static final DeferredItem<BlockItem> BUNKER_PRESSURE_GAUGE =
        ITEMS.registerSimpleBlockItem(AzBlocks.BUNKER_PRESSURE_GAUGE);
    public static final DeferredItem<BlockItem> BUNKER_FLOOR_MARKING =
        ITEMS.registerSimpleBlockItem(AzBlocks.BUNKER_FLOOR_MARKING);
    public static final DeferredItem<BlockItem> BUNKER_PENDANT_LIGHT =
        ITEMS.registerSimpleBlockItem(AzBlocks.BUNKER_PENDANT_LIGHT);
    public static final DeferredItem<BlockItem> BUNKER_WALL_CLOCK =
        ITEMS.registerSimpleBlockItem(AzBlocks.BUNKER_WALL_CLOCK);

    public static final DeferredItem<BlockItem> SCIENCE_BANNER =
        ITEMS.registerSimpleBlockItem(AzBlocks.SCIENCE_BANNER);

    /**
     * The panel and tile families each register base, cracked, mossy, stairs and slab variants as
     * plain block items whose ids come from their blocks.
     */
    public static final DeferredItem<BlockItem> NII_PANEL =
        ITEMS.registerSimpleBlockItem(AzBlocks.NII_PANEL);
    public static final DeferredItem<BlockItem> NII_PANEL_CRACKED =
        ITEMS.registerSimpleBlockItem(AzBlocks.NII_PANEL_CRACKED);
    public static final DeferredItem<BlockItem> NII_PANEL_MOSSY =
        ITEMS.registerSimpleBlockItem(AzBlocks.NII_PANEL_MOSSY);
    public static final DeferredItem<BlockItem> NII_PANEL_STAIRS =
        ITEMS.registerSimpleBlockItem(AzBlocks.NII_PANEL_STAIRS);
    public static final DeferredItem<BlockItem> NII_PANEL_SLAB =
        ITEMS.registerSimpleBlockItem(AzBlocks.NII_PANEL_SLAB);
    public static final DeferredItem<BlockItem> NII_TILE =
        ITEMS.registerSimpleBlockItem(AzBlocks.NII_TILE);
    public static final DeferredItem<BlockItem> NII_TILE_CRACKED =
        ITEMS.registerSimpleBlockItem(AzBlocks.NII_TILE_CRACKED);
    public static final DeferredItem<BlockItem> NII_TILE_MOSSY =
        ITEMS.registerSimpleBlockItem(AzBlocks.NII_TILE_MOSSY);
    public static final DeferredItem<BlockItem> NII_TILE_STAIRS =
        ITEMS.registerSimpleBlockItem(AzBlocks.NII_TILE_STAIRS);
    public static final DeferredItem<BlockItem> NII_TILE_SLAB =
        ITEMS.registerSimpleBlockItem(AzBlocks.NII_TILE_SLAB);
    public static final DeferredItem<BlockItem> WINDOW_GLASS_PANE =
        ITEMS.registerSimpleBlockItem(AzBlocks.WINDOW_GLASS_PANE);
    public static final DeferredItem<BlockItem> BROKEN_GLASS_PANE =
        ITEMS.registerSimpleBlockItem(AzBlocks.BROKEN_GLASS_PANE);
    public static final DeferredItem<BlockItem> SKYLIGHT_FRAME =
        ITEMS.registerSimpleBlockItem(AzBlocks.SKYLIGHT_FRAME);
    public static final DeferredItem<BlockItem> BROKEN_SKYLIGHT_FRAME =
        ITEMS.registerSimpleBlockItem(AzBlocks.BROKEN_SKYLIGHT_FRAME);
    public static final DeferredItem<BlockItem> RUSTY_METAL =
        ITEMS.registerSimpleBlockItem(AzBlocks.RUSTY_METAL);

    public static final DeferredItem<BlockItem> BANNER_LOMONOSOV =
        ITEMS.registerSimpleBlockItem(AzBlocks.BANNER_LOMONOSOV);
    public static final DeferredItem<BlockItem> BANNER_MENDELEEV =
        ITEMS.registerSimpleBlockItem(AzBlocks.BANNER_MENDELEEV);
    public static final DeferredItem<BlockItem> BANNER_OSTWALD =
        ITEMS.registerSimpleBlockItem(AzBlocks.BANNER_OSTWALD);
    public static final DeferredItem<BlockItem> BANNER_JOULE =
        ITEMS.registerSimpleBlockItem(AzBlocks.BANNER_JOULE);
    public static final DeferredItem<BlockItem> NPO_PLAQUE =
        ITEMS.registerSimpleBlockItem(AzBlocks.NPO_PLAQUE);
    public static final DeferredItem<BlockItem> NPO_SIGN =
        ITEMS.registerSimpleBlockItem(AzBlocks.NPO_SIGN);
    public static final DeferredItem<BlockItem> CEILING_TURRET =
        ITEMS.registerSimpleBlockItem(AzBlocks.CEILING_TURRET);
    public static final DeferredItem<BlockItem> WALL_TURRET =
        ITEMS.registerSimpleBlockItem(AzBlocks.WALL_TURRET);
    public static final DeferredItem<BlockItem> TURRET_SENSOR =
        ITEMS.registerSimpleBlockItem(AzBlocks.TURRET_SENSOR);

    public static final DeferredItem<BlockItem> NPO_PLAQUE_SMALL =
        ITEMS.registerSimpleBlockItem(AzBlocks.NPO_PLAQUE_SMALL);
    public static final DeferredItem<BlockItem> NPO_SIGN_SMALL =
        ITEMS.registerSimpleBlockItem(AzBlocks.NPO_SIGN_SMALL);

    /**
     * The sword and the drill are single-stack items with their own classes. The drill modules
     * below are a separate stackable item class.
     */
    public static final DeferredItem<EnergySwordItem> ENERGY_SWORD =
        ITEMS.registerItem("energy_sword", EnergySwordItem::new, new Item.Properties().stacksTo(1));
    public static final DeferredItem<DrillItem> DRILL =
        ITEMS.registerItem("drill", DrillItem::new, new Item.Properties().stacksTo(1));
    /**
     * All three modules share DrillModuleItem and differ only in the Kind constant, AREA, SPEED or
     * STORE. Each stacks to 16.
     */
    public static final DeferredItem<DrillModuleItem> DRILL_MODULE_AREA = ITEMS.registerItem(
            "drill_module_area", p -> new DrillModuleItem(DrillModuleItem.Kind.AREA, p),
            new Item.Properties().stacksTo(16));
    public static final DeferredItem<DrillModuleItem> DRILL_MODULE_SPEED = ITEMS.registerItem(
            "drill_module_speed", p -> new DrillModuleItem(DrillModuleItem.Kind.SPEED, p),
            new Item.Properties().stacksTo(16));
    public static final DeferredItem<DrillModuleItem> DRILL_MODULE_STORE = ITEMS.registerItem(
            "drill_module_store", p -> new DrillModuleItem(DrillModuleItem.Kind.STORE, p),
            new Item.Properties().stacksTo(16));

    public static final DeferredItem<ChargerItem> PORTABLE_CHARGER =
            ITEMS.registerItem("portable_charger", ChargerItem::new, new Item.Properties().stacksTo(1));

    /**
     * Capped at 8 per stack.
     */
    public static final DeferredItem<MutagenVialItem> MUTAGEN_VIAL =
            ITEMS.registerItem("mutagen_vial", MutagenVialItem::new, new Item.Properties().stacksTo(8));

    /**
     * The dry ice and the two cartridges are plain reagents graded VERIFIED, with condensed-state
     * or solution notes written inside the formula string.
     */
    public static final DeferredItem<ReagentItem> DRY_ICE = ITEMS.registerItem(
            "dry_ice",
            p -> new ReagentItem(p, "CO₂ (тв.)", "углерод, кислород",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> AMMONIA_CARTRIDGE = ITEMS.registerItem(
            "ammonia_cartridge",
            p -> new ReagentItem(p, "NH₃", "азот, водород",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> BRINE_CARTRIDGE = ITEMS.registerItem(
            "brine_cartridge",
            p -> new ReagentItem(p, "CaCl₂ (р-р)", "кальций, хлор",
                    Veracity.VERIFIED),
            new Item.Properties());

    /**
     * A single InstrumentItem class covers four instruments, chosen by the Kind constant:
     * MULTIMETER, MANOMETER, HYDROMETER and GAS_ANALYSER. Each is capped at one.
     */
    public static final DeferredItem<InstrumentItem> MULTIMETER = ITEMS.registerItem(
            "multimeter", p -> new InstrumentItem(InstrumentItem.Kind.MULTIMETER, p),
            new Item.Properties().stacksTo(1));
    public static final DeferredItem<InstrumentItem> MANOMETER = ITEMS.registerItem(
            "manometer", p -> new InstrumentItem(InstrumentItem.Kind.MANOMETER, p),
            new Item.Properties().stacksTo(1));
    public static final DeferredItem<InstrumentItem> HYDROMETER = ITEMS.registerItem(
            "hydrometer", p -> new InstrumentItem(InstrumentItem.Kind.HYDROMETER, p),
            new Item.Properties().stacksTo(1));
    public static final DeferredItem<InstrumentItem> GAS_ANALYSER = ITEMS.registerItem(
            "gas_analyser", p -> new InstrumentItem(InstrumentItem.Kind.GAS_ANALYSER, p),
            new Item.Properties().stacksTo(1));

    public static final DeferredItem<ReagentItem> KAOLIN = ITEMS.registerItem(
            "kaolin",
            p -> new ReagentItem(p, "Al₂Si₂O₅(OH)₄",
                    "алюминий, кремний",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> SOAP = ITEMS.registerItem(
            "soap",
            p -> new ReagentItem(p, "C₁₇H₃₅COONa",
                    "натрий, углерод",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> CELLULOSE = ITEMS.registerItem(
            "cellulose",
            p -> new ReagentItem(p, "(C₆H₁₀O₅)ₙ",
                    "углерод, водород, кислород",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> TANNIN = ITEMS.registerItem(
            "tannin",
            p -> new ReagentItem(p, "C₇₆H₅₂O₄₆",
                    "углерод, кислород",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> IRON_GALL_INK = ITEMS.registerItem(
            "iron_gall_ink",
            p -> new ReagentItem(p, "Fe(II) + танин",
                    "железо, углерод",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> CEMENT = ITEMS.registerItem(
            "cement",
            p -> new ReagentItem(p, "CaO·SiO₂ (смесь)",
                    "кальций, кремний",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> CLINKER = ITEMS.registerItem(
            "clinker",
            p -> new ReagentItem(p, "3CaO·SiO₂",
                    "кальций, кремний",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> INDIGO = ITEMS.registerItem(
            "indigo",
            p -> new ReagentItem(p, "C₁₆H₁₀N₂O₂",
                    "углерод, азот",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> ALIZARIN = ITEMS.registerItem(
            "alizarin",
            p -> new ReagentItem(p, "C₁₄H₈O₄",
                    "углерод, кислород",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> PRUSSIAN_BLUE = ITEMS.registerItem(
            "prussian_blue",
            p -> new ReagentItem(p, "Fe₄[Fe(CN)₆]₃",
                    "железо, азот",
                    Veracity.VERIFIED),
            new Item.Properties());
    public static final DeferredItem<ReagentItem> ULTRAMARINE = ITEMS.registerItem(
            "ultramarine",
            p -> new ReagentItem(p, "Na₇Al₆Si₆O₂₄S₃",
                    "натрий, алюминий, сера",
                    Veracity.VERIFIED),
            new Item.Properties());
    /**
     * Casing and pin are bare items with default properties.
     */
    public static final DeferredItem<Item> GRENADE_CASING =
            ITEMS.registerSimpleItem("grenade_casing", new Item.Properties());
    public static final DeferredItem<Item> GRENADE_PIN =
            ITEMS.registerSimpleItem("grenade_pin", new Item.Properties());
    public static final DeferredItem<ReagentItem> BAVARIUM_CHARGE = ITEMS.registerItem(
            "bavarium_charge",
            p -> new ReagentItem(p, "Bv (сжатый)", "баварий",
                    Veracity.FICTION, 0x41A6E0),
            new Item.Properties());
    /**
     * BavariumCellItem gets an int: 150_000 for this cell and 5_000_000 for the advanced one, a
     * ratio of about 33 to 1. Both are capped at four per stack.
     */
    public static final DeferredItem<BavariumCellItem> BAVARIUM_CELL = ITEMS.registerItem(
            "bavarium_cell", p -> new BavariumCellItem(150_000, p),
            new Item.Properties().stacksTo(4));
    public static final DeferredItem<BavariumCellItem> BAVARIUM_CELL_ADVANCED = ITEMS.registerItem(
            "bavarium_cell_advanced", p -> new BavariumCellItem(5_000_000, p),
            new Item.Properties().stacksTo(4));
    /**
     * Grenades use two constructor forms: a boolean, false for this plain grenade and true for the
     * contact one, and a Kind constant for the sticky one. All three stack to four.
     */
    public static final DeferredItem<BavariumGrenadeItem> BAVARIUM_GRENADE = ITEMS.registerItem(
            "bavarium_grenade", p -> new BavariumGrenadeItem(false, p),
            new Item.Properties().stacksTo(4));
    public static final DeferredItem<BavariumGrenadeItem> BAVARIUM_GRENADE_CONTACT = ITEMS.registerItem(
            "bavarium_grenade_contact", p -> new BavariumGrenadeItem(true, p),
            new Item.Properties().stacksTo(4));
    public static final DeferredItem<BavariumGrenadeItem> BAVARIUM_GRENADE_STICKY = ITEMS.registerItem(
            "bavarium_grenade_sticky",
            p -> new BavariumGrenadeItem(BavariumGrenadeItem.Kind.STICKY, p),
            new Item.Properties().stacksTo(4));
    /**
     * A bare item with default properties.
     */
    public static final DeferredItem<Item> IMPACT_FUSE = ITEMS.registerSimpleItem(
            "impact_fuse", new Item.Properties());
    /**
     * A single-stack DetonatorItem.
     */
    public static final DeferredItem<DetonatorItem> DETONATOR = ITEMS.registerItem(
            "detonator", DetonatorItem::new, new Item.Properties().stacksTo(1));
    /**
     * The charge blocks are plain block items, separate from the stackable BAVARIUM_CHARGE
     * reagent.
     */
    public static final DeferredItem<BlockItem> BAVARIUM_CHARGE_BLOCK =
            ITEMS.registerSimpleBlockItem(AzBlocks.BAVARIUM_CHARGE_BLOCK);
    public static final DeferredItem<BlockItem> BAVARIUM_CHARGE_ADVANCED =
            ITEMS.registerSimpleBlockItem(AzBlocks.BAVARIUM_CHARGE_ADVANCED);
    public static final DeferredItem<BlockItem> THERMITE_CHARGE =
            ITEMS.registerSimpleBlockItem(AzBlocks.THERMITE_CHARGE);

    /**
     * Vanilla tool attributes are computed from the tier plus the two numbers given. Attack damage
     * is 1 (player base) + tier bonus + 1.0, and attack speed is 4.0 + (-2.8) = 1.2 swings per
     * second. With a tier bonus of b, the pickaxe hits for 2 + b.
     */
    public static final DeferredItem<PickaxeItem> STEEL_PICKAXE = ITEMS.registerItem(
            "steel_pickaxe", p -> new PickaxeItem(AzTiers.STEEL, p),
            new Item.Properties().attributes(PickaxeItem.createAttributes(
                    AzTiers.STEEL, 1.0F, -2.8F)));
    /**
     * Speed 4.0 - 3.1 = 0.9 swings per second, with 6.0 added to the tier's damage bonus. The
     * titanium axe instead uses 5.0 and -3.05, giving 0.95 swings per second.
     */
    public static final DeferredItem<net.minecraft.world.item.AxeItem> STEEL_AXE = ITEMS.registerItem(
            "steel_axe", p -> new net.minecraft.world.item.AxeItem(AzTiers.STEEL, p),
            new Item.Properties().attributes(net.minecraft.world.item.AxeItem.createAttributes(
                    AzTiers.STEEL, 6.0F, -3.1F)));
    public static final DeferredItem<net.minecraft.world.item.ShovelItem> STEEL_SHOVEL = ITEMS.registerItem(
            "steel_shovel", p -> new net.minecraft.world.item.ShovelItem(AzTiers.STEEL, p),
            new Item.Properties().attributes(net.minecraft.world.item.ShovelItem.createAttributes(
                    AzTiers.STEEL, 1.5F, -3.0F)));
    /**
     * A damage bonus of -2.0 and speed 4.0 - 1.0 = 3.0 swings per second. The titanium hoe uses
     * -3.0 and 0.0, giving 4.0 swings per second.
     */
    public static final DeferredItem<net.minecraft.world.item.HoeItem> STEEL_HOE = ITEMS.registerItem(
            "steel_hoe", p -> new net.minecraft.world.item.HoeItem(AzTiers.STEEL, p),
            new Item.Properties().attributes(net.minecraft.world.item.HoeItem.createAttributes(
                    AzTiers.STEEL, -2.0F, -1.0F)));
    /**
     * The sword variant of createAttributes takes an int damage bonus: 1 + 3 + tier bonus, at 4.0
     * - 2.4 = 1.6 swings per second.
     */
    public static final DeferredItem<net.minecraft.world.item.SwordItem> STEEL_SWORD = ITEMS.registerItem(
            "steel_sword", p -> new net.minecraft.world.item.SwordItem(AzTiers.STEEL, p),
            new Item.Properties().attributes(net.minecraft.world.item.SwordItem.createAttributes(
                    AzTiers.STEEL, 3, -2.4F)));

    /**
     * The titanium tools reuse the steel numbers for pickaxe, shovel and sword. Only the axe and
     * hoe values differ, and the tier is AzTiers.TITANIUM.
     */
    public static final DeferredItem<PickaxeItem> TITANIUM_PICKAXE = ITEMS.registerItem(
            "titanium_pickaxe", p -> new PickaxeItem(AzTiers.TITANIUM, p),
            new Item.Properties().attributes(PickaxeItem.createAttributes(
                    AzTiers.TITANIUM, 1.0F, -2.8F)));
    public static final DeferredItem<net.minecraft.world.item.AxeItem> TITANIUM_AXE = ITEMS.registerItem(
            "titanium_axe", p -> new net.minecraft.world.item.AxeItem(AzTiers.TITANIUM, p),
            new Item.Properties().attributes(net.minecraft.world.item.AxeItem.createAttributes(
                    AzTiers.TITANIUM, 5.0F, -3.05F)));
    public static final DeferredItem<net.minecraft.world.item.ShovelItem> TITANIUM_SHOVEL = ITEMS.registerItem(
            "titanium_shovel", p -> new net.minecraft.world.item.ShovelItem(AzTiers.TITANIUM, p),
            new Item.Properties().attributes(net.minecraft.world.item.ShovelItem.createAttributes(
                    AzTiers.TITANIUM, 1.5F, -3.0F)));
    public static final DeferredItem<net.minecraft.world.item.HoeItem> TITANIUM_HOE = ITEMS.registerItem(
            "titanium_hoe", p -> new net.minecraft.world.item.HoeItem(AzTiers.TITANIUM, p),
            new Item.Properties().attributes(net.minecraft.world.item.HoeItem.createAttributes(
                    AzTiers.TITANIUM, -3.0F, 0.0F)));
    public static final DeferredItem<net.minecraft.world.item.SwordItem> TITANIUM_SWORD = ITEMS.registerItem(
            "titanium_sword", p -> new net.minecraft.world.item.SwordItem(AzTiers.TITANIUM, p),
            new Item.Properties().attributes(net.minecraft.world.item.SwordItem.createAttributes(
                    AzTiers.TITANIUM, 3, -2.4F)));

    /**
     * Filled by upgrades() at this point of class initialisation, so the upgrade items are queued
     * after every entry declared above and before DATA_CORE. The map is an unmodifiable view keyed
     * by Upgrade constant.
     */
    public static final Map<Upgrade, DeferredItem<UpgradeItem>> UPGRADES = upgrades();

    /**
     * The data core and the record folder below are both UNCOMMON; they differ in stack cap, 16
     * against one.
     */
    public static final DeferredItem<DataCoreItem> DATA_CORE = ITEMS.registerItem(
            "data_core", DataCoreItem::new, new Item.Properties().stacksTo(16).rarity(Rarity.UNCOMMON));
    public static final DeferredItem<RecordFolderItem> RECORD_FOLDER = ITEMS.registerItem(
            "record_folder", RecordFolderItem::new, new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON));
    /**
     * durability(64) makes the sampler non-stacking on its own, so stacksTo(1) adds nothing. It
     * breaks after 64 points of damage.
     */
    public static final DeferredItem<SamplerItem> SAMPLER = ITEMS.registerItem(
            "sampler", SamplerItem::new, new Item.Properties().stacksTo(1).durability(64));

    public static final DeferredItem<ReagentItem> LUMINOL = ITEMS.registerItem(
            "luminol",
            p -> new ReagentItem(p, "C₈H₇N₃O₂",
                    "углерод, азот, кислород",
                    Veracity.SIMPLIFIED),
            new Item.Properties());
    /**
     * The spray is its own class capped at 8, separate from the LUMINOL reagent above.
     */
    public static final DeferredItem<LuminolSprayItem> LUMINOL_SPRAY = ITEMS.registerItem(
            "luminol_spray", LuminolSprayItem::new, new Item.Properties().stacksTo(8));

    /**
     * The cyanotype paper is a reagent. The exposed and finished sheets below are CyanotypeItem
     * entries.
     */
    public static final DeferredItem<ReagentItem> CYANOTYPE_PAPER = ITEMS.registerItem(
            "cyanotype_paper",
            p -> new ReagentItem(p, "Fe(III) цитрат + K₃[Fe(CN)₆]",
                    "железо, азот",
                    Veracity.VERIFIED),
            new Item.Properties());

    /**
     * CameraItem has two constructors: CAMERA uses the one taking only properties, and OLD_CAMERA
     * passes true as an extra argument. Both are capped at one.
     */
    public static final DeferredItem<CameraItem> CAMERA =
            ITEMS.registerItem("camera", CameraItem::new, new Item.Properties().stacksTo(1));
    public static final DeferredItem<CameraItem> OLD_CAMERA = ITEMS.registerItem(
            "old_camera", properties -> new CameraItem(properties, true),
            new Item.Properties().stacksTo(1));
    /**
     * Film is a bare Item capped at 16.
     */
    public static final DeferredItem<Item> INSTANT_FILM =
            ITEMS.registerItem("instant_film", Item::new, new Item.Properties().stacksTo(16));
    /**
     * Each memory card passes an int equal to the number in its id, 16, 32 or 64, and all three
     * stack to 16.
     */
    public static final DeferredItem<MemoryCardItem> MEMORY_CARD_16 =
            ITEMS.registerItem("memory_card_16", p -> new MemoryCardItem(p, 16), new Item.Properties().stacksTo(16));
    public static final DeferredItem<MemoryCardItem> MEMORY_CARD_32 =
            ITEMS.registerItem("memory_card_32", p -> new MemoryCardItem(p, 32), new Item.Properties().stacksTo(16));
    public static final DeferredItem<MemoryCardItem> MEMORY_CARD_64 =
            ITEMS.registerItem("memory_card_64", p -> new MemoryCardItem(p, 64), new Item.Properties().stacksTo(16));
    public static final DeferredItem<InstantPhotoItem> INSTANT_PHOTO =
            ITEMS.registerItem("instant_photo", InstantPhotoItem::new, new Item.Properties().stacksTo(1));
    /**
     * A bare Item with an explicit stack cap equal to the default 64.
     */
    public static final DeferredItem<Item> ALBUM_LEAF =
            ITEMS.registerItem("album_leaf", Item::new, new Item.Properties().stacksTo(64));

    /**
     * One class for both stages: false for the exposed sheet and true for the finished cyanotype,
     * each capped at one.
     */
    public static final DeferredItem<CyanotypeItem> EXPOSED_SHEET =
            ITEMS.registerItem("exposed_sheet", p -> new CyanotypeItem(false, p), new Item.Properties().stacksTo(1));
    public static final DeferredItem<CyanotypeItem> CYANOTYPE =
            ITEMS.registerItem("cyanotype", p -> new CyanotypeItem(true, p), new Item.Properties().stacksTo(1));

    /**
     * Registers a CameraFilterItem whose default components already hold a DYED_COLOR taken from
     * CameraFilterItem.rgb(dye). The true argument is DyedItemColor's tooltip flag, so the colour
     * is shown in the tooltip. It is only called from the three private field initialisers above,
     * during class initialisation, when ITEMS is already assigned.
     */
    private static DeferredItem<CameraFilterItem> legacyFilter(String name, DyeColor dye) {
        return ITEMS.registerItem(name, CameraFilterItem::new,
                new Item.Properties().stacksTo(1).component(
                        net.minecraft.core.component.DataComponents.DYED_COLOR,
                        new net.minecraft.world.item.component.DyedItemColor(
                                CameraFilterItem.rgb(dye), true)));
    }

    /**
     * Creates one UpgradeItem per Upgrade constant, with the id from kind.id() and a stack cap of
     * 64. Each id must be a valid registry path that is not used elsewhere in this class. A
     * duplicate makes registerItem throw, which fails initialisation of the whole class. The
     * enhanced for gives each lambda its own kind, so every factory later builds the item for its
     * own constant.
     */
    private static Map<Upgrade, DeferredItem<UpgradeItem>> upgrades() {
        var map = new EnumMap<Upgrade, DeferredItem<UpgradeItem>>(Upgrade.class);
        for (Upgrade kind : Upgrade.values()) {
            map.put(kind, ITEMS.registerItem(kind.id(), p -> new UpgradeItem(p, kind),
                    new Item.Properties().stacksTo(64)));
        }
        // The EnumMap is wrapped unmodifiable: iteration follows enum declaration order, and put
        // or remove through UPGRADES throws UnsupportedOperationException.
        return Collections.unmodifiableMap(map);
    }

    /**
     * A compile-time constant, so it is inlined wherever it is used and is valid no matter where
     * it is declared. Both DeferredSpawnEggItem entries use it as their second colour.
     */
    public static final int EGG_AMBER = 0xE8A24C;
    /**
     * DeferredSpawnEggItem takes a supplier of the entity type instead of the type itself, so the
     * entity registry does not need to be filled when the item is built. The two ints are the
     * egg's base and spot colours.
     */
    public static final DeferredItem<DeferredSpawnEggItem> MANGANESE_SLUG_EGG = ITEMS.registerItem(
            "manganese_slug_spawn_egg",
            p -> new DeferredSpawnEggItem(AzEntities.MANGANESE_SLUG::get, 0x424141, EGG_AMBER, p),
            new Item.Properties());
    /**
     * Same form as the slug egg, with its own base colour and the shared EGG_AMBER spots.
     */
    public static final DeferredItem<DeferredSpawnEggItem> CRUST_EATER_EGG = ITEMS.registerItem(
            "crust_eater_spawn_egg",
            p -> new DeferredSpawnEggItem(AzEntities.CRUST_EATER::get, 0x2A584C, EGG_AMBER, p),
            new Item.Properties());
    /**
     * Built by RoboDogEggItem's own constructor from properties alone; no entity supplier or
     * colours are passed here.
     */
    public static final DeferredItem<RoboDogEggItem> ROBO_DOG_EGG = ITEMS.registerItem(
            "robo_dog_spawn_egg", RoboDogEggItem::new,
            new Item.Properties());

    public static final DeferredItem<ActiveBaseItem> ACTIVE_BASE = ITEMS.registerItem(
            "active_base", ActiveBaseItem::new, new Item.Properties());
    /**
     * A bare item capped at 16.
     */
    public static final DeferredItem<Item> EMPTY_INJECTOR =
            ITEMS.registerSimpleItem("empty_injector", new Item.Properties().stacksTo(16));
    /**
     * Each preparation is a PreparationItem bound to one Preparation constant. STHENIC through
     * IMMUNOGEN stack to 8 and APEX to 4.
     */
    public static final DeferredItem<PreparationItem> STHENIC = ITEMS.registerItem(
            "sthenic", p -> new PreparationItem(p, Preparation.STHENIC), new Item.Properties().stacksTo(8));
    public static final DeferredItem<PreparationItem> FOCUS = ITEMS.registerItem(
            "focus", p -> new PreparationItem(p, Preparation.FOCUS), new Item.Properties().stacksTo(8));
    public static final DeferredItem<PreparationItem> HAEMO = ITEMS.registerItem(
            "haemo", p -> new PreparationItem(p, Preparation.HAEMO), new Item.Properties().stacksTo(8));
    public static final DeferredItem<PreparationItem> THERMOREG = ITEMS.registerItem(
            "thermoreg", p -> new PreparationItem(p, Preparation.THERMOREG), new Item.Properties().stacksTo(8));
    public static final DeferredItem<PreparationItem> CHELATE = ITEMS.registerItem(
            "chelate", p -> new PreparationItem(p, Preparation.CHELATE), new Item.Properties().stacksTo(8));
    public static final DeferredItem<PreparationItem> IMMUNOGEN = ITEMS.registerItem(
            "immunogen", p -> new PreparationItem(p, Preparation.IMMUNOGEN), new Item.Properties().stacksTo(8));
    public static final DeferredItem<PreparationItem> APEX = ITEMS.registerItem(
            "apex", p -> new PreparationItem(p, Preparation.APEX), new Item.Properties().stacksTo(4));

    /**
     * Capped at 16 per stack.
     */
    public static final DeferredItem<MarkerTabletItem> MARKER_TABLET = ITEMS.registerItem(
            "marker_tablet", MarkerTabletItem::new, new Item.Properties().stacksTo(16));

    /**
     * durability(64) already makes the syringe non-stacking, so stacksTo(1) repeats it. It breaks
     * after 64 points of damage.
     */
    public static final DeferredItem<DiagnosticSyringeItem> SYRINGE = ITEMS.registerItem(
            "diagnostic_syringe", DiagnosticSyringeItem::new,
            new Item.Properties().stacksTo(1).durability(64));

    /**
     * fireResistant, so a dropped prize survives fire and lava; capped at one.
     */
    public static final DeferredItem<NobelPrizeItem> NOBEL_PRIZE = ITEMS.registerItem(
            "nobel_prize", NobelPrizeItem::new, new Item.Properties().stacksTo(1).fireResistant());

    /**
     * Filled by glowSticks() during class initialisation, with one holder per GlowColour constant.
     */
    public static final Map<GlowColour, DeferredItem<GlowStickItem>> GLOW_STICKS = glowSticks();

    /**
     * Same pattern as upgrades(): one GlowStickItem per GlowColour, with the id from colour.path()
     * and a stack cap of 16. The paths must not collide with each other or with any earlier id, or
     * registration throws during class initialisation.
     */
    private static Map<GlowColour, DeferredItem<GlowStickItem>> glowSticks() {
        var map = new EnumMap<GlowColour, DeferredItem<GlowStickItem>>(GlowColour.class);
        for (GlowColour colour : GlowColour.values()) {
            map.put(colour, ITEMS.registerItem(
                    colour.path(), p -> new GlowStickItem(colour, p),
                    new Item.Properties().stacksTo(16)));
        }
        return Collections.unmodifiableMap(map);
    }

    /**
     * Looks up GLOW_STICKS. Every GlowColour constant is put into the map, so any non-null colour
     * yields its holder. A null colour returns null, because EnumMap.get treats null as an absent
     * key rather than throwing. Calling get() on the returned holder still needs the registry to
     * have fired.
     */
    public static DeferredItem<GlowStickItem> glowStick(GlowColour colour) {
        return GLOW_STICKS.get(colour);
    }

    /**
     * CRUSHED and PURIFIED each register one bare item per OreMetal, with ids from crushedPath and
     * purifiedPath. With N metals this adds 2N entries; for example, 6 metals give 12 items, all
     * with default properties.
     */
    public static final Map<OreMetal, DeferredItem<Item>> CRUSHED = simpleByMetal(OreMetal::crushedPath);
    public static final Map<OreMetal, DeferredItem<Item>> PURIFIED = simpleByMetal(OreMetal::purifiedPath);
    /**
     * Unlike CRUSHED and PURIFIED, this map has no entry for a metal whose ownNugget() is false,
     * so NUGGETS.get for such a metal returns null.
     */
    public static final Map<OreMetal, DeferredItem<Item>> NUGGETS = nuggets();

    /**
     * The path function chooses the id for each metal. If two metals map to the same path, or a
     * path equals an id registered above, the register throws a duplicate registration during
     * class initialisation.
     */
    private static Map<OreMetal, DeferredItem<Item>> simpleByMetal(java.util.function.Function<OreMetal, String> path) {
        var map = new EnumMap<OreMetal, DeferredItem<Item>>(OreMetal.class);
        for (OreMetal metal : OreMetal.values()) {
            map.put(metal, ITEMS.registerSimpleItem(path.apply(metal), new Item.Properties()));
        }
        return Collections.unmodifiableMap(map);
    }

    /**
     * Registers nuggets only for metals that report ownNugget(). The id is whatever getPath()
     * returns for metal.nugget(), so that value must not repeat any other id in this class.
     */
    private static Map<OreMetal, DeferredItem<Item>> nuggets() {
        var map = new EnumMap<OreMetal, DeferredItem<Item>>(OreMetal.class);
        for (OreMetal metal : OreMetal.values()) {
            if (metal.ownNugget()) {
                map.put(metal, ITEMS.registerSimpleItem(metal.nugget().getPath(), new Item.Properties()));
            }
        }
        return Collections.unmodifiableMap(map);
    }

    /**
     * Private constructor: the class only holds static fields and is never instantiated.
     */
    private AzItems() {}
}
