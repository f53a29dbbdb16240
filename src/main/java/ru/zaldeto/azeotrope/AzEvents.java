/*
 * Sets up the mod with static handlers, each taking one NeoForge registration event: entity
 * attribute sets, an extra player attribute, capability lookups and network payloads.
 * onRegisterCapabilities tells NeoForge which energy, fluid or item handler to return when other
 * code queries a block, block entity or item stack, mostly by delegating to accessors on the block
 * entities. onRegisterPayloads binds each payload type to a codec and a handler, and every handler
 * defers its work to the main game thread with enqueueWork. Server-bound handlers act only when
 * the sender is a ServerPlayer, often also checking the open menu or the held item. Client-bound
 * handlers pass the data to ClientAccess. The methods share no state and can run in any order.
 */
package ru.zaldeto.azeotrope;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.energy.EmptyEnergyStorage;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.fluids.capability.wrappers.FluidBucketWrapper;
import net.neoforged.neoforge.items.wrapper.InvWrapper;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import ru.zaldeto.azeotrope.block.CasingBlock;
import ru.zaldeto.azeotrope.block.entity.AccumulatorBlockEntity;
import ru.zaldeto.azeotrope.block.entity.AutoclaveBlockEntity;
import ru.zaldeto.azeotrope.block.entity.BavariumReactorBlockEntity;
import ru.zaldeto.azeotrope.block.entity.BurnerBlockEntity;
import ru.zaldeto.azeotrope.block.entity.ChargingStandBlockEntity;
import ru.zaldeto.azeotrope.block.entity.ChillerBlockEntity;
import ru.zaldeto.azeotrope.block.entity.ChipProgrammerBlockEntity;
import ru.zaldeto.azeotrope.block.entity.CisternBlockEntity;
import ru.zaldeto.azeotrope.block.entity.DeconBlockEntity;
import ru.zaldeto.azeotrope.block.entity.ElectricFurnaceBlockEntity;
import ru.zaldeto.azeotrope.block.entity.ElectrolyzerBlockEntity;
import ru.zaldeto.azeotrope.block.entity.ElementDisplayBlockEntity;
import ru.zaldeto.azeotrope.block.entity.GasGeneratorBlockEntity;
import ru.zaldeto.azeotrope.block.entity.ItemPipeBlockEntity;
import ru.zaldeto.azeotrope.block.entity.LabAutoclaveBlockEntity;
import ru.zaldeto.azeotrope.block.entity.LabBenchBlockEntity;
import ru.zaldeto.azeotrope.block.entity.PipeBlockEntity;
import ru.zaldeto.azeotrope.block.entity.ProcessBlockEntity;
import ru.zaldeto.azeotrope.block.entity.PumpBlockEntity;
import ru.zaldeto.azeotrope.block.entity.RetortBlockEntity;
import ru.zaldeto.azeotrope.block.entity.SolarPanelBlockEntity;
import ru.zaldeto.azeotrope.block.entity.StillBlockEntity;
import ru.zaldeto.azeotrope.block.entity.StorageBlockEntity;
import ru.zaldeto.azeotrope.block.entity.TapperBlockEntity;
import ru.zaldeto.azeotrope.block.entity.TerminalBlockEntity;
import ru.zaldeto.azeotrope.block.entity.ThermocoupleBlockEntity;
import ru.zaldeto.azeotrope.block.entity.TrayBlockEntity;
import ru.zaldeto.azeotrope.block.entity.WindGeneratorBlockEntity;
import ru.zaldeto.azeotrope.block.entity.WireBlockEntity;
import ru.zaldeto.azeotrope.client.ClientAccess;
import ru.zaldeto.azeotrope.entity.CeilingTurretEntity;
import ru.zaldeto.azeotrope.entity.CrustEaterEntity;
import ru.zaldeto.azeotrope.entity.ManganeseSlugEntity;
import ru.zaldeto.azeotrope.item.AlbumItem;
import ru.zaldeto.azeotrope.item.CameraItem;
import ru.zaldeto.azeotrope.item.CapsuleFluidHandler;
import ru.zaldeto.azeotrope.item.ChargerItem;
import ru.zaldeto.azeotrope.item.FluidVesselItem;
import ru.zaldeto.azeotrope.item.GlowStickItem;
import ru.zaldeto.azeotrope.item.OstwaldTabletItem;
import ru.zaldeto.azeotrope.item.VesselFluidHandler;
import ru.zaldeto.azeotrope.item.VortexCannonItem;
import ru.zaldeto.azeotrope.menu.AlbumMenu;
import ru.zaldeto.azeotrope.menu.AzMenu;
import ru.zaldeto.azeotrope.menu.LabAutoclaveMenu;
import ru.zaldeto.azeotrope.network.AlbumEditPayload;
import ru.zaldeto.azeotrope.network.AlbumOpPayload;
import ru.zaldeto.azeotrope.network.AlbumSavePayload;
import ru.zaldeto.azeotrope.network.AtlasDataPayload;
import ru.zaldeto.azeotrope.network.AtlasPiecePayload;
import ru.zaldeto.azeotrope.network.AtlasRequestPayload;
import ru.zaldeto.azeotrope.network.AzNetwork;
import ru.zaldeto.azeotrope.network.BookPayload;
import ru.zaldeto.azeotrope.network.BoxBearingPayload;
import ru.zaldeto.azeotrope.network.BoxPingPayload;
import ru.zaldeto.azeotrope.network.BoxScanPayload;
import ru.zaldeto.azeotrope.network.CannonBlastPayload;
import ru.zaldeto.azeotrope.network.ChargePumpPayload;
import ru.zaldeto.azeotrope.network.DeathMarkPayload;
import ru.zaldeto.azeotrope.network.DialPayload;
import ru.zaldeto.azeotrope.network.ElementsPayload;
import ru.zaldeto.azeotrope.network.ExposePayload;
import ru.zaldeto.azeotrope.network.GlowThrowPayload;
import ru.zaldeto.azeotrope.network.JetPayload;
import ru.zaldeto.azeotrope.network.JetStatePayload;
import ru.zaldeto.azeotrope.network.MapBlueprintsPayload;
import ru.zaldeto.azeotrope.network.MapPlayersPayload;
import ru.zaldeto.azeotrope.network.MapSitesPayload;
import ru.zaldeto.azeotrope.network.MapTeleportPayload;
import ru.zaldeto.azeotrope.network.MapWatchPayload;
import ru.zaldeto.azeotrope.network.MarkSightPayload;
import ru.zaldeto.azeotrope.network.OfferResponsePayload;
import ru.zaldeto.azeotrope.network.OstwaldReadPayload;
import ru.zaldeto.azeotrope.network.OstwaldUiPayload;
import ru.zaldeto.azeotrope.network.PhotoPayload;
import ru.zaldeto.azeotrope.network.PhotoReplyPayload;
import ru.zaldeto.azeotrope.network.PhotoRequestPayload;
import ru.zaldeto.azeotrope.network.RecordPayload;
import ru.zaldeto.azeotrope.network.SuitKeyPayload;
import ru.zaldeto.azeotrope.network.TalkChoicePayload;
import ru.zaldeto.azeotrope.network.TankPayload;
import ru.zaldeto.azeotrope.network.WaypointEditPayload;
import ru.zaldeto.azeotrope.network.WaypointSharePayload;
import ru.zaldeto.azeotrope.network.WaypointSharedPayload;
import ru.zaldeto.azeotrope.network.WaypointsPayload;
import ru.zaldeto.azeotrope.network.ZonePayload;
import ru.zaldeto.azeotrope.photo.PhotoStore;
import ru.zaldeto.azeotrope.photo.Uploads;
import ru.zaldeto.azeotrope.registry.AzAttributes;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;
import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzEntities;
import ru.zaldeto.azeotrope.registry.AzFluids;
import ru.zaldeto.azeotrope.registry.AzItems;
import ru.zaldeto.azeotrope.story.LegacyCall;
import ru.zaldeto.azeotrope.story.OstwaldState;
import ru.zaldeto.azeotrope.world.BoxDetector;
import ru.zaldeto.azeotrope.world.CarbonJet;
import ru.zaldeto.azeotrope.world.CarbonSuit;
import ru.zaldeto.azeotrope.world.MapBlueprints;
import ru.zaldeto.azeotrope.world.MapShare;
import ru.zaldeto.azeotrope.world.Waypoints;

