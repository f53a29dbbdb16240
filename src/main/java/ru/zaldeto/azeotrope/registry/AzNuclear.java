/*
 * Registers the fission reactor's content through the mod's shared deferred registers (blocks,
 * items, a burnup data component, block entity types, a menu, a sound and three blast particles)
 * as static fields, so the entries are added when this class is first loaded. `init` then adds one
 * mod-bus listener that wires capabilities. Through that listener the console and port each expose
 * their own coolant fluid handler, the port also exposes its energy store, and the channel exposes
 * its item handler. Vessel and channel blocks have no fluid handler of their own and forward fluid
 * queries to the console that owns their position, found through
 * `ReactorConsoleBlockEntity.owner`.
 */
package ru.zaldeto.azeotrope.registry;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.block.ReactorChannelBlock;
import ru.zaldeto.azeotrope.block.ReactorConsoleBlock;
import ru.zaldeto.azeotrope.block.ReactorPortBlock;
import ru.zaldeto.azeotrope.block.ReactorVesselBlock;
import ru.zaldeto.azeotrope.block.entity.ReactorChannelBlockEntity;
import ru.zaldeto.azeotrope.block.entity.ReactorConsoleBlockEntity;
import ru.zaldeto.azeotrope.block.entity.ReactorPortBlockEntity;
import ru.zaldeto.azeotrope.chem.Veracity;
import ru.zaldeto.azeotrope.item.ControlRodItem;
import ru.zaldeto.azeotrope.item.FuelAssemblyItem;
import ru.zaldeto.azeotrope.item.ReagentItem;
import ru.zaldeto.azeotrope.item.SpentFuelItem;
import ru.zaldeto.azeotrope.menu.FissionMenu;

/**
 * The fission reactor: the vessel and channel blocks, console and port, the fuel
 * items, the reactor sound, its blast particles, and the capability wiring.
 */
public final class AzNuclear
{
    /**
     * Holder class for static registrations only; it is never instantiated.
     */
    private AzNuclear() {}

    // ---- Blocks ----------------------------------------------------------

