/*
 * Declares the block entity types for the "azeotrope" namespace and ties each one to the blocks
 * that may hold it. All entries are queued on one DeferredRegister, which creates them only once
 * it is attached to the mod event bus and its registration phase runs. Every supplier calls get()
 * on block holders from AzBlocks, so those blocks must already be registered when the suppliers
 * run. Several blocks can share one type, and the storage types build their entity through the
 * owning block's own newBlockEntity instead of a constructor.
 */
package ru.zaldeto.azeotrope.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import ru.zaldeto.azeotrope.block.entity.AccumulatorBlockEntity;
import ru.zaldeto.azeotrope.block.entity.AutoclaveBlockEntity;
import ru.zaldeto.azeotrope.block.entity.BavariumReactorBlockEntity;
import ru.zaldeto.azeotrope.block.entity.BurnerBlockEntity;
import ru.zaldeto.azeotrope.block.entity.ChargingStandBlockEntity;
import ru.zaldeto.azeotrope.block.entity.ChillerBlockEntity;
import ru.zaldeto.azeotrope.block.entity.ChipProgrammerBlockEntity;
import ru.zaldeto.azeotrope.block.entity.CisternBlockEntity;
import ru.zaldeto.azeotrope.block.entity.ContactFrameBlockEntity;
import ru.zaldeto.azeotrope.block.entity.DeconBlockEntity;
import ru.zaldeto.azeotrope.block.entity.ElectricFurnaceBlockEntity;
import ru.zaldeto.azeotrope.block.entity.ElectrolyzerBlockEntity;
import ru.zaldeto.azeotrope.block.entity.ElementDisplayBlockEntity;
import ru.zaldeto.azeotrope.block.entity.GasGeneratorBlockEntity;
import ru.zaldeto.azeotrope.block.entity.ItemPipeBlockEntity;
import ru.zaldeto.azeotrope.block.entity.LabAutoclaveBlockEntity;
import ru.zaldeto.azeotrope.block.entity.LabBenchBlockEntity;
import ru.zaldeto.azeotrope.block.entity.MarkCabinetBlockEntity;
import ru.zaldeto.azeotrope.block.entity.MarkLightBlockEntity;
import ru.zaldeto.azeotrope.block.entity.MortarBlockEntity;
import ru.zaldeto.azeotrope.block.entity.PhotoFrameBlockEntity;
import ru.zaldeto.azeotrope.block.entity.PipeBlockEntity;
import ru.zaldeto.azeotrope.block.entity.PlaqueBlockEntity;
import ru.zaldeto.azeotrope.block.entity.ProcessBlockEntity;
import ru.zaldeto.azeotrope.block.entity.PumpBlockEntity;
import ru.zaldeto.azeotrope.block.entity.RetortBlockEntity;
import ru.zaldeto.azeotrope.block.entity.ScienceBannerBlockEntity;
import ru.zaldeto.azeotrope.block.entity.SolarPanelBlockEntity;
import ru.zaldeto.azeotrope.block.entity.StatueLegacyBlockEntity;
import ru.zaldeto.azeotrope.block.entity.StillBlockEntity;
import ru.zaldeto.azeotrope.block.entity.StorageBlockEntity;
import ru.zaldeto.azeotrope.block.entity.TapperBlockEntity;
import ru.zaldeto.azeotrope.block.entity.TerminalBlockEntity;
import ru.zaldeto.azeotrope.block.entity.ThermocoupleBlockEntity;
import ru.zaldeto.azeotrope.block.entity.TrayBlockEntity;
import ru.zaldeto.azeotrope.block.entity.TurretSensorBlockEntity;
import ru.zaldeto.azeotrope.block.entity.WasteDrumBlockEntity;
import ru.zaldeto.azeotrope.block.entity.WindGeneratorBlockEntity;
import ru.zaldeto.azeotrope.block.entity.WireBlockEntity;

/** BlockEntity types. */
public final class AzBlockEntities {
    /**
     * The class only holds static registry fields, so the private constructor keeps it from being
     * instantiated.
     */
    private AzBlockEntities() {}