/**
 * Holds only static event handlers, so the class keeps no state between events.
 */
public final class AzEvents {

    /**
     * Private so the class is never instantiated; its members are used only as static handlers.
     */
    private AzEvents() {
    }

    /**
     * Builds one attribute set per custom entity type; an entity type whose attributes are never
     * registered here cannot have its attributes created, so each new living entity type needs a
     * line.
     */
    public static void onEntityAttributes(EntityAttributeCreationEvent event) {
        event.put(AzEntities.MANGANESE_SLUG.get(), ManganeseSlugEntity.attributes().build());
        event.put(AzEntities.CRUST_EATER.get(), CrustEaterEntity.attributes().build());
        event.put(AzEntities.CEILING_TURRET.get(), CeilingTurretEntity.attributes().build());
        // The wall turret reuses the ceiling turret's attribute builder, so both turret types get
        // identical attribute values and a change to CeilingTurretEntity.attributes() affects
        // both.
        event.put(AzEntities.WALL_TURRET.get(), CeilingTurretEntity.attributes().build());
    }

    /**
     * Adds the contamination protection attribute to the player type. No default value is passed,
     * so players start with the attribute's own default value.
     */
    public static void onAttributeModification(EntityAttributeModificationEvent event) {
        event.add(EntityType.PLAYER, AzAttributes.CONTAMINATION_PROTECTION);
    }

