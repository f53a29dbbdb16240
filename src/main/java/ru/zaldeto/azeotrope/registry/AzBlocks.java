/*
 * Registers every block of the azeotrope namespace through one NeoForge DeferredRegister, holding
 * each as a DeferredBlock handle built from an id, a factory and a BlockBehaviour.Properties
 * builder. Loading the class fills the register: the Properties chains, the helper results and the
 * two bunker BlockSetType objects are built right then. The block factories run later, when the
 * register fires. That lets a factory call get() on a handle registered earlier in this class,
 * such as stairs built on a base block or copies of a tile, and lets storage factories read
 * AzBlockEntities handles. Private helpers give families of blocks (item pipes, glass, tiles,
 * charging stands, charges, banners, plaques, turrets, bunker decor) a fresh, identical builder on
 * each call. Many light levels are lambdas over a state property, and that property must be
 * declared by the block class they are given to.
 */
package ru.zaldeto.azeotrope.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TransparentBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.block.AccumulatorBlock;
import ru.zaldeto.azeotrope.block.AutoclaveBlock;
import ru.zaldeto.azeotrope.block.BavariumReactorBlock;
import ru.zaldeto.azeotrope.block.BlackBoxBlock;
import ru.zaldeto.azeotrope.block.BunkerBedBlock;
import ru.zaldeto.azeotrope.block.BunkerBunkBedBlock;
import ru.zaldeto.azeotrope.block.BunkerDecorBlock;
import ru.zaldeto.azeotrope.block.BunkerFloorMarkingBlock;
import ru.zaldeto.azeotrope.block.BunkerLampBlock;
import ru.zaldeto.azeotrope.block.BunkerLockerBlock;
import ru.zaldeto.azeotrope.block.BunkerNightstandBlock;
import ru.zaldeto.azeotrope.block.BunkerPendantLightBlock;
import ru.zaldeto.azeotrope.block.BunkerShowerBlock;
import ru.zaldeto.azeotrope.block.BunkerTableBlock;
import ru.zaldeto.azeotrope.block.BunkerToiletBlock;
import ru.zaldeto.azeotrope.block.BurnerBlock;
import ru.zaldeto.azeotrope.block.CasingBlock;
import ru.zaldeto.azeotrope.block.ChargeBlock;
import ru.zaldeto.azeotrope.block.ChargingStandBlock;
import ru.zaldeto.azeotrope.block.ChillerBlock;
import ru.zaldeto.azeotrope.block.ChipProgrammerBlock;
import ru.zaldeto.azeotrope.block.CisternBlock;
import ru.zaldeto.azeotrope.block.ConcreteBlock;
import ru.zaldeto.azeotrope.block.ContactFrameBlock;
import ru.zaldeto.azeotrope.block.CoolingTubeBlock;
import ru.zaldeto.azeotrope.block.DeconBlock;
import ru.zaldeto.azeotrope.block.DetoxFungusBlock;
import ru.zaldeto.azeotrope.block.ElectricFurnaceBlock;
import ru.zaldeto.azeotrope.block.ElectrolyzerBlock;
import ru.zaldeto.azeotrope.block.ElementDisplayBlock;
import ru.zaldeto.azeotrope.block.ElementTableBlock;
import ru.zaldeto.azeotrope.block.GasGeneratorBlock;
import ru.zaldeto.azeotrope.block.GlassCrateBlock;
import ru.zaldeto.azeotrope.block.GlazedTileBlock;
import ru.zaldeto.azeotrope.block.GlowLightBlock;
import ru.zaldeto.azeotrope.block.ItemPipeBlock;
import ru.zaldeto.azeotrope.block.LabAutoclaveBlock;
import ru.zaldeto.azeotrope.block.LabBenchBlock;
import ru.zaldeto.azeotrope.block.ManganeseCrustBlock;
import ru.zaldeto.azeotrope.block.MarkBracketBlock;
import ru.zaldeto.azeotrope.block.MarkCabinetBlock;
import ru.zaldeto.azeotrope.block.MarkLightBlock;
import ru.zaldeto.azeotrope.block.MarkPostBlock;
import ru.zaldeto.azeotrope.block.MortarBlock;
import ru.zaldeto.azeotrope.block.MustardBlock;
import ru.zaldeto.azeotrope.block.PhotoFrameBlock;
import ru.zaldeto.azeotrope.block.PipeBlock;
import ru.zaldeto.azeotrope.block.PlaqueBlock;
import ru.zaldeto.azeotrope.block.ProcessBlock;
import ru.zaldeto.azeotrope.block.ProcessKind;
import ru.zaldeto.azeotrope.block.PumpBlock;
import ru.zaldeto.azeotrope.block.RelayCabinetBlock;
import ru.zaldeto.azeotrope.block.RetortBlock;
import ru.zaldeto.azeotrope.block.SafelightBlock;
import ru.zaldeto.azeotrope.block.ScienceBannerBlock;
import ru.zaldeto.azeotrope.block.ScreenPanelBlock;
import ru.zaldeto.azeotrope.block.SolarPanelBlock;
import ru.zaldeto.azeotrope.block.StatueLegacyBlock;
import ru.zaldeto.azeotrope.block.SteelBarrelBlock;
import ru.zaldeto.azeotrope.block.StillBlock;
import ru.zaldeto.azeotrope.block.StorageBlock;
import ru.zaldeto.azeotrope.block.TapperBlock;
import ru.zaldeto.azeotrope.block.TerminalControllerBlock;
import ru.zaldeto.azeotrope.block.ThermiteChargeBlock;
import ru.zaldeto.azeotrope.block.ThermocoupleBlock;
import ru.zaldeto.azeotrope.block.TrayBlock;
import ru.zaldeto.azeotrope.block.TurretHatchBlock;
import ru.zaldeto.azeotrope.block.TurretSensorBlock;
import ru.zaldeto.azeotrope.block.WallTurretBlock;
import ru.zaldeto.azeotrope.block.WasteDrumBlock;
import ru.zaldeto.azeotrope.block.WindGeneratorBlock;
import ru.zaldeto.azeotrope.block.WireBlock;
import ru.zaldeto.azeotrope.block.entity.StorageBlockEntity;

/**
 * Registry of every block.
 */
@SuppressWarnings("null")
public final class AzBlocks {

    /**
     * The single register for the azeotrope namespace. It is declared before the static block and
     * every field that use it, because static initialization runs top to bottom. The static block
     * right after it aliases the retired bunker_nameplate id to minecraft:air, so lookups of that
     * id resolve to air.
     */
    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("azeotrope");

    static {
        // Old bunker_nameplate ids resolve to air.
        BLOCKS.addAlias(Azeotrope.id("bunker_nameplate"), ResourceLocation.withDefaultNamespace("air"));
    }

    /**
     * There are no instances: the class only holds static handles and helper methods.
     */
    private AzBlocks() {
    }

    /**
     * Shared properties for all six item pipe variants; only the map colour passed in differs.
     * Properties is a builder that changes itself on each call, so every call makes a new one and
     * no two pipes share a builder.
     */
    private static BlockBehaviour.Properties itemPipe(MapColor color) {
        // noOcclusion keeps neighbouring faces from being culled against the pipe. The two false
        // predicates stop it counting as view-blocking or as suffocating for an entity whose head
        // is inside it.
        return BlockBehaviour.Properties.of().mapColor(color).strength(0.8f)
                .sound(SoundType.GLASS).noOcclusion().isViewBlocking((s, l, p) -> false)
                .isSuffocating((s, l, p) -> false);
    }