    /**
     * Entries are queued in field order as the class initializes. Each name passed to register
     * becomes the path of an "azeotrope:" id, and reusing a name in this register is rejected. The
     * id is stored with each saved block entity, so renaming one makes entities already saved
     * under the old id fail to load.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "azeotrope");

    /**
     * One type covers three retort blocks, so the entity cannot tell them apart by its type and
     * must read the difference from its block or state. A block left out of this list is not a
     * valid holder for the type. Passing null to build attaches no data-fixer type, which is the
     * same for every entry here.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RetortBlockEntity>> RETORT =
            BLOCK_ENTITIES.register("retort", () -> BlockEntityType.Builder
                    .of(RetortBlockEntity::new,
                            AzBlocks.RETORT.get(), AzBlocks.ELECTRIC_RETORT.get(),
                            AzBlocks.JACKETED_RETORT.get())
                    .build(null));

    /**
     * Bound to the terminal controller block only, although the field and the id are both named
     * terminal.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TerminalBlockEntity>> TERMINAL =
            BLOCK_ENTITIES.register("terminal", () -> BlockEntityType.Builder
                    .of(TerminalBlockEntity::new, AzBlocks.TERMINAL_CONTROLLER.get())
                    .build(null));

    /**
     * The holder can be read with get() only after registration; reading it earlier, for example
     * from another static initializer, fails because the value is not bound yet.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GasGeneratorBlockEntity>> GAS_GENERATOR =
            BLOCK_ENTITIES.register("gas_generator", () -> BlockEntityType.Builder
                    .of(GasGeneratorBlockEntity::new, AzBlocks.GAS_GENERATOR.get())
                    .build(null));

    /**
     * Three panel variants share this type, so per-variant output has to come from the block or
     * state rather than from a separate type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SolarPanelBlockEntity>> SOLAR_PANEL =
            BLOCK_ENTITIES.register("solar_panel", () -> BlockEntityType.Builder
                    .of(SolarPanelBlockEntity::new,
                            AzBlocks.SOLAR_PANEL.get(), AzBlocks.BAVARIUM_SOLAR_PANEL.get(),
                            AzBlocks.WIDE_SOLAR_PANEL.get())
                    .build(null));

    /**
     * One block, with the entity built through its constructor reference and the block supplied at
     * registration time.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WindGeneratorBlockEntity>> WIND_GENERATOR =
            BLOCK_ENTITIES.register("wind_generator", () -> BlockEntityType.Builder
                    .of(WindGeneratorBlockEntity::new, AzBlocks.WIND_GENERATOR.get())
                    .build(null));

    /**
     * Bound to the cistern block alone; any other block that tries to create this entity is not in
     * the valid set.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CisternBlockEntity>> CISTERN =
            BLOCK_ENTITIES.register("cistern", () -> BlockEntityType.Builder
                    .of(CisternBlockEntity::new, AzBlocks.CISTERN.get())
                    .build(null));

    /**
     * The supplier runs during registration, so AzBlocks.THERMOCOUPLE must be resolvable then.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ThermocoupleBlockEntity>> THERMOCOUPLE =
            BLOCK_ENTITIES.register("thermocouple", () -> BlockEntityType.Builder
                    .of(ThermocoupleBlockEntity::new, AzBlocks.THERMOCOUPLE.get())
                    .build(null));

    /**
     * Same pattern as the other single-block machines: constructor reference plus one valid block.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BurnerBlockEntity>> BURNER =
            BLOCK_ENTITIES.register("burner", () -> BlockEntityType.Builder
                    .of(BurnerBlockEntity::new, AzBlocks.BURNER.get())
                    .build(null));

    /**
     * Registered under "mortar"; that id is what saved mortar entities reference.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MortarBlockEntity>> MORTAR =
            BLOCK_ENTITIES.register("mortar", () -> BlockEntityType.Builder
                    .of(MortarBlockEntity::new, AzBlocks.MORTAR.get())
                    .build(null));

    /**
     * A single electrolyzer block holds this type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ElectrolyzerBlockEntity>> ELECTROLYZER =
            BLOCK_ENTITIES.register("electrolyzer", () -> BlockEntityType.Builder
                    .of(ElectrolyzerBlockEntity::new, AzBlocks.ELECTROLYZER.get())
                    .build(null));

    /**
     * Kept as a type separate from LAB_AUTOCLAVE below, with its own entity class, so the two
     * autoclaves keep distinct ids and saved data.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AutoclaveBlockEntity>> AUTOCLAVE =
            BLOCK_ENTITIES.register("autoclave", () -> BlockEntityType.Builder
                    .of(AutoclaveBlockEntity::new, AzBlocks.AUTOCLAVE.get())
                    .build(null));

    /**
     * Its own type and class, not a variant of AUTOCLAVE.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LabAutoclaveBlockEntity>> LAB_AUTOCLAVE =
            BLOCK_ENTITIES.register("lab_autoclave", () -> BlockEntityType.Builder
                    .of(LabAutoclaveBlockEntity::new, AzBlocks.LAB_AUTOCLAVE.get())
                    .build(null));

    /**
     * One valid block, the mark light.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MarkLightBlockEntity>> MARK_LIGHT =
            BLOCK_ENTITIES.register("mark_light", () -> BlockEntityType.Builder
                    .of(MarkLightBlockEntity::new, AzBlocks.MARK_LIGHT.get())
                    .build(null));

    /**
     * One valid block, the mark cabinet.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MarkCabinetBlockEntity>> MARK_CABINET =
            BLOCK_ENTITIES.register("mark_cabinet", () -> BlockEntityType.Builder
                    .of(MarkCabinetBlockEntity::new, AzBlocks.MARK_CABINET.get())
                    .build(null));

    /**
     * The lambda asks the barrel block for a new entity and casts the result, so the block decides
     * which constructor and arguments are used. The block holder is resolved on each call, and a
     * block returning anything other than a StorageBlockEntity fails with a ClassCastException
     * when the entity is created.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<StorageBlockEntity>> STEEL_BARREL =
            BLOCK_ENTITIES.register("steel_barrel", () -> BlockEntityType.Builder
                    .of((pos, state) -> (StorageBlockEntity) AzBlocks.STEEL_BARREL.get()
                            .newBlockEntity(pos, state), AzBlocks.STEEL_BARREL.get())
                    .build(null));

    /**
     * Same delegate-and-cast pattern as STEEL_BARREL, with its own id. The storage types share the
     * StorageBlockEntity class, so an instanceof check matches all of them; only comparing against
     * these holders tells them apart.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<StorageBlockEntity>> ZIP_CRATE =
            BLOCK_ENTITIES.register("zip_crate", () -> BlockEntityType.Builder
                    .of((pos, state) -> (StorageBlockEntity) AzBlocks.ZIP_CRATE.get()
                            .newBlockEntity(pos, state), AzBlocks.ZIP_CRATE.get())
                    .build(null));

    /**
     * Delegates to the nightstand block's newBlockEntity and casts the result, like the other
     * storage entries.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<StorageBlockEntity>> BUNKER_NIGHTSTAND =
            BLOCK_ENTITIES.register("bunker_nightstand", () -> BlockEntityType.Builder
                    .of((pos, state) -> (StorageBlockEntity) AzBlocks.BUNKER_NIGHTSTAND.get()
                            .newBlockEntity(pos, state), AzBlocks.BUNKER_NIGHTSTAND.get())
                    .build(null));

    /**
     * The method reference calls AzBlocks.BUNKER_LOCKER.get() at the moment the supplier
     * runs, unlike the lambdas above, which resolve the block on each call. Both happen during
     * block entity type registration, so the locker block must already be registered by then. The
     * reference also only compiles while BunkerLockerBlock.newBlockEntity is declared to return a
     * StorageBlockEntity or a subclass of it. Widening that return type to BlockEntity breaks this
     * line; it does not fail at run time.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<StorageBlockEntity>> BUNKER_LOCKER =
            BLOCK_ENTITIES.register("bunker_locker", () -> BlockEntityType.Builder
                    .of(AzBlocks.BUNKER_LOCKER.get()::newBlockEntity, AzBlocks.BUNKER_LOCKER.get())
                    .build(null));

    /**
     * The four crate tiers each get their own type, all built by delegating to the matching crate
     * block.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<StorageBlockEntity>> CRATE_IRON =
            BLOCK_ENTITIES.register("crate_iron", () -> BlockEntityType.Builder
                    .of((pos, state) -> (StorageBlockEntity) AzBlocks.CRATE_IRON.get()
                            .newBlockEntity(pos, state), AzBlocks.CRATE_IRON.get())
                    .build(null));

    /**
     * Bronze crate tier, same delegating factory as CRATE_IRON.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<StorageBlockEntity>> CRATE_BRONZE =
            BLOCK_ENTITIES.register("crate_bronze", () -> BlockEntityType.Builder
                    .of((pos, state) -> (StorageBlockEntity) AzBlocks.CRATE_BRONZE.get()
                            .newBlockEntity(pos, state), AzBlocks.CRATE_BRONZE.get())
                    .build(null));

    /**
     * Steel crate tier, same delegating factory as CRATE_IRON.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<StorageBlockEntity>> CRATE_STEEL =
            BLOCK_ENTITIES.register("crate_steel", () -> BlockEntityType.Builder
                    .of((pos, state) -> (StorageBlockEntity) AzBlocks.CRATE_STEEL.get()
                            .newBlockEntity(pos, state), AzBlocks.CRATE_STEEL.get())
                    .build(null));

    /**
     * Bavarium crate tier, the last of the delegating storage entries.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<StorageBlockEntity>> CRATE_BAVARIUM =
            BLOCK_ENTITIES.register("crate_bavarium", () -> BlockEntityType.Builder
                    .of((pos, state) -> (StorageBlockEntity) AzBlocks.CRATE_BAVARIUM.get()
                            .newBlockEntity(pos, state), AzBlocks.CRATE_BAVARIUM.get())
                    .build(null));

    /**
     * Five banner blocks share this type. Adding a new banner block means adding it to this list
     * too, or it cannot hold the entity.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ScienceBannerBlockEntity>> SCIENCE_BANNER =
            BLOCK_ENTITIES.register("science_banner", () -> BlockEntityType.Builder.of(
                    ScienceBannerBlockEntity::new,
                    AzBlocks.SCIENCE_BANNER.get(), AzBlocks.BANNER_LOMONOSOV.get(),
                    AzBlocks.BANNER_MENDELEEV.get(), AzBlocks.BANNER_OSTWALD.get(),
                    AzBlocks.BANNER_JOULE.get()).build(null));

    /**
     * Bound to the turret sensor block alone.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TurretSensorBlockEntity>> TURRET_SENSOR =
            BLOCK_ENTITIES.register("turret_sensor", () -> BlockEntityType.Builder
                    .of(TurretSensorBlockEntity::new, AzBlocks.TURRET_SENSOR.get())
                    .build(null));

    /**
     * Plaques and signs in both sizes share PlaqueBlockEntity under the single id "npo_plaque".
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PlaqueBlockEntity>> NPO_PLAQUE =
            BLOCK_ENTITIES.register("npo_plaque", () -> BlockEntityType.Builder.of(PlaqueBlockEntity::new,
                    AzBlocks.NPO_PLAQUE.get(), AzBlocks.NPO_SIGN.get(),
                    AzBlocks.NPO_PLAQUE_SMALL.get(), AzBlocks.NPO_SIGN_SMALL.get()).build(null));

    /**
     * A single waste drum block holds this type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WasteDrumBlockEntity>> WASTE_DRUM =
            BLOCK_ENTITIES.register("waste_drum", () -> BlockEntityType.Builder
                    .of(WasteDrumBlockEntity::new, AzBlocks.WASTE_DRUM.get())
                    .build(null));

    /**
     * A single tapper block holds this type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TapperBlockEntity>> TAPPER =
            BLOCK_ENTITIES.register("tapper", () -> BlockEntityType.Builder
                    .of(TapperBlockEntity::new, AzBlocks.TAPPER.get())
                    .build(null));

    /**
     * A single still block holds this type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<StillBlockEntity>> STILL =
            BLOCK_ENTITIES.register("still", () -> BlockEntityType.Builder
                    .of(StillBlockEntity::new, AzBlocks.STILL.get())
                    .build(null));

    /**
     * Fluid pipes use this type, separate from ITEM_PIPE, so the two pipe kinds have different
     * entity classes and saved ids.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PipeBlockEntity>> PIPE =
            BLOCK_ENTITIES.register("pipe", () -> BlockEntityType.Builder
                    .of(PipeBlockEntity::new, AzBlocks.PIPE.get())
                    .build(null));

    /** Общий BE всех item-труб (3 тира + 3 спец.). */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ItemPipeBlockEntity>> ITEM_PIPE =
            BLOCK_ENTITIES.register("item_pipe", () -> BlockEntityType.Builder.of(ItemPipeBlockEntity::new,
                            AzBlocks.ITEM_PIPE_COPPER.get(), AzBlocks.ITEM_PIPE_STEEL.get(),
                            AzBlocks.ITEM_PIPE_BAVARIUM.get(), AzBlocks.ITEM_PIPE_INPUT.get(),
                            AzBlocks.ITEM_PIPE_OUTPUT.get(), AzBlocks.ITEM_PIPE_FILTER.get())
                    .build(null));