    /**
     * Each registerBlockEntity provider receives the block entity already typed for that block
     * entity type, plus the queried side, which NeoForge may pass as null for side-less queries.
     * Most providers ignore the side; the pump and the process block pass it on. Returning null
     * means the block has no such capability.
     */
    public static void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
        // Registered by block, not block entity, so it works with no block entity present. Queries
        // find an energy storage, but EmptyEnergyStorage holds nothing and accepts or gives no
        // energy.
        event.registerBlock(Capabilities.EnergyStorage.BLOCK,
                (level, pos, state, be, side) -> EmptyEnergyStorage.INSTANCE, AzBlocks.RELAY_CABINET.get());
        // The four crate tiers share one provider, and each type must produce a StorageBlockEntity
        // for the typed lambda to apply. InvWrapper exposes the block entity's container as an
        // item handler, with a new wrapper built on each query.
        for (var type : List.of(AzBlockEntities.CRATE_IRON.get(), AzBlockEntities.CRATE_BRONZE.get(),
                AzBlockEntities.CRATE_STEEL.get(), AzBlockEntities.CRATE_BAVARIUM.get())) {
            event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, type,
                    (StorageBlockEntity be, Direction side) -> new InvWrapper(be));
        }
        // The retort is registered three times, once per capability (items here, fluids and energy
        // further down), and each registration is looked up on its own.
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, AzBlockEntities.RETORT.get(),
                (RetortBlockEntity be, Direction side) -> be.inventory());
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, AzBlockEntities.TERMINAL.get(),
                (TerminalBlockEntity be, Direction side) -> be.energy());
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, AzBlockEntities.THERMOCOUPLE.get(),
                (ThermocoupleBlockEntity be, Direction side) -> be.energy());
        // The thermocouple answers both energy and fluid queries, from two separate accessors.
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, AzBlockEntities.THERMOCOUPLE.get(),
                (ThermocoupleBlockEntity be, Direction side) -> be.fluidHandler());
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, AzBlockEntities.CISTERN.get(),
                (CisternBlockEntity be, Direction side) -> be.handler());
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, AzBlockEntities.WIND_GENERATOR.get(),
                (WindGeneratorBlockEntity be, Direction side) -> be.energy());
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, AzBlockEntities.WIND_GENERATOR.get(),
                (WindGeneratorBlockEntity be, Direction side) -> be.inventory());
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, AzBlockEntities.SOLAR_PANEL.get(),
                (SolarPanelBlockEntity be, Direction side) -> be.energy());
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, AzBlockEntities.GAS_GENERATOR.get(),
                (GasGeneratorBlockEntity be, Direction side) -> be.energy());
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, AzBlockEntities.ACCUMULATOR.get(),
                (AccumulatorBlockEntity be, Direction side) -> be.energy());
        // The gas generator's fluid capability is its fuel() handler; its energy comes from the
        // separate registration above.
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, AzBlockEntities.GAS_GENERATOR.get(),
                (GasGeneratorBlockEntity be, Direction side) -> be.fuel());
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, AzBlockEntities.RETORT.get(),
                (RetortBlockEntity be, Direction side) -> be.fluidHandler());
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, AzBlockEntities.TRAY.get(),
                (TrayBlockEntity be, Direction side) -> be.tank());
        // A new CapsuleFluidHandler wraps the queried stack each time; the item context is Void,
        // so no extra data is passed.
        event.registerItem(Capabilities.FluidHandler.ITEM,
                (ItemStack stack, Void ctx) -> new CapsuleFluidHandler(stack),
                AzItems.EMPTY_CAPSULE.get());
        // The provider casts the stack's item to FluidVesselItem, so both the liquid flask and the
        // gas capsule must be FluidVesselItem items or the query throws ClassCastException. One
        // provider covers both items.
        event.registerItem(Capabilities.FluidHandler.ITEM,
                (ItemStack stack, Void ctx) -> new VesselFluidHandler(stack, (FluidVesselItem) stack.getItem()),
                AzItems.LIQUID_FLASK.get(), AzItems.GAS_CAPSULE.get());
        // Each set in AzFluids.LIQUIDS gets the library's FluidBucketWrapper on its bucket, so
        // those buckets report and trade fluid through the standard item fluid capability.
        for (var set : AzFluids.LIQUIDS) {
            event.registerItem(Capabilities.FluidHandler.ITEM,
                    (ItemStack stack, Void ctx) -> new FluidBucketWrapper(stack),
                    set.bucket.get());
        }
        // The electrolyzer is registered for fluid, item and energy capabilities in three calls.
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, AzBlockEntities.ELECTROLYZER.get(),
                (ElectrolyzerBlockEntity be, Direction side) -> be.fluidHandler());
        // Item queries see only the electrolyzer's output() handler, not the whole block entity.
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, AzBlockEntities.ELECTROLYZER.get(),
                (ElectrolyzerBlockEntity be, Direction side) -> be.output());
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, AzBlockEntities.ELECTROLYZER.get(),
                (ElectrolyzerBlockEntity be, Direction side) -> be.energy());
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, AzBlockEntities.AUTOCLAVE.get(),
                (AutoclaveBlockEntity be, Direction side) -> be.fluidHandler());
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, AzBlockEntities.AUTOCLAVE.get(),
                (AutoclaveBlockEntity be, Direction side) -> be.inventory());
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, AzBlockEntities.AUTOCLAVE.get(),
                (AutoclaveBlockEntity be, Direction side) -> be.energy());
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, AzBlockEntities.LAB_AUTOCLAVE.get(),
                (LabAutoclaveBlockEntity be, Direction side) -> be.fluidHandler());
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, AzBlockEntities.LAB_AUTOCLAVE.get(),
                (LabAutoclaveBlockEntity be, Direction side) -> be.inventory());
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, AzBlockEntities.LAB_AUTOCLAVE.get(),
                (LabAutoclaveBlockEntity be, Direction side) -> be.energy());
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, AzBlockEntities.BURNER.get(),
                (BurnerBlockEntity be, Direction side) -> be.inventory());
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, AzBlockEntities.TAPPER.get(),
                (TapperBlockEntity be, Direction side) -> be.tank());
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, AzBlockEntities.PIPE.get(),
                (PipeBlockEntity be, Direction side) -> be.tank());
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, AzBlockEntities.PUMP.get(),
                (PumpBlockEntity be, Direction side) -> be.energy());
        // The pump chooses its fluid handler by the queried side through sided(side), so different
        // faces can return different handlers, and the null side is passed through unchanged.
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, AzBlockEntities.PUMP.get(),
                (PumpBlockEntity be, Direction side) -> be.sided(side));
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, AzBlockEntities.WIRE.get(),
                (WireBlockEntity be, Direction side) -> be.energy());
        // The lab bench's energy capability is its input() storage.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, AzBlockEntities.LAB_BENCH.get(),
                (LabBenchBlockEntity be, Direction side) -> be.input());
        // The item pipe is registered for energy rather than items, through its energy() accessor.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, AzBlockEntities.ITEM_PIPE.get(),
                (ItemPipeBlockEntity be, Direction side) -> be.energy());
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, AzBlockEntities.STILL.get(),
                (StillBlockEntity be, Direction side) -> be.fluidHandler());
        // The process block picks its fluid handler by side, while its item and energy handlers
        // are the same for every side.
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, AzBlockEntities.PROCESS.get(),
                (ProcessBlockEntity be, Direction side) -> be.fluidHandler(side));
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, AzBlockEntities.PROCESS.get(),
                (ProcessBlockEntity be, Direction side) -> be.items());
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, AzBlockEntities.PROCESS.get(),
                (ProcessBlockEntity be, Direction side) -> be.energy());
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, AzBlockEntities.ELEMENT_DISPLAY.get(),
                (ElementDisplayBlockEntity be, Direction side) -> be.energy());
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, AzBlockEntities.BAVARIUM_REACTOR.get(),
                (BavariumReactorBlockEntity be, Direction side) -> be.energy());
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, AzBlockEntities.DECON.get(),
                (DeconBlockEntity be, Direction side) -> be.energy());
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, AzBlockEntities.DECON.get(),
                (DeconBlockEntity be, Direction side) -> be.fluidHandler());
        // Casing blocks forward to the decon tower they belong to, if any.
        event.registerBlock(Capabilities.EnergyStorage.BLOCK,
                (level, pos, state, be, side) -> {
                    // CasingBlock.tower finds the decon tower this casing belongs to; a casing
                    // with no tower has no energy capability.
                    BlockPos tower = CasingBlock.tower(level, pos, state);
                    if (tower == null) {
                        return null;
                    }
                    // The pattern match also gives null when the block entity at the tower
                    // position is not a DeconBlockEntity, so a stale position yields no capability
                    // instead of a cast error.
                    return level.getBlockEntity(tower) instanceof DeconBlockEntity decon ? decon.energy() : null;
                }, AzBlocks.STEEL_CASING.get(), AzBlocks.LAB_CASING.get());
        event.registerBlock(Capabilities.FluidHandler.BLOCK,
                (level, pos, state, be, side) -> {
                    // Same lookup as the energy provider above, so a casing's fluid and energy
                    // both come from the same tower.
                    BlockPos tower = CasingBlock.tower(level, pos, state);
                    if (tower == null) {
                        return null;
                    }
                    // As with energy, anything other than a DeconBlockEntity at the tower position
                    // gives null.
                    return level.getBlockEntity(tower) instanceof DeconBlockEntity decon ? decon.fluidHandler() : null;
                }, AzBlocks.STEEL_CASING.get(), AzBlocks.LAB_CASING.get());
        // Energy is offered only while electric() returns true; otherwise the query gets null and
        // the retort has no energy storage.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, AzBlockEntities.RETORT.get(),
                (RetortBlockEntity be, Direction side) -> be.electric() ? be.energy() : null);
        // The chiller answers both energy and fluid queries, from two accessors.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, AzBlockEntities.CHILLER.get(),
                (ChillerBlockEntity be, Direction side) -> be.energy());
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, AzBlockEntities.CHILLER.get(),
                (ChillerBlockEntity be, Direction side) -> be.fluidHandler());
        // The charging stand exposes energy and an item inventory through two registrations.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, AzBlockEntities.CHARGING_STAND.get(),
                (ChargingStandBlockEntity be, Direction side) -> be.energy());
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, AzBlockEntities.CHARGING_STAND.get(),
                (ChargingStandBlockEntity be, Direction side) -> be.inventory());
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, AzBlockEntities.ELECTRIC_FURNACE.get(),
                (ElectricFurnaceBlockEntity be, Direction side) -> be.energy());
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, AzBlockEntities.CHIP_PROGRAMMER.get(),
                (ChipProgrammerBlockEntity be, Direction side) -> be.energy());
        // The electric furnace's item handler comes from sided(), which is called without the
        // queried side, so every face gets the same handler.
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, AzBlockEntities.ELECTRIC_FURNACE.get(),
                (ElectricFurnaceBlockEntity be, Direction side) -> be.sided());
    }

    /**
     * Payloads registered on registrar carry version "1". Those on waypointProtocol carry "2", and
     * NeoForge checks each payload's version against the other side's when connecting.
     */
    public static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("1");
        // Waypoint payloads use their own protocol version.
        PayloadRegistrar waypointProtocol = registrar.versioned("2");
        // Client-bound: the screen is opened through ClientAccess on the main client thread once
        // the packet arrives.
        registrar.playToClient(OstwaldUiPayload.TYPE, OstwaldUiPayload.STREAM_CODEC, (payload, ctx) ->
                ctx.enqueueWork(() -> ClientAccess.openOstwaldScreen(payload)));
        registrar.playToServer(AlbumOpPayload.TYPE, AlbumOpPayload.STREAM_CODEC, (payload, ctx) -> ctx.enqueueWork(() -> {
            // The album operation is applied only if the sender is a ServerPlayer whose open
            // container is an AlbumMenu, so packets arriving after the menu closes do nothing.
            if (ctx.player() instanceof ServerPlayer player && player.containerMenu instanceof AlbumMenu menu) {
                menu.act(player, payload.op(), payload.index(), payload.page(), payload.x(), payload.y());
            }
        }));
        registrar.playToServer(AlbumSavePayload.TYPE, AlbumSavePayload.STREAM_CODEC, (payload, ctx) -> ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer player && player.containerMenu instanceof AlbumMenu menu) {
                // Saving also requires the AlbumMenu to be open, and only the payload's title and
                // layout are passed on.
                menu.save(payload.title(), payload.layout());
            }
        }));
        registrar.playToServer(AlbumEditPayload.TYPE, AlbumEditPayload.STREAM_CODEC, (payload, ctx) -> ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer player) {
                // The payload's mainHand flag picks the hand: true opens the editor for the main
                // hand, false for the off hand.
                AlbumItem.openEditor(player, payload.mainHand() ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);
            }
        }));
        registrar.playToServer(BoxScanPayload.TYPE, BoxScanPayload.STREAM_CODEC, (payload, ctx) -> ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer player) {
                // The scan runs on the server for the sending player; BoxDetector.scan decides
                // what results, if any, go back.
                BoxDetector.scan(player);
            }
        }));
        // Client-bound: the zone and distance from the ping are passed straight to ClientAccess.
        registrar.playToClient(BoxPingPayload.TYPE, BoxPingPayload.STREAM_CODEC, (payload, ctx) ->
                ctx.enqueueWork(() -> ClientAccess.boxPing(payload.zone(), payload.dist())));
        registrar.playToClient(BoxBearingPayload.TYPE, BoxBearingPayload.STREAM_CODEC, (payload, ctx) ->
                ctx.enqueueWork(() -> ClientAccess.boxBearing(payload)));
        // Waypoint edits are on the version-2 registrar, along with the other waypoint payloads
        // below.
        waypointProtocol.playToServer(WaypointEditPayload.TYPE, WaypointEditPayload.STREAM_CODEC, (payload, ctx) -> ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer player) {
                Waypoints.edit(player, payload);
            }
        }));
        registrar.playToServer(MapWatchPayload.TYPE, MapWatchPayload.STREAM_CODEC, (payload, ctx) -> ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer player) {
                // The open flag from the payload tells MapShare whether this player is watching
                // the map.
                MapShare.watch(player, payload.open());
            }
        }));
        registrar.playToClient(MarkSightPayload.TYPE, MarkSightPayload.STREAM_CODEC, (payload, ctx) ->
                ctx.enqueueWork(() -> ClientAccess.markSight(payload)));
        registrar.playToClient(MapPlayersPayload.TYPE, MapPlayersPayload.STREAM_CODEC, (payload, ctx) ->
                ctx.enqueueWork(() -> ClientAccess.mapPlayers(payload.players())));
        // Teleport requests are handled by the payload class's own handle method, given the
        // sending ServerPlayer.
        registrar.playToServer(MapTeleportPayload.TYPE, MapTeleportPayload.STREAM_CODEC, (payload, ctx) -> ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer player) {
                MapTeleportPayload.handle(player, payload);
            }
        }));
        // Waypoint sharing goes to MapShare.share with the whole payload; the client-bound
        // WaypointSharedPayload below carries a sender and a mark.
        waypointProtocol.playToServer(WaypointSharePayload.TYPE, WaypointSharePayload.STREAM_CODEC, (payload, ctx) -> ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer player) {
                MapShare.share(player, payload);
            }
        }));
        // Client-bound on version 2: the sender and the shared mark are passed to ClientAccess.
        waypointProtocol.playToClient(WaypointSharedPayload.TYPE, WaypointSharedPayload.STREAM_CODEC, (payload, ctx) ->
                ctx.enqueueWork(() -> ClientAccess.waypointShared(payload.from(), payload.mark())));
        // Blueprint edits use the nested MapBlueprintsPayload.Edit type; the outer
        // MapBlueprintsPayload is the client-bound one registered next.
        registrar.playToServer(MapBlueprintsPayload.Edit.TYPE, MapBlueprintsPayload.Edit.STREAM_CODEC, (payload, ctx) -> ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer player) {
                MapBlueprints.edit(player, payload);
            }
        }));
        registrar.playToClient(MapBlueprintsPayload.TYPE, MapBlueprintsPayload.STREAM_CODEC, (payload, ctx) ->
                ctx.enqueueWork(() -> ClientAccess.mapBlueprints(payload)));
        // Client-bound: only the request's token reaches ClientAccess.atlasRequested.
        registrar.playToClient(AtlasRequestPayload.TYPE, AtlasRequestPayload.STREAM_CODEC, (payload, ctx) ->
                ctx.enqueueWork(() -> ClientAccess.atlasRequested(payload.token())));
        // Atlas pieces sent by a client are passed whole to MapShare.receive with the sending
        // player.
        registrar.playToServer(AtlasPiecePayload.TYPE, AtlasPiecePayload.STREAM_CODEC, (payload, ctx) -> ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer player) {
                MapShare.receive(player, payload);
            }
        }));
        registrar.playToClient(AtlasDataPayload.TYPE, AtlasDataPayload.STREAM_CODEC, (payload, ctx) ->
                ctx.enqueueWork(() -> ClientAccess.atlasData(payload)));
        registrar.playToClient(MapSitesPayload.TYPE, MapSitesPayload.STREAM_CODEC, (payload, ctx) ->
                ctx.enqueueWork(() -> ClientAccess.mapSites(payload)));
        // Client-bound on version 2: only the waypoint list is passed on.
        waypointProtocol.playToClient(WaypointsPayload.TYPE, WaypointsPayload.STREAM_CODEC, (payload, ctx) ->
                ctx.enqueueWork(() -> ClientAccess.waypoints(payload.waypoints())));
        registrar.playToClient(DeathMarkPayload.TYPE, DeathMarkPayload.STREAM_CODEC, (payload, ctx) ->
                ctx.enqueueWork(() -> ClientAccess.deathMark(payload)));
        // Client-bound: the ppm, dose and radiation values are passed to ClientAccess as separate
        // arguments.
        registrar.playToClient(ZonePayload.TYPE, ZonePayload.STREAM_CODEC, (payload, ctx) ->
                ctx.enqueueWork(() -> ClientAccess.updateZone(payload.ppm(), payload.dose(), payload.radiation())));
        // The entity and on flag tell ClientAccess which entity's jet state changed.
        registrar.playToClient(JetStatePayload.TYPE, JetStatePayload.STREAM_CODEC, (payload, ctx) ->
                ctx.enqueueWork(() -> ClientAccess.jetState(payload.entity(), payload.on())));
        // The four fields seen, pure, goal and wall are passed in that order to open the element
        // table.
        registrar.playToClient(ElementsPayload.TYPE, ElementsPayload.STREAM_CODEC, (payload, ctx) ->
                ctx.enqueueWork(() -> ClientAccess.openElementTable(payload.seen(), payload.pure(), payload.goal(),
                        payload.wall())));
        // Client-bound: frame, format and tone are passed separately to open the photo view.
        registrar.playToClient(PhotoPayload.TYPE, PhotoPayload.STREAM_CODEC, (payload, ctx) ->
                ctx.enqueueWork(() -> ClientAccess.openPhoto(payload.frame(), payload.format(), payload.tone())));
        registrar.playToClient(RecordPayload.TYPE, RecordPayload.STREAM_CODEC, (payload, ctx) ->
                ctx.enqueueWork(() -> ClientAccess.openRecord(payload.index())));
        registrar.playToClient(BookPayload.TYPE, BookPayload.STREAM_CODEC, (payload, ctx) ->
                ctx.enqueueWork(() -> ClientAccess.openGuidebook(payload.handled(), payload.open())));
        // Each ExposePayload carries one chunk with its part index and total part count.
        // Uploads.accept takes it, and only a non-null result is given to the camera in the hand
        // picked by mainHand.
        registrar.playToServer(ExposePayload.TYPE, ExposePayload.STREAM_CODEC, (payload, ctx) -> ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer shooter) {
                byte[] png = Uploads.accept(shooter, payload.part(), payload.parts(), payload.chunk());
                if (png != null) {
                    CameraItem.receive(shooter, payload.mainHand() ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND, png);
                }
            }
        }));
        registrar.playToServer(GlowThrowPayload.TYPE, GlowThrowPayload.STREAM_CODEC, (payload, ctx) -> ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer thrower) {
                // Only the main hand is checked, so a glow stick held in the off hand, or switched
                // away before the packet arrives, throws nothing.
                ItemStack held = thrower.getItemInHand(InteractionHand.MAIN_HAND);
                if (held.getItem() instanceof GlowStickItem stick) {
                    stick.throwFar(thrower, held);
                }
            }
        }));
        registrar.playToServer(CannonBlastPayload.TYPE, CannonBlastPayload.STREAM_CODEC, (payload, ctx) -> ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer shooter) {
                ItemStack held = shooter.getItemInHand(InteractionHand.MAIN_HAND);
                // As with the glow stick, the vortex cannon must be in the main hand when the
                // packet is handled, or nothing happens.
                if (held.is(AzItems.VORTEX_CANNON.get())) {
                    VortexCannonItem.blast(shooter, held);
                }
            }
        }));
        registrar.playToServer(SuitKeyPayload.TYPE, SuitKeyPayload.STREAM_CODEC, (payload, ctx) -> ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer wearer) {
                // The payload's action value is passed to CarbonSuit.toggle for the sending
                // player.
                CarbonSuit.toggle(wearer, payload.action());
            }
        }));
        registrar.playToServer(JetPayload.TYPE, JetPayload.STREAM_CODEC, (payload, ctx) -> ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer flier) {
                // The payload's fields are not read; receiving the packet is enough to call
                // CarbonJet.burn for the sender.
                CarbonJet.burn(flier);
            }
        }));
        registrar.playToServer(PhotoRequestPayload.TYPE, PhotoRequestPayload.STREAM_CODEC, (payload, ctx) -> ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer asker) {
                byte[] blob;
                // UUID.fromString throws IllegalArgumentException for a malformed id, which is
                // treated the same as a photo not found.
                try {
                    blob = PhotoStore.get(asker.serverLevel()).get(UUID.fromString(payload.id()));
                } catch (IllegalArgumentException notAUuid) {
                    blob = null;
                }
                // A reply is sent for every request with the original id string. A missing photo
                // or bad id gives an empty byte array in place of null, so the client can always
                // match the reply to its request.
                PacketDistributor.sendToPlayer(asker,
                        new PhotoReplyPayload(payload.id(), blob == null ? new byte[0] : blob));
            }
        }));
        registrar.playToClient(PhotoReplyPayload.TYPE, PhotoReplyPayload.STREAM_CODEC, (payload, ctx) ->
                ctx.enqueueWork(() -> ClientAccess.acceptPhoto(payload.id(), payload.blob())));
        // Offer answers are ignored until the story state reports the terminal as built; until
        // then nothing changes and nothing is refreshed.
        registrar.playToServer(OfferResponsePayload.TYPE, OfferResponsePayload.STREAM_CODEC, (payload, ctx) -> ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer player) {
                OstwaldState story = OstwaldState.get(player.serverLevel());
                if (!story.isTerminalBuilt()) {
                    return;
                }
                // resolve returns a translation key; an empty key means no chat message, but the
                // refresh below still runs.
                String reply = story.resolve(payload.accept(), player);
                if (!reply.isEmpty()) {
                    player.displayClientMessage(Component.translatable(reply).withStyle(ChatFormatting.AQUA), false);
                }
                // The final argument is false here, unlike the talk handler, which passes whether
                // the tablet was used.
                AzNetwork.refresh(player, story, false);
            }
        }));
        registrar.playToServer(DialPayload.TYPE, DialPayload.STREAM_CODEC, (payload, ctx) -> ctx.enqueueWork(() -> {
            // Dial changes apply only while the sender has a LabAutoclaveMenu open.
            if (ctx.player() instanceof ServerPlayer player
                    && player.containerMenu instanceof LabAutoclaveMenu menu) {
                menu.applyDial(payload.dial(), payload.value());
            }
        }));
        registrar.playToServer(TankPayload.TYPE, TankPayload.STREAM_CODEC, (payload, ctx) -> ctx.enqueueWork(() -> {
            // The conditions short-circuit, so pourAt runs only for an open AzMenu, and
            // broadcastChanges runs only when pourAt returns true.
            if (ctx.player() instanceof ServerPlayer player
                    && player.containerMenu instanceof AzMenu menu
                    && menu.pourAt(player, payload.tank())) {
                menu.broadcastChanges();
            }
        }));
        registrar.playToServer(ChargePumpPayload.TYPE, ChargePumpPayload.STREAM_CODEC, (payload, ctx) -> ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer player) {
                // The container id and slot from the payload are passed to ChargerItem.pump
                // unchecked here.
                ChargerItem.pump(player, payload.containerId(), payload.slot());
            }
        }));
        registrar.playToServer(OstwaldReadPayload.TYPE, OstwaldReadPayload.STREAM_CODEC, (payload, ctx) -> ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer player) {
                // Marks the given serial as read for this player's UUID in the level's story
                // state.
                OstwaldState.get(player.serverLevel()).markRead(player.getUUID(), payload.serial());
            }
        }));
        // A negative option means snooze; zero or more picks an answer. Tablet choices cost charge
        // unless the player counts as creative.
        registrar.playToServer(TalkChoicePayload.TYPE, TalkChoicePayload.STREAM_CODEC, (payload, ctx) -> ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer player) {
                OstwaldState story = OstwaldState.get(player.serverLevel());
                // Only a tablet choice with option zero or more is charged; a snooze is free even
                // from the tablet.
                if (payload.tablet() && payload.option() >= 0) {
                    ItemStack tablet = OstwaldTabletItem.inHand(player);
                    // With no tablet in hand the choice fails. Otherwise creative players skip
                    // spend by short-circuit, and anyone else must have spend(tablet, 400)
                    // succeed. For example, option 2 from the tablet by a non-creative player
                    // whose spend fails shows the low-charge message and stops.
                    if (tablet.isEmpty() || (!OstwaldTabletItem.creative(player)
                            && !OstwaldTabletItem.spend(tablet, 400))) {
                        // The true flag shows the message above the hotbar instead of in chat.
                        player.displayClientMessage(Component.translatable("azeotrope.tablet.low")
                                .withStyle(s -> s.withColor(TextColor.fromRgb(0x41A6E0))), true);
                        // The refresh uses true, the tablet flag, before returning, so the choice
                        // is never applied.
                        AzNetwork.refresh(player, story, true);
                        return;
                    }
                }
                // Option -1, for example, snoozes the talk without calling handleExtra or
                // chooseTalk.
                if (payload.option() < 0) {
                    story.snoozeTalk(player.serverLevel());
                } else if (!story.handleExtra(player.serverLevel(), player, payload.option())) {
                    story.chooseTalk(player.serverLevel(), payload.option());
                    // The legacy award is checked only after a normal choice, never after a snooze
                    // or an option taken by handleExtra.
                    if (story.takeLegacyDue()) {
                        LegacyCall.award(player);
                    }
                }
                // Every path that gets this far ends with one refresh, passing whether the choice
                // came from the tablet.
                AzNetwork.refresh(player, story, payload.tablet());
            }
        }));
    }
}