    /**
     * Glows at light 4 while OPENED is false and goes dark once opened. The lambda reads OPENED,
     * so BlackBoxBlock's state definition must include it or getValue throws. Hardness 2.5 with
     * resistance 1200 makes it quick to mine but very hard to blast, and PushReaction.BLOCK stops
     * pistons from moving it.
     */
    public static final DeferredBlock<BlackBoxBlock> BLACK_BOX = BLOCKS.registerBlock("black_box",
            BlackBoxBlock::new, BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_BLACK)
                    .strength(2.5f, 1200.0f)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.NETHERITE_BLOCK)
                    .lightLevel(s -> s.getValue(BlackBoxBlock.OPENED) ? 0 : 4)
                    .pushReaction(PushReaction.BLOCK));

    // --- Chemistry -------------------------------------------------------

    public static final DeferredBlock<RetortBlock> RETORT = BLOCKS.registerBlock("retort",
            p -> new RetortBlock(false, p),
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(1.5f)
                    .sound(SoundType.COPPER).lightLevel(s -> s.getValue(RetortBlock.LIT) ? 12 : 0));

    /**
     * Same RetortBlock class as the plain retort, built with true where the plain one passes
     * false. Unlike the plain retort, it drops only when mined with the correct tool, and it
     * shares the rule of light 12 while LIT, 0 otherwise.
     */
    public static final DeferredBlock<RetortBlock> ELECTRIC_RETORT = BLOCKS.registerBlock("electric_retort",
            p -> new RetortBlock(true, p),
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_GRAY).strength(2.2f)
                    .requiresCorrectToolForDrops().sound(SoundType.METAL)
                    .lightLevel(s -> s.getValue(RetortBlock.LIT) ? 12 : 0));

    /**
     * Uses the three-argument RetortBlock constructor, adding 2.0 between the flag and the
     * properties. It matches the electric retort except for colour and a strength of 2.4 instead
     * of 2.2.
     */
    public static final DeferredBlock<RetortBlock> JACKETED_RETORT = BLOCKS.registerBlock("jacketed_retort",
            p -> new RetortBlock(true, 2.0, p),
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_LIGHT_GRAY).strength(2.4f)
                    .requiresCorrectToolForDrops().sound(SoundType.METAL)
                    .lightLevel(s -> s.getValue(RetortBlock.LIT) ? 12 : 0));

    /**
     * Plain metal machine with no light rule and no correct-tool requirement, so its drops are not
     * gated on the tool used.
     */
    public static final DeferredBlock<TerminalControllerBlock> TERMINAL_CONTROLLER = BLOCKS.registerBlock(
            "terminal_controller", TerminalControllerBlock::new, BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_GRAY).strength(2.0f).sound(SoundType.METAL));

    /**
     * Full brightness 15 while ACTIVE, 0 otherwise. ScreenPanelBlock must declare ACTIVE for the
     * lambda to work. Strength 0.8 and a glass sound make it easy to break.
     */
    public static final DeferredBlock<ScreenPanelBlock> SCREEN_PANEL = BLOCKS.registerBlock("screen_panel",
            ScreenPanelBlock::new, BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_BLACK).strength(0.8f).sound(SoundType.GLASS)
                    .lightLevel(s -> s.getValue(ScreenPanelBlock.ACTIVE) ? 15 : 0));

    // --- Power generation ------------------------------------------------

    public static final DeferredBlock<GasGeneratorBlock> GAS_GENERATOR = BLOCKS.registerBlock("gas_generator",
            GasGeneratorBlock::new, BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL).strength(2.0f).sound(SoundType.COPPER)
                    .lightLevel(s -> s.getValue(GasGeneratorBlock.LIT) ? 10 : 0));

    /**
     * Basic solar tier. The two ints after the properties are 1000 and 0 here, against 5000/1000
     * for the bavarium panel and 2500/300 for the wide panel below. noOcclusion keeps neighbouring
     * faces from being culled against it.
     */
    public static final DeferredBlock<SolarPanelBlock> SOLAR_PANEL = BLOCKS.registerBlock("solar_panel",
            p -> new SolarPanelBlock(p, 1000, 0),
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_BLUE).strength(1.0f)
                    .sound(SoundType.GLASS).noOcclusion());
    /**
     * Highest figures of the three panels (5000 and 1000). It gives a constant light of 3 whatever
     * its state, so it glows even when nothing else about it changes.
     */
    public static final DeferredBlock<SolarPanelBlock> BAVARIUM_SOLAR_PANEL = BLOCKS.registerBlock("bavarium_solar_panel",
            p -> new SolarPanelBlock(p, 5000, 1000),
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_PURPLE).strength(1.5f)
                    .sound(SoundType.GLASS).lightLevel(s -> 3).noOcclusion());
    /**
     * Middle of the three panels: 2500 and 300 sit between the basic 1000/0 and the bavarium
     * 5000/1000. Its strength of 1.2 also sits between theirs (1.0 and 1.5).
     */
    public static final DeferredBlock<SolarPanelBlock> WIDE_SOLAR_PANEL = BLOCKS.registerBlock("wide_solar_panel",
            p -> new SolarPanelBlock(p, 2500, 300),
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_CYAN).strength(1.2f)
                    .sound(SoundType.GLASS).noOcclusion());

    /**
     * Dim light 5 while LIT, 0 otherwise; it uses the copper sound like the other copper-bodied
     * machines.
     */
    public static final DeferredBlock<ThermocoupleBlock> THERMOCOUPLE = BLOCKS.registerBlock("thermocouple",
            ThermocoupleBlock::new, BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_BROWN).strength(1.5f).sound(SoundType.COPPER)
                    .lightLevel(s -> s.getValue(ThermocoupleBlock.LIT) ? 5 : 0));
    /**
     * Hardness 2.5 with resistance 6.0, and it drops only with the correct tool. With no
     * lightLevel set, it never emits light.
     */
    public static final DeferredBlock<WindGeneratorBlock> WIND_GENERATOR = BLOCKS.registerBlock("wind_generator",
            WindGeneratorBlock::new, BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL).strength(2.5f, 6.0f).sound(SoundType.METAL)
                    .requiresCorrectToolForDrops());

    // --- Lab equipment ---------------------------------------------------

    public static final DeferredBlock<BurnerBlock> BURNER = BLOCKS.registerBlock("burner", BurnerBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_GRAY).strength(1.5f)
                    .sound(SoundType.METAL).lightLevel(s -> s.getValue(BurnerBlock.LIT) ? 13 : 0));

    /**
     * Stone statue with noOcclusion, so adjacent faces still render next to it. It has no
     * correct-tool requirement.
     */
    public static final DeferredBlock<StatueLegacyBlock> STATUE_LEGACY = BLOCKS.registerBlock("statue_legacy",
            StatueLegacyBlock::new, BlockBehaviour.Properties.of()
                    .mapColor(MapColor.STONE).strength(1.5f).sound(SoundType.STONE).noOcclusion());

    /**
     * Strength 1.2 with no tool requirement; noOcclusion lets neighbouring faces render beside it.
     */
    public static final DeferredBlock<MortarBlock> MORTAR = BLOCKS.registerBlock("mortar", MortarBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.STONE).strength(1.2f).sound(SoundType.STONE)
                    .noOcclusion());

    // --- Fluid storage & plumbing ---------------------------------------

    public static final DeferredBlock<CisternBlock> CISTERN = BLOCKS.registerBlock("cistern", CisternBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL)
                    .strength(2.0f, 6.0f).sound(SoundType.METAL).requiresCorrectToolForDrops()
                    .noOcclusion().isViewBlocking((s, l, p) -> false)
                    .isSuffocating((s, l, p) -> false));

    // --- Wires -----------------------------------------------------------

    public static final DeferredBlock<WireBlock> WIRE = BLOCKS.registerBlock("wire",
            p -> new WireBlock(WireBlock.Tier.COPPER, p),
            BlockBehaviour.Properties.of().mapColor(MapColor.SNOW).strength(0.4f)
                    .sound(SoundType.WOOL).noOcclusion());
    /**
     * Gold tier of WireBlock. Its properties match the copper wire except for map colour, so any
     * difference between these two comes from WireBlock.Tier.
     */
    public static final DeferredBlock<WireBlock> GOLD_WIRE = BLOCKS.registerBlock("gold_wire",
            p -> new WireBlock(WireBlock.Tier.GOLD, p),
            BlockBehaviour.Properties.of().mapColor(MapColor.GOLD).strength(0.4f)
                    .sound(SoundType.WOOL).noOcclusion());
    /**
     * Fibre tier: a little weaker (0.3 instead of 0.4) and it sounds like glass rather than wool.
     */
    public static final DeferredBlock<WireBlock> FIBRE_WIRE = BLOCKS.registerBlock("fibre_wire",
            p -> new WireBlock(WireBlock.Tier.FIBRE, p),
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_LIGHT_BLUE).strength(0.3f)
                    .sound(SoundType.GLASS).noOcclusion());

    /**
     * randomTicks is required for ManganeseCrustBlock to receive random ticks at all; without it
     * the world never calls its random-tick logic. noCollission lets entities pass through it.
     */
    public static final DeferredBlock<ManganeseCrustBlock> MANGANESE_CRUST = BLOCKS.registerBlock("manganese_crust",
            ManganeseCrustBlock::new, BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_PURPLE).strength(0.3f).sound(SoundType.SLIME_BLOCK)
                    .noOcclusion().noCollission().randomTicks());

    /**
     * Fluid pipe. Unlike the item pipes it keeps the default view-blocking and suffocation
     * behaviour, with only noOcclusion set.
     */
    public static final DeferredBlock<PipeBlock> PIPE = BLOCKS.registerBlock("pipe",
            PipeBlock::new, BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_LIGHT_GRAY)
                    .strength(0.8f).sound(SoundType.COPPER).noOcclusion());

    /**
     * The six item pipes share itemPipe(...) and differ only by ItemPipeBlock.Kind and colour.
     * Copper and output both use COLOR_ORANGE, so they look alike on maps.
     */
    public static final DeferredBlock<ItemPipeBlock> ITEM_PIPE_COPPER = BLOCKS.registerBlock(
            "item_pipe_copper", p -> new ItemPipeBlock(ItemPipeBlock.Kind.COPPER, p),
            itemPipe(MapColor.COLOR_ORANGE));
    /**
     * Steel kind, shown on maps in the plain metal colour.
     */
    public static final DeferredBlock<ItemPipeBlock> ITEM_PIPE_STEEL = BLOCKS.registerBlock(
            "item_pipe_steel", p -> new ItemPipeBlock(ItemPipeBlock.Kind.STEEL, p),
            itemPipe(MapColor.METAL));
    /**
     * Bavarium kind; light blue on maps.
     */
    public static final DeferredBlock<ItemPipeBlock> ITEM_PIPE_BAVARIUM = BLOCKS.registerBlock(
            "item_pipe_bavarium", p -> new ItemPipeBlock(ItemPipeBlock.Kind.BAVARIUM, p),
            itemPipe(MapColor.COLOR_LIGHT_BLUE));
    /**
     * INPUT kind; green on maps.
     */
    public static final DeferredBlock<ItemPipeBlock> ITEM_PIPE_INPUT = BLOCKS.registerBlock(
            "item_pipe_input", p -> new ItemPipeBlock(ItemPipeBlock.Kind.INPUT, p),
            itemPipe(MapColor.COLOR_GREEN));
    /**
     * OUTPUT kind; it shares orange with the copper pipe.
     */
    public static final DeferredBlock<ItemPipeBlock> ITEM_PIPE_OUTPUT = BLOCKS.registerBlock(
            "item_pipe_output", p -> new ItemPipeBlock(ItemPipeBlock.Kind.OUTPUT, p),
            itemPipe(MapColor.COLOR_ORANGE));
    /**
     * FILTER kind; yellow on maps.
     */
    public static final DeferredBlock<ItemPipeBlock> ITEM_PIPE_FILTER = BLOCKS.registerBlock(
            "item_pipe_filter", p -> new ItemPipeBlock(ItemPipeBlock.Kind.FILTER, p),
            itemPipe(MapColor.COLOR_YELLOW));

    /**
     * Gray metal pump, strength 1.6, with noOcclusion and no light rule.
     */
    public static final DeferredBlock<PumpBlock> PUMP = BLOCKS.registerBlock("pump", PumpBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_GRAY).strength(1.6f)
                    .sound(SoundType.METAL).noOcclusion());

    /**
     * Light 6 while ACTIVE, 0 otherwise; StillBlock must declare ACTIVE.
     */
    public static final DeferredBlock<StillBlock> STILL = BLOCKS.registerBlock("still", StillBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_BROWN).strength(2.0f).sound(SoundType.COPPER)
                    .lightLevel(s -> s.getValue(StillBlock.ACTIVE) ? 6 : 0));

    /**
     * Wooden tapper with strength 0.8 and no tool requirement, so it can be broken by hand.
     */
    public static final DeferredBlock<TapperBlock> TAPPER = BLOCKS.registerBlock("tapper", TapperBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(0.8f).sound(SoundType.WOOD)
                    .noOcclusion());

    /**
     * Light 8 while ACTIVE. AutoclaveBlock must declare ACTIVE in its states for the lambda to
     * work.
     */
    public static final DeferredBlock<AutoclaveBlock> AUTOCLAVE = BLOCKS.registerBlock("autoclave",
            AutoclaveBlock::new, BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_GRAY).strength(2.5f).sound(SoundType.METAL)
                    .lightLevel(s -> s.getValue(AutoclaveBlock.ACTIVE) ? 8 : 0));

    /**
     * Sturdier lab version: strength 3.5 against the autoclave's 2.5, and light 10 against 8 while
     * ACTIVE.
     */
    public static final DeferredBlock<LabAutoclaveBlock> LAB_AUTOCLAVE = BLOCKS.registerBlock(
            "lab_autoclave", LabAutoclaveBlock::new, BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_LIGHT_GRAY).strength(3.5f).sound(SoundType.METAL)
                    .lightLevel(s -> s.getValue(LabAutoclaveBlock.ACTIVE) ? 10 : 0));

    // --- Ores & deposits --------------------------------------------------

    public static final DeferredBlock<Block> TIN_ORE = BLOCKS.registerSimpleBlock("tin_ore",
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_LIGHT_GRAY).strength(2.0f, 3.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.STONE));
    /**
     * Harder than tin (2.5 against 2.0) with the same resistance of 3.0. Every ore registered here
     * drops only with the correct tool.
     */
    public static final DeferredBlock<Block> LEAD_ORE = BLOCKS.registerSimpleBlock("lead_ore",
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_BLUE).strength(2.5f, 3.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.STONE));
    /**
     * Silver and uranium share hardness 3.0 and resistance 3.0, the hardest of the common ores
     * here.
     */
    public static final DeferredBlock<Block> SILVER_ORE = BLOCKS.registerSimpleBlock("silver_ore",
            BlockBehaviour.Properties.of().mapColor(MapColor.QUARTZ).strength(3.0f, 3.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.STONE));
    /**
     * Same strength as silver; only the map colour differs.
     */
    public static final DeferredBlock<Block> URANIUM_ORE = BLOCKS.registerSimpleBlock("uranium_ore",
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_GREEN).strength(3.0f, 3.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.STONE));
    /**
     * A plain Block despite the casing name. Its resistance of 6.0 is double the ores' 3.0, and it
     * uses the copper sound.
     */
    public static final DeferredBlock<Block> BRONZE_CASING = BLOCKS.registerSimpleBlock("bronze_casing",
            BlockBehaviour.Properties.of().mapColor(MapColor.TERRACOTTA_ORANGE).strength(2.5f, 6.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.COPPER));

    /**
     * Netherrack sound, with hardness 2.0 and resistance 3.0 like tin.
     */
    public static final DeferredBlock<Block> SULFUR_ORE = BLOCKS.registerSimpleBlock("sulfur_ore",
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_YELLOW).strength(2.0f, 3.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.NETHERRACK));

    /**
     * Light 7 while ACTIVE; ElectrolyzerBlock must declare ACTIVE.
     */
    public static final DeferredBlock<ElectrolyzerBlock> ELECTROLYZER = BLOCKS.registerBlock(
            "electrolyzer", ElectrolyzerBlock::new, BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_LIGHT_GRAY).strength(2.0f).sound(SoundType.COPPER)
                    .lightLevel(s -> s.getValue(ElectrolyzerBlock.ACTIVE) ? 7 : 0));

    /**
     * Calcite sound, with hardness 2.2 between tin's 2.0 and lead's 2.5.
     */
    public static final DeferredBlock<Block> ROCK_SALT_ORE = BLOCKS.registerSimpleBlock(
            "rock_salt_ore", BlockBehaviour.Properties.of().mapColor(MapColor.TERRACOTTA_WHITE)
                    .strength(2.2f, 3.0f).requiresCorrectToolForDrops().sound(SoundType.CALCITE));

    /**
     * Light depends on growth: AGE 3 or more gives 4, and lower ages give 1. For example, AGE 2
     * gives 1 and AGE 3 gives 4, so it is never fully dark. randomTicks lets DetoxFungusBlock
     * receive random ticks, and noCollission lets entities pass through.
     */
    public static final DeferredBlock<DetoxFungusBlock> DETOX_FUNGUS = BLOCKS.registerBlock(
            "detox_fungus", DetoxFungusBlock::new, BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_CYAN).strength(0.2f).sound(SoundType.FUNGUS)
                    .noOcclusion().noCollission().randomTicks()
                    .lightLevel(s -> s.getValue(DetoxFungusBlock.AGE) >= 3 ? 4 : 1));

    /**
     * instabreak sets zero hardness, and noCollission lets entities pass. PushReaction.DESTROY
     * makes a piston break it instead of moving it, and randomTicks enables MustardBlock's
     * random-tick logic.
     */
    public static final DeferredBlock<MustardBlock> MUSTARD = BLOCKS.registerBlock("mustard",
            MustardBlock::new, BlockBehaviour.Properties.of().mapColor(MapColor.PLANT)
                    .noCollission().randomTicks().instabreak().sound(SoundType.CROP)
                    .pushReaction(PushReaction.DESTROY));

    // --- Mark fixtures ----------------------------------------------------

    public static final DeferredBlock<MarkLightBlock> MARK_LIGHT = BLOCKS.registerBlock("mark_light",
            MarkLightBlock::new, BlockBehaviour.Properties.of().mapColor(MapColor.METAL)
                    .strength(1.5f).sound(SoundType.LANTERN).noOcclusion()
                    .lightLevel(s -> s.getValue(MarkLightBlock.LIT) ? 15 : 0));
    /**
     * The post, cabinet, pile and bracket all use strength 3.0/6.0 and the correct-tool rule; the
     * Mark light above is softer at 1.5.
     */
    public static final DeferredBlock<MarkPostBlock> MARK_POST = BLOCKS.registerBlock("mark_post",
            MarkPostBlock::new, BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_BLACK)
                    .strength(3.0f, 6.0f).requiresCorrectToolForDrops().sound(SoundType.METAL)
                    .noOcclusion());
    /**
     * Same strength and tool rule as the post, but gray instead of black.
     */
    public static final DeferredBlock<MarkCabinetBlock> MARK_CABINET = BLOCKS.registerBlock("mark_cabinet",
            MarkCabinetBlock::new, BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_GRAY)
                    .strength(3.0f, 6.0f).requiresCorrectToolForDrops().sound(SoundType.METAL)
                    .noOcclusion());
    /**
     * A plain Block from registerSimpleBlock, so it has no behaviour of its own. It uses a stone
     * sound, unlike the metal Mark fixtures.
     */
    public static final DeferredBlock<Block> MARK_PILE = BLOCKS.registerSimpleBlock("mark_pile",
            BlockBehaviour.Properties.of().mapColor(MapColor.WARPED_NYLIUM).strength(3.0f, 6.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.STONE));
    /**
     * Green bracket, with noOcclusion like the post and cabinet.
     */
    public static final DeferredBlock<MarkBracketBlock> MARK_BRACKET = BLOCKS.registerBlock("mark_bracket",
            MarkBracketBlock::new, BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_GREEN)
                    .strength(3.0f, 6.0f).requiresCorrectToolForDrops().sound(SoundType.METAL)
                    .noOcclusion());

    // --- Storage -----------------------------------------------------------

    public static final DeferredBlock<SteelBarrelBlock> STEEL_BARREL = BLOCKS.registerBlock("steel_barrel",
            p -> new SteelBarrelBlock((pos, state) -> new StorageBlockEntity(AzBlockEntities.STEEL_BARREL.get(),
                    pos, state, "container.azeotrope.steel_barrel"), p),
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(3.0f, 6.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.METAL).noOcclusion());
    /**
     * The lambda given to StorageBlock builds a StorageBlockEntity whenever one is needed. It
     * reads AzBlockEntities.ZIP_CRATE only then, so that entity type must be registered before a
     * crate is placed or loaded. This crate uses the constructor without a trailing number, like
     * the steel barrel.
     */
    public static final DeferredBlock<StorageBlock> ZIP_CRATE = BLOCKS.registerBlock("zip_crate",
            p -> new StorageBlock(true,
                    (pos, state) -> new StorageBlockEntity(AzBlockEntities.ZIP_CRATE.get(), pos, state,
                            "container.azeotrope.zip_crate"), p),
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_GREEN).strength(2.5f)
                    .sound(SoundType.WOOD));
    /**
     * The iron crate adds 54 as a fifth entity argument; the larger crates pass 84, 136 and 270.
     */
    public static final DeferredBlock<StorageBlock> CRATE_IRON = BLOCKS.registerBlock("crate_iron",
            p -> new StorageBlock(true,
                    (pos, state) -> new StorageBlockEntity(AzBlockEntities.CRATE_IRON.get(), pos, state,
                            "container.azeotrope.crate_iron", 54), p),
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(3.0f, 6.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.METAL));
    /**
     * The bronze crate passes 84 in place of the iron crate's 54; its block properties are the
     * same as iron.
     */
    public static final DeferredBlock<StorageBlock> CRATE_BRONZE = BLOCKS.registerBlock("crate_bronze",
            p -> new StorageBlock(true,
                    (pos, state) -> new StorageBlockEntity(AzBlockEntities.CRATE_BRONZE.get(), pos, state,
                            "container.azeotrope.crate_bronze", 84), p),
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(3.0f, 6.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.METAL));
    /**
     * The steel crate passes 136. Every crate passes true as StorageBlock's first argument.
     */
    public static final DeferredBlock<StorageBlock> CRATE_STEEL = BLOCKS.registerBlock("crate_steel",
            p -> new StorageBlock(true,
                    (pos, state) -> new StorageBlockEntity(AzBlockEntities.CRATE_STEEL.get(), pos, state,
                            "container.azeotrope.crate_steel", 136), p),
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(3.0f, 6.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.METAL));
    /** Glass-walled crate whose contents are shown. */
    public static final DeferredBlock<StorageBlock> CRATE_BAVARIUM = BLOCKS.registerBlock("crate_bavarium",
            p -> new GlassCrateBlock(true,
                    (pos, state) -> new StorageBlockEntity(AzBlockEntities.CRATE_BAVARIUM.get(), pos, state,
                            "container.azeotrope.crate_bavarium", 270).showcase(), p),
            BlockBehaviour.Properties.of().mapColor(MapColor.NONE).strength(3.0f, 6.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.GLASS).noOcclusion()
                    .isValidSpawn((s, l, pos, type) -> false).isRedstoneConductor((s, l, pos) -> false)
                    .isSuffocating((s, l, pos) -> false).isViewBlocking((s, l, pos) -> false));
    /**
     * WasteDrumBlock is built from properties alone, with no block-entity factory passed here,
     * unlike the barrel and crates.
     */
    public static final DeferredBlock<WasteDrumBlock> WASTE_DRUM = BLOCKS.registerBlock("waste_drum",
            WasteDrumBlock::new, BlockBehaviour.Properties.of().mapColor(MapColor.METAL)
                    .strength(3.0f, 6.0f).requiresCorrectToolForDrops().sound(SoundType.METAL)
                    .noOcclusion());

    // --- Process machines --------------------------------------------------

    public static final DeferredBlock<ProcessBlock> EVAPORATOR = BLOCKS.registerBlock("evaporator",
            p -> new ProcessBlock(ProcessKind.EVAPORATOR, p),
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_LIGHT_GRAY).strength(2.0f)
                    .sound(SoundType.COPPER).lightLevel(s -> s.getValue(ProcessBlock.ACTIVE) ? 5 : 0));
    /**
     * The fermenter sets no lightLevel, so unlike most ProcessBlock kinds it stays dark even when
     * ACTIVE.
     */
    public static final DeferredBlock<ProcessBlock> FERMENTER = BLOCKS.registerBlock("fermenter",
            p -> new ProcessBlock(ProcessKind.FERMENTER, p),
            BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(1.8f).sound(SoundType.WOOD));
    /**
     * The coke oven gives light 10 while ACTIVE, uses a deepslate-brick sound and needs the
     * correct tool.
     */
    public static final DeferredBlock<ProcessBlock> COKE_OVEN = BLOCKS.registerBlock("coke_oven",
            p -> new ProcessBlock(ProcessKind.COKE_OVEN, p),
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_BLACK).strength(3.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.DEEPSLATE_BRICKS)
                    .lightLevel(s -> s.getValue(ProcessBlock.ACTIVE) ? 10 : 0));
    /**
     * The highest strength (3.5) and the brightest light (13 while ACTIVE) of all the ProcessBlock
     * kinds.
     */
    public static final DeferredBlock<ProcessBlock> BLAST_FURNACE = BLOCKS.registerBlock("blast_furnace",
            p -> new ProcessBlock(ProcessKind.BLAST_FURNACE, p),
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_BROWN).strength(3.5f)
                    .requiresCorrectToolForDrops().sound(SoundType.METAL)
                    .lightLevel(s -> s.getValue(ProcessBlock.ACTIVE) ? 13 : 0));
    /**
     * The plating bath gives light 7 while ACTIVE and uses the copper sound.
     */
    public static final DeferredBlock<ProcessBlock> PLATING_BATH = BLOCKS.registerBlock("plating_bath",
            p -> new ProcessBlock(ProcessKind.PLATING_BATH, p),
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_CYAN).strength(2.2f)
                    .sound(SoundType.COPPER).lightLevel(s -> s.getValue(ProcessBlock.ACTIVE) ? 7 : 0));
    /**
     * Like the fermenter, the settler has no light rule and stays at 0.
     */
    public static final DeferredBlock<ProcessBlock> SETTLER = BLOCKS.registerBlock("settler",
            p -> new ProcessBlock(ProcessKind.SETTLER, p),
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_BROWN).strength(1.8f).sound(SoundType.STONE));
    /**
     * The scrubber gives light 4 while ACTIVE.
     */
    public static final DeferredBlock<ProcessBlock> SCRUBBER = BLOCKS.registerBlock("scrubber",
            p -> new ProcessBlock(ProcessKind.SCRUBBER, p),
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_LIGHT_GRAY).strength(2.2f)
                    .sound(SoundType.METAL).lightLevel(s -> s.getValue(ProcessBlock.ACTIVE) ? 4 : 0));

    /**
     * A constant light of 6 whatever the block's state.
     */
    public static final DeferredBlock<ElementTableBlock> ELEMENT_TABLE = BLOCKS.registerBlock("element_table",
            ElementTableBlock::new, BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_BLACK)
                    .strength(1.6f).sound(SoundType.METAL).lightLevel(s -> 6));
    /**
     * Light 8 once FORMED is true, 0 before that; ElementDisplayBlock must declare FORMED.
     */
    public static final DeferredBlock<ElementDisplayBlock> ELEMENT_DISPLAY = BLOCKS.registerBlock("element_display",
            ElementDisplayBlock::new, BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_GRAY)
                    .strength(2.0f).sound(SoundType.METAL)
                    .lightLevel(s -> s.getValue(ElementDisplayBlock.FORMED) ? 8 : 0));

    /**
     * The magnetic separator, crusher, washer and press all give light 4 while ACTIVE. Only the
     * separator has no correct-tool requirement.
     */
    public static final DeferredBlock<ProcessBlock> MAGNETIC_SEPARATOR = BLOCKS.registerBlock("magnetic_separator",
            p -> new ProcessBlock(ProcessKind.MAGNETIC_SEPARATOR, p),
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_GRAY).strength(2.4f)
                    .sound(SoundType.METAL).lightLevel(s -> s.getValue(ProcessBlock.ACTIVE) ? 4 : 0));
    /**
     * The crusher's strength is 2.6, and it drops only with the correct tool.
     */
    public static final DeferredBlock<ProcessBlock> CRUSHER = BLOCKS.registerBlock("crusher",
            p -> new ProcessBlock(ProcessKind.CRUSHER, p),
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_GRAY).strength(2.6f)
                    .requiresCorrectToolForDrops().sound(SoundType.METAL)
                    .lightLevel(s -> s.getValue(ProcessBlock.ACTIVE) ? 4 : 0));
    /**
     * The washer has strength 2.4 like the separator, but it is tool-gated.
     */
    public static final DeferredBlock<ProcessBlock> WASHER = BLOCKS.registerBlock("washer",
            p -> new ProcessBlock(ProcessKind.WASHER, p),
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_GRAY).strength(2.4f)
                    .requiresCorrectToolForDrops().sound(SoundType.METAL)
                    .lightLevel(s -> s.getValue(ProcessBlock.ACTIVE) ? 4 : 0));
    /**
     * The press is the hardest of these four at 2.8.
     */
    public static final DeferredBlock<ProcessBlock> PRESS = BLOCKS.registerBlock("press",
            p -> new ProcessBlock(ProcessKind.PRESS, p),
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_GRAY).strength(2.8f)
                    .requiresCorrectToolForDrops().sound(SoundType.METAL)
                    .lightLevel(s -> s.getValue(ProcessBlock.ACTIVE) ? 4 : 0));

    /**
     * No light rule; it drops only with the correct tool.
     */
    public static final DeferredBlock<ChipProgrammerBlock> CHIP_PROGRAMMER = BLOCKS.registerBlock("chip_programmer",
            ChipProgrammerBlock::new, BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_GRAY)
                    .strength(2.2f).requiresCorrectToolForDrops().sound(SoundType.METAL));

    /**
     * Steel tier of ElectricFurnaceBlock: light 8 while LIT.
     */
    public static final DeferredBlock<ElectricFurnaceBlock> ELECTRIC_FURNACE = BLOCKS.registerBlock("electric_furnace",
            p -> new ElectricFurnaceBlock(ElectricFurnaceBlock.Tier.STEEL, p),
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_GRAY).strength(2.6f)
                    .requiresCorrectToolForDrops().sound(SoundType.METAL)
                    .lightLevel(s -> s.getValue(ElectricFurnaceBlock.LIT) ? 8 : 0));
    /**
     * Lab tier of the same class: stronger (2.8 against 2.6) and brighter (10 against 8 while
     * LIT).
     */
    public static final DeferredBlock<ElectricFurnaceBlock> LAB_FURNACE = BLOCKS.registerBlock("lab_furnace",
            p -> new ElectricFurnaceBlock(ElectricFurnaceBlock.Tier.LAB, p),
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_LIGHT_GRAY).strength(2.8f)
                    .requiresCorrectToolForDrops().sound(SoundType.METAL)
                    .lightLevel(s -> s.getValue(ElectricFurnaceBlock.LIT) ? 10 : 0));

    /**
     * Never fully dark: light 11 while LIT and 2 otherwise.
     */
    public static final DeferredBlock<BavariumReactorBlock> BAVARIUM_REACTOR = BLOCKS.registerBlock("bavarium_reactor",
            BavariumReactorBlock::new, BlockBehaviour.Properties.of().mapColor(MapColor.WARPED_NYLIUM)
                    .strength(3.0f).requiresCorrectToolForDrops().sound(SoundType.METAL)
                    .lightLevel(s -> s.getValue(BavariumReactorBlock.LIT) ? 11 : 2));

    // --- Energy storage ----------------------------------------------------

    public static final DeferredBlock<AccumulatorBlock> FLYWHEEL_BANK = BLOCKS.registerBlock("flywheel_bank",
            p -> new AccumulatorBlock(p, 15000000, 8192, 200000),
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(3.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.METAL)
                    .lightLevel(s -> s.getValue(AccumulatorBlock.LEVEL)));
    /**
     * Light equals the LEVEL state value directly, so LEVEL 5 gives light 5. The supercapacitor
     * passes 50000000, 65536 and 0, where the flywheel bank passes 15000000, 8192 and 200000.
     */
    public static final DeferredBlock<AccumulatorBlock> SUPERCAPACITOR = BLOCKS.registerBlock("supercapacitor",
            p -> new AccumulatorBlock(p, 50000000, 65536, 0),
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_BLUE).strength(3.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.METAL)
                    .lightLevel(s -> s.getValue(AccumulatorBlock.LEVEL)));
    /**
     * The brightest accumulator: light is 2 plus twice LEVEL. For example, LEVEL 0 gives 2 and
     * LEVEL 3 gives 8. It passes the largest figures of the three, 100000000 and 262144, with 0
     * last.
     */
    public static final DeferredBlock<AccumulatorBlock> BAVARIUM_ACCUMULATOR = BLOCKS.registerBlock("bavarium_accumulator",
            p -> new AccumulatorBlock(p, 100000000, 262144, 0),
            BlockBehaviour.Properties.of().mapColor(MapColor.WARPED_NYLIUM).strength(3.5f)
                    .requiresCorrectToolForDrops().sound(SoundType.METAL)
                    .lightLevel(s -> 2 + s.getValue(AccumulatorBlock.LEVEL) * 2));

    // --- Cooling & charging ------------------------------------------------

    public static final DeferredBlock<ChillerBlock> CHILLER = BLOCKS.registerBlock("chiller",
            ChillerBlock::new, BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_LIGHT_BLUE)
                    .strength(3.0f).requiresCorrectToolForDrops().sound(SoundType.METAL)
                    .lightLevel(s -> s.getValue(ChillerBlock.LIT) ? 6 : 0));
    /**
     * Cooling tube: copper sound, noOcclusion and no light rule.
     */
    public static final DeferredBlock<CoolingTubeBlock> COOLING_TUBE = BLOCKS.registerBlock("cooling_tube",
            CoolingTubeBlock::new, BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_LIGHT_BLUE)
                    .strength(0.8f).sound(SoundType.COPPER).noOcclusion());

    /**
     * Properties shared by the three charging stands. The light lambda reads
     * ChargingStandBlock.LIT, so the builder may only go to blocks whose state definition declares
     * that property. A fresh builder on each call keeps the stands from sharing one.
     */
    private static BlockBehaviour.Properties standProps() {
        // A strength of 2.2 sets both hardness and blast resistance to 2.2 for every tier, so the
        // stands differ only in their ChargingStandBlock.Tier.
        return BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_GRAY).strength(2.2f)
                .requiresCorrectToolForDrops().sound(SoundType.METAL)
                .lightLevel(s -> s.getValue(ChargingStandBlock.LIT) ? 7 : 0);
    }

    /**
     * BASIC tier, using the shared standProps().
     */
    public static final DeferredBlock<ChargingStandBlock> CHARGING_STAND = BLOCKS.registerBlock(
            "charging_stand", p -> new ChargingStandBlock(ChargingStandBlock.Tier.BASIC, p), standProps());
    /**
     * REINFORCED tier, with the same properties as the basic stand.
     */
    public static final DeferredBlock<ChargingStandBlock> CHARGING_STAND_REINFORCED = BLOCKS.registerBlock(
            "charging_stand_reinforced", p -> new ChargingStandBlock(ChargingStandBlock.Tier.REINFORCED, p),
            standProps());
    /**
     * LAB tier, again with identical properties.
     */
    public static final DeferredBlock<ChargingStandBlock> CHARGING_STAND_LAB = BLOCKS.registerBlock(
            "charging_stand_lab", p -> new ChargingStandBlock(ChargingStandBlock.Tier.LAB, p), standProps());

    // --- Glass ---------------------------------------------------------------

    /** Glass cubes: see-through, no mob spawns, not a redstone conductor. */
    private static BlockBehaviour.Properties glassProps(MapColor color) {
        // A strength of 0.4 covers both hardness and resistance. There is no correct-tool
        // requirement, and each call returns a new builder.
        return BlockBehaviour.Properties.of().mapColor(color).strength(0.4f)
                .sound(SoundType.GLASS).noOcclusion()
                .isValidSpawn((s, l, p, type) -> false).isRedstoneConductor((s, l, p) -> false)
                .isSuffocating((s, l, p) -> false).isViewBlocking((s, l, p) -> false);
    }

    /**
     * Plain glass cubes from registerSimpleBlock; the four differ only in map colour.
     */
    public static final DeferredBlock<Block> SODA_GLASS = BLOCKS.registerSimpleBlock("soda_glass",
            glassProps(MapColor.COLOR_LIGHT_BLUE));
    public static final DeferredBlock<Block> QUARTZ_GLASS = BLOCKS.registerSimpleBlock("quartz_glass",
            glassProps(MapColor.TERRACOTTA_WHITE));
    public static final DeferredBlock<Block> COBALT_GLASS_BLOCK = BLOCKS.registerSimpleBlock("cobalt_glass_block",
            glassProps(MapColor.COLOR_BLUE));
    public static final DeferredBlock<Block> FROSTED_GLASS = BLOCKS.registerSimpleBlock("frosted_glass",
            glassProps(MapColor.SNOW));

    // --- Optics: trays, safelight, contact printer ------------------------

    public static final DeferredBlock<TrayBlock> TRAY = BLOCKS.registerBlock("tray",
            TrayBlock::new, BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_LIGHT_GRAY)
                    .strength(0.8f).sound(SoundType.GLASS).noOcclusion());
    /**
     * A constant light of 10 whatever its state.
     */
    public static final DeferredBlock<SafelightBlock> SAFELIGHT = BLOCKS.registerBlock("safelight",
            SafelightBlock::new, BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_RED)
                    .strength(0.4f).sound(SoundType.GLASS).lightLevel(s -> 10));
    /**
     * Full light 15 while LIT, 0 otherwise. The explicit lambda does the same as a
     * ContactFrameBlock::new reference.
     */
    public static final DeferredBlock<ContactFrameBlock> CONTACT_FRAME = BLOCKS.registerBlock("contact_frame",
            p -> new ContactFrameBlock(p), BlockBehaviour.Properties.of().mapColor(MapColor.WOOD)
                    .strength(0.6f).sound(SoundType.WOOD).noOcclusion()
                    .lightLevel(s -> s.getValue(ContactFrameBlock.LIT) ? 15 : 0));

    /**
     * The same see-through predicates as glassProps, but built inline with strength 0.3.
     * MapColor.NONE leaves it off maps.
     */
    public static final DeferredBlock<PhotoFrameBlock> GLASS_PHOTO_FRAME = BLOCKS.registerBlock("glass_photo_frame",
            PhotoFrameBlock::new, BlockBehaviour.Properties.of().mapColor(MapColor.NONE)
                    .strength(0.3f).sound(SoundType.GLASS).noOcclusion()
                    .isValidSpawn((s, l, p, type) -> false).isRedstoneConductor((s, l, p) -> false)
                    .isSuffocating((s, l, p) -> false).isViewBlocking((s, l, p) -> false));

    // --- Building materials -----------------------------------------------

    public static final DeferredBlock<ConcreteBlock> CONCRETE = BLOCKS.registerBlock("concrete",
            ConcreteBlock::new, BlockBehaviour.Properties.of().mapColor(MapColor.STONE)
                    .strength(2.0f, 8.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.STONE));
    /**
     * A plain Block with the same 2.0/8.0 as CONCRETE, which instead uses ConcreteBlock.
     */
    public static final DeferredBlock<Block> SMOOTH_CONCRETE = BLOCKS.registerSimpleBlock("smooth_concrete",
            BlockBehaviour.Properties.of().mapColor(MapColor.STONE).strength(2.0f, 8.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.STONE));
    /**
     * Same ConcreteBlock class as CONCRETE, but with hardness 50 and resistance 1200, the same as
     * bavarium ore and the turret blocks.
     */
    public static final DeferredBlock<ConcreteBlock> REINFORCED_CONCRETE = BLOCKS.registerBlock("reinforced_concrete",
            ConcreteBlock::new, BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_GRAY)
                    .strength(50.0f, 1200.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.STONE));
    /**
     * Calcite sound, with 1.6 for both hardness and resistance; it drops only with the correct
     * tool.
     */
    public static final DeferredBlock<Block> PORCELAIN = BLOCKS.registerSimpleBlock("porcelain",
            BlockBehaviour.Properties.of().mapColor(MapColor.SNOW).strength(1.6f)
                    .requiresCorrectToolForDrops().sound(SoundType.CALCITE));

    // --- Glazed tiles -----------------------------------------------------

    private static BlockBehaviour.Properties tileProps(MapColor color) {
        // A strength of 1.4, a calcite sound and the correct-tool rule for every glazed tile; only
        // the colour passed in changes.
        return BlockBehaviour.Properties.of().mapColor(color).strength(1.4f)
                .requiresCorrectToolForDrops().sound(SoundType.CALCITE);
    }

    /**
     * All three tiles share GlazedTileBlock and tileProps; cobalt is blue on maps.
     */
    public static final DeferredBlock<GlazedTileBlock> COBALT_TILE = BLOCKS.registerBlock(
            "cobalt_tile", GlazedTileBlock::new, tileProps(MapColor.COLOR_BLUE));
    /**
     * Copper tile, green on maps.
     */
    public static final DeferredBlock<GlazedTileBlock> COPPER_TILE = BLOCKS.registerBlock(
            "copper_tile", GlazedTileBlock::new, tileProps(MapColor.COLOR_GREEN));
    /**
     * Manganese tile, purple on maps.
     */
    public static final DeferredBlock<GlazedTileBlock> MANGANESE_TILE = BLOCKS.registerBlock(
            "manganese_tile", GlazedTileBlock::new, tileProps(MapColor.COLOR_PURPLE));

    // --- Charges -----------------------------------------------------------

    private static BlockBehaviour.Properties chargeProps() {
        // Shared by both bavarium charges. The light lambda reads ChargeBlock.ARMED and gives 7
        // when armed and 2 when not, so a charge never goes dark. noCollission lets entities pass
        // through it.
        return BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_CYAN).strength(0.6f)
                .sound(SoundType.WOOL).noOcclusion().noCollission()
                .lightLevel(s -> s.getValue(ChargeBlock.ARMED) ? 7 : 2);
    }

    /**
     * The basic charge passes false to ChargeBlock, and the advanced charge below passes true.
     */
    public static final DeferredBlock<ChargeBlock> BAVARIUM_CHARGE_BLOCK = BLOCKS.registerBlock(
            "bavarium_charge_block", p -> new ChargeBlock(false, p), chargeProps());
    public static final DeferredBlock<ChargeBlock> BAVARIUM_CHARGE_ADVANCED = BLOCKS.registerBlock(
            "bavarium_charge_advanced", p -> new ChargeBlock(true, p), chargeProps());
    /**
     * Burning overrides arming. BURN above 0 gives 15; otherwise ARMED gives 5; otherwise 0. For
     * example, BURN 0 while armed gives 5. Because the lambda reads ChargeBlock.ARMED from this
     * state, ThermiteChargeBlock must declare that property as well as BURN.
     */
    public static final DeferredBlock<ThermiteChargeBlock> THERMITE_CHARGE = BLOCKS.registerBlock(
            "thermite_charge", ThermiteChargeBlock::new, BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_RED).strength(0.6f).sound(SoundType.METAL)
                    .noOcclusion().noCollission()
                    .lightLevel(s -> s.getValue(ThermiteChargeBlock.BURN) > 0 ? 15
                            : s.getValue(ChargeBlock.ARMED) ? 5 : 0));

    /**
     * A constant light of 3. Hardness 50 makes it far slower to mine than the other ores, whose
     * hardness is 2.0 to 3.0.
     */
    public static final DeferredBlock<Block> BAVARIUM_ORE = BLOCKS.registerSimpleBlock("bavarium_ore",
            BlockBehaviour.Properties.of().mapColor(MapColor.DEEPSLATE).strength(50.0f, 1200.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.DEEPSLATE)
                    .lightLevel(s -> 3));

    /**
     * Light 7 while ACTIVE; DeconBlock must declare ACTIVE.
     */
    public static final DeferredBlock<DeconBlock> DECON = BLOCKS.registerBlock("decon", DeconBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_LIGHT_GRAY).strength(2.6f)
                    .requiresCorrectToolForDrops().sound(SoundType.METAL)
                    .lightLevel(s -> s.getValue(DeconBlock.ACTIVE) ? 7 : 0));
    /**
     * Bakelite has no correct-tool requirement, so it is not tool-gated.
     */
    public static final DeferredBlock<Block> BAKELITE_BLOCK = BLOCKS.registerSimpleBlock("bakelite_block",
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_BROWN).strength(1.4f)
                    .sound(SoundType.STONE));
    /**
     * The steel casing needs the correct tool. The lab casing below uses the same CasingBlock
     * class, is not tool-gated and is softer at 1.5.
     */
    public static final DeferredBlock<CasingBlock> STEEL_CASING = BLOCKS.registerBlock("steel_casing",
            CasingBlock::new, BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_GRAY)
                    .strength(2.5f).requiresCorrectToolForDrops().sound(SoundType.METAL));
    public static final DeferredBlock<CasingBlock> LAB_CASING = BLOCKS.registerBlock("lab_casing",
            CasingBlock::new, BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_LIGHT_GRAY)
                    .strength(1.5f).sound(SoundType.METAL));

    /**
     * An invisible light source. It has no map colour, collision, occlusion or loot. Because it is
     * replaceable, placing a block there overwrites it, and pistons destroy it. Its light per
     * state comes from GlowLightBlock.lightOf.
     */
    public static final DeferredBlock<GlowLightBlock> GLOW_LIGHT = BLOCKS.registerBlock("glow_light",
            GlowLightBlock::new, BlockBehaviour.Properties.of()
                    .mapColor(MapColor.NONE).instabreak().noCollission().noOcclusion()
                    .noLootTable().replaceable().noTerrainParticles()
                    .pushReaction(PushReaction.DESTROY).lightLevel(GlowLightBlock::lightOf));

    // --- Bunker: doors, hatch, fixtures and palette ------------------------

    public static final BlockSetType BUNKER_SET = bunkerSet("bunker",
            AzSounds.BUNKER_OPEN_SOUND, AzSounds.BUNKER_CLOSE_SOUND);
    /**
     * A private second set used only by the service door. Like BUNKER_SET it is built while the
     * class loads, and reading AzSounds fields here starts that class's initialization first.
     */
    private static final BlockSetType BUNKER_SERVICE_SET = bunkerSet("bunker_service_door",
            AzSounds.BUNKER_SERVICE_OPEN_SOUND, AzSounds.BUNKER_SERVICE_CLOSE_SOUND);

    /**
     * Builds a BlockSetType named by the string form of Azeotrope.id(name) and registers it. After
     * the name, the arguments are: openable by hand true, openable by wind charge true, buttons
     * pressed by arrows false, pressure plates sensing mobs, and a metal sound type.
     */
    private static BlockSetType bunkerSet(String name, SoundEvent open, SoundEvent close) {
        // The close and open sounds each serve both the door and the trapdoor slots, followed by
        // vanilla metal pressure-plate and stone button clicks. BlockSetType.register records the
        // set and returns the same object.
        return BlockSetType.register(new BlockSetType(
                Azeotrope.id(name).toString(), true, true, false,
                BlockSetType.PressurePlateSensitivity.MOBS, SoundType.METAL,
                close, open, close, open,
                SoundEvents.METAL_PRESSURE_PLATE_CLICK_OFF,
                SoundEvents.METAL_PRESSURE_PLATE_CLICK_ON,
                SoundEvents.STONE_BUTTON_CLICK_OFF,
                SoundEvents.STONE_BUTTON_CLICK_ON));
    }

    /**
     * Registers one decor block per Kind, taking both the registry name and the Properties from
     * the Kind itself. Two Kinds with the same id would be rejected by the register as a duplicate
     * name.
     */
    private static DeferredBlock<BunkerDecorBlock> bunkerDecor(BunkerDecorBlock.Kind kind) {
        // The factory captures kind, so each BunkerDecorBlock is built knowing its variant.
        return BLOCKS.registerBlock(kind.id(), properties -> new BunkerDecorBlock(properties, kind),
                kind.properties());
    }

    /**
     * Stairs built from REINFORCED_CONCRETE's default state. get() runs only when the factory
     * does, after the base block has been registered earlier in this register. The strength
     * repeats the base's 50/1200 rather than copying it.
     */
    public static final DeferredBlock<StairBlock> REINFORCED_CONCRETE_STAIRS = BLOCKS.registerBlock(
            "reinforced_concrete_stairs",
            p -> new StairBlock(REINFORCED_CONCRETE.get().defaultBlockState(), p),
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_GRAY)
                    .strength(50.0f, 1200.0f).requiresCorrectToolForDrops().sound(SoundType.STONE));
    /**
     * Slab with the same 50/1200 strength and tool rule as reinforced concrete.
     */
    public static final DeferredBlock<SlabBlock> REINFORCED_CONCRETE_SLAB = BLOCKS.registerBlock(
            "reinforced_concrete_slab", SlabBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_GRAY)
                    .strength(50.0f, 1200.0f).requiresCorrectToolForDrops().sound(SoundType.STONE));
    /**
     * Base block whose properties BUNKER_TILES_CRACKED copies in full.
     */
    public static final DeferredBlock<Block> BUNKER_TILES = BLOCKS.registerSimpleBlock("bunker_tiles",
            BlockBehaviour.Properties.of().mapColor(MapColor.STONE).strength(2.0f, 8.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.STONE));
    /**
     * ofFullCopy takes every property of BUNKER_TILES, so changing the tiles changes this block
     * too. The supplier calls get() at registration, after BUNKER_TILES exists.
     */
    public static final DeferredBlock<Block> BUNKER_TILES_CRACKED = BLOCKS.register("bunker_tiles_cracked",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(BUNKER_TILES.get())));
    /**
     * Hazard concrete: yellow, with the same 2.0/8.0 as concrete.
     */
    public static final DeferredBlock<Block> HAZARD_CONCRETE = BLOCKS.registerSimpleBlock("hazard_concrete",
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_YELLOW).strength(2.0f, 8.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.STONE));
    /**
     * The vent is a plain metal block at 3.0/6.0, tool-gated.
     */
    public static final DeferredBlock<Block> BUNKER_VENT = BLOCKS.registerSimpleBlock("bunker_vent",
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(3.0f, 6.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.METAL));
    /**
     * Light 15 while LIT, 0 otherwise; noCollission lets entities pass through the lamp.
     */
    public static final DeferredBlock<BunkerLampBlock> BUNKER_LAMP = BLOCKS.registerBlock(
            "bunker_lamp", BunkerLampBlock::new, BlockBehaviour.Properties.of()
                    .mapColor(MapColor.QUARTZ).strength(1.5f, 6.0f).sound(SoundType.GLASS)
                    .noCollission().noOcclusion()
                    .lightLevel(state -> state.getValue(BunkerLampBlock.LIT) ? 15 : 0));
    /**
     * Uses BUNKER_SET for its sounds and opening rules. Hardness is 6 with resistance 12, and
     * DESTROY means pistons break the door instead of moving it.
     */
    public static final DeferredBlock<DoorBlock> BUNKER_DOOR = BLOCKS.registerBlock("bunker_door",
            p -> new DoorBlock(BUNKER_SET, p), BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL).strength(6.0f, 12.0f).requiresCorrectToolForDrops()
                    .noOcclusion().pushReaction(PushReaction.DESTROY).sound(SoundType.METAL));
    /**
     * Uses its own set and sounds, and is softer (4.0/8.0) than the main bunker door.
     */
    public static final DeferredBlock<DoorBlock> BUNKER_SERVICE_DOOR = BLOCKS.registerBlock(
            "bunker_service_door", p -> new DoorBlock(BUNKER_SERVICE_SET, p),
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(4.0f, 8.0f)
                    .requiresCorrectToolForDrops().noOcclusion()
                    .pushReaction(PushReaction.DESTROY).sound(SoundType.METAL));
    /**
     * A trapdoor that shares BUNKER_SET with the main door, so both use the same open and close
     * sounds. isValidSpawn false stops mobs spawning on it.
     */
    public static final DeferredBlock<TrapDoorBlock> BUNKER_HATCH = BLOCKS.registerBlock("bunker_hatch",
            p -> new TrapDoorBlock(BUNKER_SET, p), BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL).strength(5.0f, 12.0f).requiresCorrectToolForDrops()
                    .noOcclusion().isValidSpawn((s, l, p, type) -> false).sound(SoundType.METAL));
    /**
     * A vanilla LadderBlock with steel properties; pistons destroy it.
     */
    public static final DeferredBlock<LadderBlock> STEEL_LADDER = BLOCKS.registerBlock("steel_ladder",
            LadderBlock::new, BlockBehaviour.Properties.of().mapColor(MapColor.METAL)
                    .strength(1.5f, 6.0f).noOcclusion().pushReaction(PushReaction.DESTROY)
                    .sound(SoundType.METAL));
    // --- bunker furnishings ----------------------------------------------
    public static final DeferredBlock<BunkerTableBlock> BUNKER_TABLE = BLOCKS.registerBlock(
            "bunker_table", BunkerTableBlock::new, BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL).strength(2.0f, 6.0f).noOcclusion()
                    .sound(SoundType.METAL));
    /**
     * Quartz map colour and stone sound, with noOcclusion.
     */
    public static final DeferredBlock<BunkerToiletBlock> BUNKER_TOILET = BLOCKS.registerBlock(
            "bunker_toilet", BunkerToiletBlock::new, BlockBehaviour.Properties.of()
                    .mapColor(MapColor.QUARTZ).strength(1.5f, 6.0f).noOcclusion()
                    .sound(SoundType.STONE));
    /**
     * Shower block; pistons destroy it.
     */
    public static final DeferredBlock<BunkerShowerBlock> BUNKER_SHOWER = BLOCKS.registerBlock(
            "bunker_shower", BunkerShowerBlock::new, BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL).strength(2.0f, 6.0f).noOcclusion()
                    .pushReaction(PushReaction.DESTROY).sound(SoundType.METAL));
    /**
     * Strength 0.2, so it breaks very quickly; pistons destroy it.
     */
    public static final DeferredBlock<BunkerBedBlock> BUNKER_BED = BLOCKS.registerBlock(
            "bunker_bed", BunkerBedBlock::new, BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL).strength(0.2f).noOcclusion()
                    .pushReaction(PushReaction.DESTROY).sound(SoundType.METAL));
    /**
     * Decor blocks made through bunkerDecor take their name and properties from their Kind.
     */
    public static final DeferredBlock<BunkerDecorBlock> BUNKER_MEDICINE_CABINET = bunkerDecor(BunkerDecorBlock.Kind.MEDICINE_CABINET);
    public static final DeferredBlock<BunkerDecorBlock> BUNKER_SINK = bunkerDecor(BunkerDecorBlock.Kind.SINK);
    /**
     * Nightstand: strength 1.0, and pistons destroy it.
     */
    public static final DeferredBlock<BunkerNightstandBlock> BUNKER_NIGHTSTAND = BLOCKS.registerBlock(
            "bunker_nightstand", BunkerNightstandBlock::new, BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL).strength(1.0f).noOcclusion()
                    .pushReaction(PushReaction.DESTROY).sound(SoundType.METAL));
    /**
     * isSuffocating false means an entity whose head is inside the bunk bed's space takes no
     * suffocation damage.
     */
    public static final DeferredBlock<BunkerBunkBedBlock> BUNKER_BUNK_BED = BLOCKS.registerBlock(
            "bunker_bunk_bed", BunkerBunkBedBlock::new, BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL).strength(0.2f).noOcclusion()
                    .isSuffocating((state, level, pos) -> false)
                    .pushReaction(PushReaction.DESTROY).sound(SoundType.METAL));
    /**
     * Another Kind-driven decor block; its properties come from the Kind, not from this class.
     */
    public static final DeferredBlock<BunkerDecorBlock> BUNKER_FUME_HOOD = bunkerDecor(BunkerDecorBlock.Kind.FUME_HOOD);
    public static final DeferredBlock<BunkerDecorBlock> BUNKER_TEST_TUBE_RACK = bunkerDecor(BunkerDecorBlock.Kind.TEST_TUBE_RACK);
    public static final DeferredBlock<BunkerDecorBlock> BUNKER_REAGENT_SHELF = bunkerDecor(BunkerDecorBlock.Kind.REAGENT_SHELF);
    public static final DeferredBlock<BunkerDecorBlock> BUNKER_PRESSURE_GAUGE = bunkerDecor(BunkerDecorBlock.Kind.PRESSURE_GAUGE);
    /**
     * Strength 0.1, with no collision; pistons destroy it.
     */
    public static final DeferredBlock<BunkerFloorMarkingBlock> BUNKER_FLOOR_MARKING = BLOCKS.registerBlock(
            "bunker_floor_marking", BunkerFloorMarkingBlock::new, BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_YELLOW).strength(0.1f).sound(SoundType.WOOL)
                    .noCollission().noOcclusion().pushReaction(PushReaction.DESTROY));
    /**
     * Light 13 while LIT; BunkerPendantLightBlock must declare LIT.
     */
    public static final DeferredBlock<BunkerPendantLightBlock> BUNKER_PENDANT_LIGHT = BLOCKS.registerBlock(
            "bunker_pendant_light", BunkerPendantLightBlock::new, BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL).strength(1.0f).sound(SoundType.METAL)
                    .noCollission().noOcclusion().pushReaction(PushReaction.DESTROY)
                    .lightLevel(state -> state.getValue(BunkerPendantLightBlock.LIT) ? 13 : 0));
    public static final DeferredBlock<BunkerDecorBlock> BUNKER_WALL_CLOCK = bunkerDecor(BunkerDecorBlock.Kind.WALL_CLOCK);
    /**
     * Strength 1.0 with noOcclusion; pistons destroy it.
     */
    public static final DeferredBlock<BunkerLockerBlock> BUNKER_LOCKER = BLOCKS.registerBlock(
            "bunker_locker", BunkerLockerBlock::new, BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL).strength(1.0f).sound(SoundType.METAL)
                    .noOcclusion().pushReaction(PushReaction.DESTROY));
    public static final DeferredBlock<BunkerDecorBlock> BUNKER_OFFICE_CHAIR = bunkerDecor(BunkerDecorBlock.Kind.OFFICE_CHAIR);
    public static final DeferredBlock<BunkerDecorBlock> BUNKER_WOODEN_STOOL = bunkerDecor(BunkerDecorBlock.Kind.WOODEN_STOOL);
    public static final DeferredBlock<BunkerDecorBlock> BUNKER_LOCKER_ROOM_BENCH = bunkerDecor(BunkerDecorBlock.Kind.LOCKER_ROOM_BENCH);

    /**
     * Built inline with the same values bannerProps would give for COLOR_CYAN. ignitedByLava lets
     * nearby lava set it alight.
     */
    public static final DeferredBlock<ScienceBannerBlock> SCIENCE_BANNER = BLOCKS.registerBlock(
            "science_banner", ScienceBannerBlock::new, BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_CYAN).strength(1.0f).noCollission()
                    .sound(SoundType.WOOL).pushReaction(PushReaction.DESTROY).ignitedByLava());

    /**
     * Base block for the NII panel stairs. The cracked and mossy variants repeat its 2.0/6.0
     * values in full rather than copying them.
     */
    public static final DeferredBlock<Block> NII_PANEL = BLOCKS.registerSimpleBlock("nii_panel",
            BlockBehaviour.Properties.of().mapColor(MapColor.STONE).strength(2.0f, 6.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.STONE));
    /**
     * Same values as NII_PANEL, written out again.
     */
    public static final DeferredBlock<Block> NII_PANEL_CRACKED = BLOCKS.registerSimpleBlock("nii_panel_cracked",
            BlockBehaviour.Properties.of().mapColor(MapColor.STONE).strength(2.0f, 6.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.STONE));
    /**
     * Same values as NII_PANEL, written out again.
     */
    public static final DeferredBlock<Block> NII_PANEL_MOSSY = BLOCKS.registerSimpleBlock("nii_panel_mossy",
            BlockBehaviour.Properties.of().mapColor(MapColor.STONE).strength(2.0f, 6.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.STONE));
    /**
     * NII tile base, also the source of NII_TILE_MOSSY's copied properties.
     */
    public static final DeferredBlock<Block> NII_TILE = BLOCKS.registerSimpleBlock("nii_tile",
            BlockBehaviour.Properties.of().mapColor(MapColor.QUARTZ).strength(1.5f, 6.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.STONE));
    /**
     * The cracked tile repeats the values, while the mossy tile below copies them.
     */
    public static final DeferredBlock<Block> NII_TILE_CRACKED = BLOCKS.registerSimpleBlock("nii_tile_cracked",
            BlockBehaviour.Properties.of().mapColor(MapColor.QUARTZ).strength(1.5f, 6.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.STONE));
    /**
     * ofFullCopy of NII_TILE, read when the supplier runs at registration, after NII_TILE.
     */
    public static final DeferredBlock<Block> NII_TILE_MOSSY = BLOCKS.register("nii_tile_mossy",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(NII_TILE.get())));
    /**
     * Stairs modelled on NII_PANEL's default state, read only when the factory runs.
     */
    public static final DeferredBlock<StairBlock> NII_PANEL_STAIRS = BLOCKS.registerBlock("nii_panel_stairs",
            p -> new StairBlock(NII_PANEL.get().defaultBlockState(), p), BlockBehaviour.Properties.of()
                    .mapColor(MapColor.STONE).strength(2.0f, 6.0f).requiresCorrectToolForDrops()
                    .sound(SoundType.STONE));
    /**
     * Slab with the panel's 2.0/6.0 strength.
     */
    public static final DeferredBlock<SlabBlock> NII_PANEL_SLAB = BLOCKS.registerBlock("nii_panel_slab",
            SlabBlock::new, BlockBehaviour.Properties.of().mapColor(MapColor.STONE).strength(2.0f, 6.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.STONE));
    /**
     * Stairs modelled on NII_TILE's default state.
     */
    public static final DeferredBlock<StairBlock> NII_TILE_STAIRS = BLOCKS.registerBlock("nii_tile_stairs",
            p -> new StairBlock(NII_TILE.get().defaultBlockState(), p), BlockBehaviour.Properties.of()
                    .mapColor(MapColor.QUARTZ).strength(1.5f, 6.0f).requiresCorrectToolForDrops()
                    .sound(SoundType.STONE));
    /**
     * Slab with the tile's 1.5/6.0 strength.
     */
    public static final DeferredBlock<SlabBlock> NII_TILE_SLAB = BLOCKS.registerBlock("nii_tile_slab",
            SlabBlock::new, BlockBehaviour.Properties.of().mapColor(MapColor.QUARTZ).strength(1.5f, 6.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.STONE));

    /**
     * IronBarsBlock gives pane-style connections to neighbours; no map colour is set here.
     */
    public static final DeferredBlock<IronBarsBlock> WINDOW_GLASS_PANE = BLOCKS.registerBlock(
            "window_glass_pane", IronBarsBlock::new, BlockBehaviour.Properties.of()
                    .strength(0.3f).sound(SoundType.GLASS).noOcclusion());
    /**
     * Same class and properties as the intact window pane.
     */
    public static final DeferredBlock<IronBarsBlock> BROKEN_GLASS_PANE = BLOCKS.registerBlock(
            "broken_glass_pane", IronBarsBlock::new, BlockBehaviour.Properties.of()
                    .strength(0.3f).sound(SoundType.GLASS).noOcclusion());
    /**
     * TransparentBlock with the glass predicates, but with hardness 1.5 and resistance 6.0, much
     * tougher than glassProps' 0.4.
     */
    public static final DeferredBlock<TransparentBlock> SKYLIGHT_FRAME = BLOCKS.registerBlock(
            "skylight_frame", TransparentBlock::new, BlockBehaviour.Properties.of()
                    .strength(1.5f, 6.0f).sound(SoundType.GLASS).noOcclusion()
                    .isValidSpawn((s, l, p, type) -> false).isRedstoneConductor((s, l, p) -> false)
                    .isSuffocating((s, l, p) -> false).isViewBlocking((s, l, p) -> false));
    /**
     * Identical properties to the intact skylight frame.
     */
    public static final DeferredBlock<TransparentBlock> BROKEN_SKYLIGHT_FRAME = BLOCKS.registerBlock(
            "broken_skylight_frame", TransparentBlock::new, BlockBehaviour.Properties.of()
                    .strength(1.5f, 6.0f).sound(SoundType.GLASS).noOcclusion()
                    .isValidSpawn((s, l, p, type) -> false).isRedstoneConductor((s, l, p) -> false)
                    .isSuffocating((s, l, p) -> false).isViewBlocking((s, l, p) -> false));
    /**
     * Green metal cabinet, tool-gated, with noOcclusion.
     */
    public static final DeferredBlock<RelayCabinetBlock> RELAY_CABINET = BLOCKS.registerBlock("relay_cabinet",
            RelayCabinetBlock::new, BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_GREEN)
                    .strength(2.0f, 6.0f).requiresCorrectToolForDrops().sound(SoundType.METAL)
                    .noOcclusion());
    /**
     * Lab bench: tool-gated at 2.5/6.0, without noOcclusion.
     */
    public static final DeferredBlock<LabBenchBlock> LAB_BENCH = BLOCKS.registerBlock("lab_bench",
            LabBenchBlock::new, BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_LIGHT_GRAY)
                    .strength(2.5f, 6.0f).requiresCorrectToolForDrops().sound(SoundType.METAL));
    /**
     * Hardness 4.0 with resistance 6.0, tool-gated.
     */
    public static final DeferredBlock<Block> RUSTY_METAL = BLOCKS.registerSimpleBlock("rusty_metal",
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_ORANGE).strength(4.0f, 6.0f)
                    .requiresCorrectToolForDrops().sound(SoundType.METAL));

    /**
     * Four banners share bannerProps and differ only in map colour. The helper is declared below,
     * but a static method can be called from any field initializer regardless of its position.
     */
    public static final DeferredBlock<ScienceBannerBlock> BANNER_LOMONOSOV = BLOCKS.registerBlock(
            "banner_lomonosov", ScienceBannerBlock::new, bannerProps(MapColor.COLOR_RED));
    public static final DeferredBlock<ScienceBannerBlock> BANNER_MENDELEEV = BLOCKS.registerBlock(
            "banner_mendeleev", ScienceBannerBlock::new, bannerProps(MapColor.COLOR_BLUE));
    public static final DeferredBlock<ScienceBannerBlock> BANNER_OSTWALD = BLOCKS.registerBlock(
            "banner_ostwald", ScienceBannerBlock::new, bannerProps(MapColor.COLOR_GRAY));
    public static final DeferredBlock<ScienceBannerBlock> BANNER_JOULE = BLOCKS.registerBlock(
            "banner_joule", ScienceBannerBlock::new, bannerProps(MapColor.COLOR_GREEN));

    /**
     * Gives the same values as SCIENCE_BANNER's inline properties, with the map colour chosen by
     * the caller.
     */
    private static BlockBehaviour.Properties bannerProps(MapColor color) {
        // noCollission and DESTROY mean entities pass through and pistons break it.
        return BlockBehaviour.Properties.of().mapColor(color).strength(1.0f)
                .noCollission().sound(SoundType.WOOL).pushReaction(PushReaction.DESTROY)
                .ignitedByLava();
    }

    // --- NPO plaques and signs ---------------------------------------------
    public static final DeferredBlock<PlaqueBlock> NPO_PLAQUE = BLOCKS.registerBlock(
            "npo_plaque", p -> new PlaqueBlock(p, 4, 4, "npo_plaque"), plaqueProps());
    /**
     * NPO_SIGN passes 8 and 2 with the name npo_sign, where the plaque passes 4 and 4 with
     * npo_plaque.
     */
    public static final DeferredBlock<PlaqueBlock> NPO_SIGN = BLOCKS.registerBlock(
            "npo_sign", p -> new PlaqueBlock(p, 8, 2, "npo_sign"), plaqueProps());
    /**
     * The small plaque halves both ints of NPO_PLAQUE (4,4 becomes 2,2) but keeps the string
     * npo_plaque.
     */
    public static final DeferredBlock<PlaqueBlock> NPO_PLAQUE_SMALL = BLOCKS.registerBlock(
            "npo_plaque_small", p -> new PlaqueBlock(p, 2, 2, "npo_plaque"), plaqueProps());
    /**
     * The small sign halves the sign's ints (8,2 becomes 4,1) and keeps npo_sign.
     */
    public static final DeferredBlock<PlaqueBlock> NPO_SIGN_SMALL = BLOCKS.registerBlock(
            "npo_sign_small", p -> new PlaqueBlock(p, 4, 1, "npo_sign"), plaqueProps());

    /**
     * Shared by all four PlaqueBlock entries, with a fresh builder on each call.
     */
    private static BlockBehaviour.Properties plaqueProps() {
        // Strength 2.0/6.0, tool-gated and without collision; pistons destroy it.
        return BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(2.0f, 6.0f)
                .noCollission().requiresCorrectToolForDrops().sound(SoundType.METAL)
                .pushReaction(PushReaction.DESTROY);
    }

    // --- Turrets -------------------------------------------------------------

    private static BlockBehaviour.Properties turretHatchProps() {
        // Hardness 50, resistance 1200 and PushReaction.BLOCK make it very slow to mine,
        // blast-resistant and unmovable by pistons.
        return BlockBehaviour.Properties.of().mapColor(MapColor.METAL)
                .strength(50.0f, 1200.0f).requiresCorrectToolForDrops()
                .sound(SoundType.METAL).pushReaction(PushReaction.BLOCK);
    }

    /**
     * The ceiling and wall turrets share turretHatchProps().
     */
    public static final DeferredBlock<TurretHatchBlock> CEILING_TURRET = BLOCKS.registerBlock(
            "ceiling_turret", TurretHatchBlock::new, turretHatchProps());
    /**
     * Wall turret with the same properties as the ceiling turret.
     */
    public static final DeferredBlock<WallTurretBlock> WALL_TURRET = BLOCKS.registerBlock(
            "wall_turret", WallTurretBlock::new, turretHatchProps());
    /**
     * The sensor matches the turrets' 50/1200 strength and BLOCK push rule, and adds noCollission
     * so entities pass through it.
     */
    public static final DeferredBlock<TurretSensorBlock> TURRET_SENSOR = BLOCKS.registerBlock(
            "turret_sensor", TurretSensorBlock::new, BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL).strength(50.0f, 1200.0f)
                    .requiresCorrectToolForDrops().noCollission().sound(SoundType.METAL)
                    .pushReaction(PushReaction.BLOCK));
}