    /**
     * One valid block, the pump.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PumpBlockEntity>> PUMP =
            BLOCK_ENTITIES.register("pump", () -> BlockEntityType.Builder
                    .of(PumpBlockEntity::new, AzBlocks.PUMP.get())
                    .build(null));

    /**
     * Eleven processing machines share ProcessBlockEntity, so the entity has to work out which
     * machine it is from its block or state. Any block in this list that is missing from AzBlocks
     * at registration time stops this supplier.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ProcessBlockEntity>> PROCESS =
            BLOCK_ENTITIES.register("process", () -> BlockEntityType.Builder.of(
                    ProcessBlockEntity::new,
                    AzBlocks.EVAPORATOR.get(), AzBlocks.FERMENTER.get(),
                    AzBlocks.COKE_OVEN.get(), AzBlocks.BLAST_FURNACE.get(),
                    AzBlocks.PLATING_BATH.get(), AzBlocks.SETTLER.get(),
                    AzBlocks.SCRUBBER.get(), AzBlocks.MAGNETIC_SEPARATOR.get(),
                    AzBlocks.CRUSHER.get(), AzBlocks.WASHER.get(), AzBlocks.PRESS.get())
                    .build(null));

    /**
     * A single chip programmer block holds this type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ChipProgrammerBlockEntity>> CHIP_PROGRAMMER =
            BLOCK_ENTITIES.register("chip_programmer", () -> BlockEntityType.Builder
                    .of(ChipProgrammerBlockEntity::new, AzBlocks.CHIP_PROGRAMMER.get())
                    .build(null));

    /**
     * The electric furnace and the lab furnace share one entity class and one type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ElectricFurnaceBlockEntity>> ELECTRIC_FURNACE =
            BLOCK_ENTITIES.register("electric_furnace", () -> BlockEntityType.Builder
                    .of(ElectricFurnaceBlockEntity::new,
                            AzBlocks.ELECTRIC_FURNACE.get(), AzBlocks.LAB_FURNACE.get())
                    .build(null));

    /**
     * Three wire kinds share WireBlockEntity; any difference between them has to come from the
     * block, since the type is the same.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WireBlockEntity>> WIRE =
            BLOCK_ENTITIES.register("wire", () -> BlockEntityType.Builder
                    .of(WireBlockEntity::new,
                            AzBlocks.WIRE.get(), AzBlocks.GOLD_WIRE.get(), AzBlocks.FIBRE_WIRE.get())
                    .build(null));

    /**
     * A single lab bench block holds this type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LabBenchBlockEntity>> LAB_BENCH =
            BLOCK_ENTITIES.register("lab_bench", () -> BlockEntityType.Builder
                    .of(LabBenchBlockEntity::new, AzBlocks.LAB_BENCH.get())
                    .build(null));

    /**
     * A single element display block holds this type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ElementDisplayBlockEntity>> ELEMENT_DISPLAY =
            BLOCK_ENTITIES.register("element_display", () -> BlockEntityType.Builder
                    .of(ElementDisplayBlockEntity::new, AzBlocks.ELEMENT_DISPLAY.get())
                    .build(null));

    /**
     * The reactor gets its own type, separate from the bavarium solar panel and accumulator, which
     * join shared types above and below.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BavariumReactorBlockEntity>> BAVARIUM_REACTOR =
            BLOCK_ENTITIES.register("bavarium_reactor", () -> BlockEntityType.Builder
                    .of(BavariumReactorBlockEntity::new, AzBlocks.BAVARIUM_REACTOR.get())
                    .build(null));

    /**
     * Registered as "accumulator" but bound to the flywheel bank, the supercapacitor and the
     * bavarium accumulator, all sharing one entity class.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AccumulatorBlockEntity>> ACCUMULATOR =
            BLOCK_ENTITIES.register("accumulator", () -> BlockEntityType.Builder
                    .of(AccumulatorBlockEntity::new,
                            AzBlocks.FLYWHEEL_BANK.get(), AzBlocks.SUPERCAPACITOR.get(),
                            AzBlocks.BAVARIUM_ACCUMULATOR.get())
                    .build(null));

    /**
     * A single decon block holds this type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DeconBlockEntity>> DECON =
            BLOCK_ENTITIES.register("decon", () -> BlockEntityType.Builder
                    .of(DeconBlockEntity::new, AzBlocks.DECON.get())
                    .build(null));

    /**
     * A single chiller block holds this type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ChillerBlockEntity>> CHILLER =
            BLOCK_ENTITIES.register("chiller", () -> BlockEntityType.Builder
                    .of(ChillerBlockEntity::new, AzBlocks.CHILLER.get())
                    .build(null));

    /**
     * Three charging stand variants share one type, so variant limits must come from the block or
     * state.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ChargingStandBlockEntity>> CHARGING_STAND =
            BLOCK_ENTITIES.register("charging_stand", () -> BlockEntityType.Builder
                    .of(ChargingStandBlockEntity::new,
                            AzBlocks.CHARGING_STAND.get(), AzBlocks.CHARGING_STAND_REINFORCED.get(),
                            AzBlocks.CHARGING_STAND_LAB.get())
                    .build(null));

    /**
     * A single tray block holds this type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TrayBlockEntity>> TRAY =
            BLOCK_ENTITIES.register("tray", () -> BlockEntityType.Builder
                    .of(TrayBlockEntity::new, AzBlocks.TRAY.get())
                    .build(null));

    /**
     * A single contact frame block holds this type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ContactFrameBlockEntity>> CONTACT_FRAME =
            BLOCK_ENTITIES.register("contact_frame", () -> BlockEntityType.Builder
                    .of(ContactFrameBlockEntity::new, AzBlocks.CONTACT_FRAME.get())
                    .build(null));

    /**
     * A single statue block holds this type, with the id matching the field name.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<StatueLegacyBlockEntity>> STATUE_LEGACY =
            BLOCK_ENTITIES.register("statue_legacy", () -> BlockEntityType.Builder
                    .of(StatueLegacyBlockEntity::new, AzBlocks.STATUE_LEGACY.get())
                    .build(null));

    /**
     * The id is "photo_frame" while the only valid block is the glass photo frame; the id need not
     * match the block's name.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PhotoFrameBlockEntity>> PHOTO_FRAME =
            BLOCK_ENTITIES.register("photo_frame", () -> BlockEntityType.Builder
                    .of(PhotoFrameBlockEntity::new, AzBlocks.GLASS_PHOTO_FRAME.get())
                    .build(null));
}