    public static final DeferredBlock<ReactorChannelBlock> REACTOR_CHANNEL = AzBlocks.BLOCKS.registerBlock(
            "reactor_channel", ReactorChannelBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_GRAY)
                    .strength(3.0F, 8.0F).requiresCorrectToolForDrops().noOcclusion()
                    .sound(SoundType.METAL)
                    .lightLevel(s -> s.getValue(ReactorChannelBlock.CONTENT)
                            == ReactorChannelBlock.Content.FUEL ? 7 : 0));

    /**
     * Unlike the channel, the vessel does not call `noOcclusion`, so it culls neighbouring faces
     * like a full cube, and its blast resistance of 60 is far above the channel's 8.
     */
    public static final DeferredBlock<ReactorVesselBlock> REACTOR_VESSEL = AzBlocks.BLOCKS.registerBlock(
            "reactor_vessel", ReactorVesselBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL)
                    .strength(6.0F, 60.0F).requiresCorrectToolForDrops().sound(SoundType.METAL));

    /**
     * The light function is evaluated per block state, so the console emits level 6 only in states
     * where `ACTIVE` is true and 0 otherwise.
     */
    public static final DeferredBlock<ReactorConsoleBlock> REACTOR_CONSOLE = AzBlocks.BLOCKS.registerBlock(
            "reactor_console", ReactorConsoleBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_LIGHT_GRAY)
                    .strength(3.0F, 8.0F).requiresCorrectToolForDrops().sound(SoundType.METAL)
                    .lightLevel(s -> s.getValue(ReactorConsoleBlock.ACTIVE) ? 6 : 0));

    /**
     * Same hardness and blast resistance as the vessel (6 and 60), but with the stone sound set
     * rather than metal.
     */
    public static final DeferredBlock<ReactorPortBlock> REACTOR_PORT = AzBlocks.BLOCKS.registerBlock(
            "reactor_port", ReactorPortBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_GRAY)
                    .strength(6.0F, 60.0F).requiresCorrectToolForDrops().sound(SoundType.STONE));

    // ---- Items -----------------------------------------------------------

    public static final DeferredItem<BlockItem> REACTOR_CHANNEL_ITEM =
            AzItems.ITEMS.registerSimpleBlockItem(REACTOR_CHANNEL);
    /**
     * `registerSimpleBlockItem` names each item after its block's registry id, so these block
     * items share the ids of the blocks above.
     */
    public static final DeferredItem<BlockItem> REACTOR_CONSOLE_ITEM =
            AzItems.ITEMS.registerSimpleBlockItem(REACTOR_CONSOLE);
    public static final DeferredItem<BlockItem> REACTOR_PORT_ITEM =
            AzItems.ITEMS.registerSimpleBlockItem(REACTOR_PORT);
    public static final DeferredItem<BlockItem> REACTOR_VESSEL_ITEM =
            AzItems.ITEMS.registerSimpleBlockItem(REACTOR_VESSEL);

    /**
     * Each reagent passes a formula string, a Russian element list and a `Veracity` value straight
     * to the `ReagentItem` constructor.
     */
    public static final DeferredItem<ReagentItem> GRAPHITE = AzItems.ITEMS.registerItem("graphite",
            p -> new ReagentItem(p, "C", "углерод", Veracity.VERIFIED), new Item.Properties());
    /**
     * `URANIUM_DIOXIDE` and `FUEL_PELLET` are built with identical constructor arguments and
     * differ only in registry id.
     */
    public static final DeferredItem<ReagentItem> URANIUM_DIOXIDE = AzItems.ITEMS.registerItem("uranium_dioxide",
            p -> new ReagentItem(p, "UO₂", "уран, кислород", Veracity.VERIFIED), new Item.Properties());
    /** The fuel pellet. */
    public static final DeferredItem<ReagentItem> FUEL_PELLET = AzItems.ITEMS.registerItem("fuel_pellet",
            p -> new ReagentItem(p, "UO₂", "уран, кислород", Veracity.VERIFIED), new Item.Properties());

    /**
     * Stacks of one mean a per-stack data component such as `BURNUP` always belongs to a single
     * assembly rather than being shared by a whole stack.
     */
    public static final DeferredItem<FuelAssemblyItem> FUEL_ASSEMBLY =
            AzItems.ITEMS.registerItem("fuel_assembly", FuelAssemblyItem::new, new Item.Properties().stacksTo(1));
    public static final DeferredItem<SpentFuelItem> SPENT_FUEL =
            AzItems.ITEMS.registerItem("spent_fuel", SpentFuelItem::new, new Item.Properties().stacksTo(1));
    /**
     * Unlike assemblies and spent fuel, control rods stack up to 16.
     */
    public static final DeferredItem<ControlRodItem> CONTROL_ROD =
            AzItems.ITEMS.registerItem("control_rod", ControlRodItem::new, new Item.Properties().stacksTo(16));

    // ---- Components ------------------------------------------------------

    /** Fuel burnup on an assembly. */
    public static final Supplier<DataComponentType<Integer>> BURNUP = AzDataComponents.REGISTRY.register(
            "burnup", () -> DataComponentType.<Integer>builder()
                    .persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT).build());

    // ---- Block entities --------------------------------------------------

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ReactorChannelBlockEntity>>
            REACTOR_CHANNEL_BE = AzBlockEntities.BLOCK_ENTITIES.register("reactor_channel",
            () -> BlockEntityType.Builder.of(ReactorChannelBlockEntity::new, REACTOR_CHANNEL.get()).build(null));

    /**
     * Each block entity type here is valid for exactly one block, resolved with `get()` inside the
     * supplier so the block is looked up when the type is built. `build(null)` attaches no
     * data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ReactorConsoleBlockEntity>>
            REACTOR_CONSOLE_BE = AzBlockEntities.BLOCK_ENTITIES.register("reactor_console",
            () -> BlockEntityType.Builder.of(ReactorConsoleBlockEntity::new, REACTOR_CONSOLE.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ReactorPortBlockEntity>>
            REACTOR_PORT_BE = AzBlockEntities.BLOCK_ENTITIES.register("reactor_port",
            () -> BlockEntityType.Builder.of(ReactorPortBlockEntity::new, REACTOR_PORT.get()).build(null));

    // ---- Menus -----------------------------------------------------------

    public static final DeferredHolder<MenuType<?>, MenuType<FissionMenu>> FISSION_MENU =
            AzMenus.MENUS.register("fission_console",
                    () -> IMenuTypeExtension.create(FissionMenu::new));

    // ---- Sounds ----------------------------------------------------------

    /** The reactor's working hum. */
    public static final DeferredHolder<SoundEvent, SoundEvent> REACTOR_HUM = AzSounds.SOUNDS.register("reactor_hum",
            () -> SoundEvent.createVariableRangeEvent(Azeotrope.id("reactor_hum")));

    // ---- Particles -------------------------------------------------------

    /** Blast particles - flame, smoke, dust. */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BLAST_FIRE =
            AzParticles.PARTICLES.register("blast_fire", () -> new SimpleParticleType(true));
    /**
     * `true` makes the smoke ignore the client's particle-amount limit, like `BLAST_FIRE`.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BLAST_SMOKE =
            AzParticles.PARTICLES.register("blast_smoke", () -> new SimpleParticleType(true));
    /**
     * `false` leaves the dust subject to the client's particle limit, so it can be thinned out
     * where fire and smoke are not.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BLAST_DUST =
            AzParticles.PARTICLES.register("blast_dust", () -> new SimpleParticleType(false));

    /**
     * Takes the mod event bus. Calling it also loads this class, so every static registration
     * above is added to the shared registers as a side effect.
     */
    public static void init(final IEventBus modBus)
    {
        // `RegisterCapabilitiesEvent` is posted on the mod bus, which is why the listener goes on
        // `modBus`.
        modBus.addListener(AzNuclear::onCapabilities);
    }

    /**
     * Every provider here ignores the `side` argument, so each capability is exposed identically
     * from all faces and from a null side.
     */
    private static void onCapabilities(final RegisterCapabilitiesEvent event)
    {
        // The console exposes its own coolant handler directly.
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, REACTOR_CONSOLE_BE.get(),
                (be, side) -> be.coolant());
        // The port exposes a fluid handler and an energy store.
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, REACTOR_PORT_BE.get(),
                (be, side) -> be.coolant());
        // The port's energy store is exposed on every side, alongside its fluid handler.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, REACTOR_PORT_BE.get(),
                (be, side) -> be.energy());
        // Gives automation access to the channel's inventory through its item handler.
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, REACTOR_CHANNEL_BE.get(),
                (be, side) -> be.handler());
        // Vessel/channel blocks route coolant to the owning console.
        event.registerBlock(Capabilities.FluidHandler.BLOCK, (level, pos, state, be, side) -> {
                    // One provider covers both vessel and channel blocks and takes no block
                    // entity, so it works off the position alone.
                    ReactorConsoleBlockEntity console = ReactorConsoleBlockEntity.owner(level, pos);
                    // A null return means no capability, for example when no console owns this
                    // position. Otherwise every vessel or channel block of one reactor hands out
                    // the same console coolant handler.
                    return console == null ? null : console.coolant();
                }, REACTOR_VESSEL.get(), REACTOR_CHANNEL.get());
    }
}
