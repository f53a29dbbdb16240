/*
 * Hooks the mod's client-side visuals into NeoForge through static handlers, which the annotation
 * on the class registers only on the physical client. The handlers register menu screens,
 * block-entity and entity renderers, model layer definitions, extra armour layers on humanoid
 * renderers, tooltip renderers, a resource reload listener, particle providers, item model
 * properties and extra standalone models. Each handler reads deferred registry entries with get(),
 * so it relies on the loader firing these events after those entries exist. The one gameplay-time
 * handler clears a dying local player's spin effect when the client swaps in a new player object.
 */
package ru.zaldeto.azeotrope.client;

import java.util.List;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.block.BlackBoxBlock;
import ru.zaldeto.azeotrope.book.BookManager;
import ru.zaldeto.azeotrope.chem.FormulaTooltip;
import ru.zaldeto.azeotrope.client.armor.AzArmorModel;
import ru.zaldeto.azeotrope.client.armor.AzModelLayers;
import ru.zaldeto.azeotrope.client.armor.CarbonSuitLayer;
import ru.zaldeto.azeotrope.client.armor.GasMaskGeometry;
import ru.zaldeto.azeotrope.client.armor.HazmatLayer;
import ru.zaldeto.azeotrope.client.armor.OldworldLayer;
import ru.zaldeto.azeotrope.client.geckolib.CrustEaterRenderer;
import ru.zaldeto.azeotrope.client.screen.AlbumEditScreen;
import ru.zaldeto.azeotrope.client.screen.AutoclaveScreen;
import ru.zaldeto.azeotrope.client.screen.BurnerScreen;
import ru.zaldeto.azeotrope.client.screen.CameraScreen;
import ru.zaldeto.azeotrope.client.screen.ChargerScreen;
import ru.zaldeto.azeotrope.client.screen.ChargingStandScreen;
import ru.zaldeto.azeotrope.client.screen.ChillerScreen;
import ru.zaldeto.azeotrope.client.screen.ChipProgrammerScreen;
import ru.zaldeto.azeotrope.client.screen.CrateScreen;
import ru.zaldeto.azeotrope.client.screen.DeconScreen;
import ru.zaldeto.azeotrope.client.screen.ElectricFurnaceScreen;
import ru.zaldeto.azeotrope.client.screen.ElectrolyzerScreen;
import ru.zaldeto.azeotrope.client.screen.LabAutoclaveScreen;
import ru.zaldeto.azeotrope.client.screen.PhotoArchiveScreen;
import ru.zaldeto.azeotrope.client.screen.PipeFilterScreen;
import ru.zaldeto.azeotrope.client.screen.ProcessScreen;
import ru.zaldeto.azeotrope.client.screen.ReactorScreen;
import ru.zaldeto.azeotrope.client.screen.RetortScreen;
import ru.zaldeto.azeotrope.client.screen.StillScreen;
import ru.zaldeto.azeotrope.client.screen.ThermocoupleScreen;
import ru.zaldeto.azeotrope.client.screen.WindGeneratorScreen;
import ru.zaldeto.azeotrope.item.BlastTooltip;
import ru.zaldeto.azeotrope.item.BlueprintItem;
import ru.zaldeto.azeotrope.item.ChargeTooltip;
import ru.zaldeto.azeotrope.item.GlowColour;
import ru.zaldeto.azeotrope.item.InfoTooltip;
import ru.zaldeto.azeotrope.item.PharmaTooltip;
import ru.zaldeto.azeotrope.item.PhotoSheetItem;
import ru.zaldeto.azeotrope.item.PipeFilterItem;
import ru.zaldeto.azeotrope.item.PurityTooltip;
import ru.zaldeto.azeotrope.item.SuitTooltip;
import ru.zaldeto.azeotrope.item.TaintTooltip;
import ru.zaldeto.azeotrope.item.UpgradeTooltip;
import ru.zaldeto.azeotrope.photo.PhotoTooltip;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;
import ru.zaldeto.azeotrope.registry.AzEntities;
import ru.zaldeto.azeotrope.registry.AzItems;
import ru.zaldeto.azeotrope.registry.AzMenus;
import ru.zaldeto.azeotrope.registry.AzParticles;

@EventBusSubscriber(modid = "azeotrope", value = Dist.CLIENT)
public final class AzClient {
    /**
     * The class only holds static event handlers and is never instantiated.
     */
    private AzClient() {}

    @SubscribeEvent
    public static void onPlayerClone(ClientPlayerNetworkEvent.Clone event) {
        // The clone event fires when the client replaces its player object, for example on
        // respawn, and the old object is the one that died.
        LocalPlayer old = event.getOldPlayer();
        if (old.isDeadOrDying()) {
            // Both the current and the previous-tick intensity are zeroed, because rendering
            // blends the two values across a tick and clearing just one would leave part of the
            // effect.
            old.spinningEffectIntensity = 0.0f;
            old.oSpinningEffectIntensity = 0.0f;
        }
    }

    /**
     * Binds each menu type to a screen factory that receives the menu, the player's inventory and
     * the title; when the server opens a menu of that type, the client builds the matching screen.
     */
    @SubscribeEvent
    public static void onRegisterScreens(RegisterMenuScreensEvent event) {
        event.register(AzMenus.RETORT.get(),
                (menu, inventory, title) -> new RetortScreen(menu, inventory, title));
        event.register(AzMenus.BURNER.get(),
                (menu, inventory, title) -> new BurnerScreen(menu, inventory, title));
        event.register(AzMenus.ELECTROLYZER.get(),
                (menu, inventory, title) -> new ElectrolyzerScreen(menu, inventory, title));
        event.register(AzMenus.AUTOCLAVE.get(),
                (menu, inventory, title) -> new AutoclaveScreen(menu, inventory, title));
        event.register(AzMenus.THERMOCOUPLE.get(),
                (menu, inventory, title) -> new ThermocoupleScreen(menu, inventory, title));
        event.register(AzMenus.WIND_GENERATOR.get(),
                (menu, inventory, title) -> new WindGeneratorScreen(menu, inventory, title));
        event.register(AzMenus.LAB_AUTOCLAVE.get(),
                (menu, inventory, title) -> new LabAutoclaveScreen(menu, inventory, title));
        event.register(AzMenus.CHARGING_STAND.get(),
                (menu, inventory, title) -> new ChargingStandScreen(menu, inventory, title));
        event.register(AzMenus.STILL.get(),
                (menu, inventory, title) -> new StillScreen(menu, inventory, title));
        event.register(AzMenus.ELECTRIC_FURNACE.get(),
                (menu, inventory, title) -> new ElectricFurnaceScreen(menu, inventory, title));
        event.register(AzMenus.CHIP_PROGRAMMER.get(),
                (menu, inventory, title) -> new ChipProgrammerScreen(menu, inventory, title));
        event.register(AzMenus.PROCESS.get(),
                (menu, inventory, title) -> new ProcessScreen(menu, inventory, title));
        event.register(AzMenus.REACTOR.get(),
                (menu, inventory, title) -> new ReactorScreen(menu, inventory, title));
        event.register(AzMenus.CHILLER.get(),
                (menu, inventory, title) -> new ChillerScreen(menu, inventory, title));
        event.register(AzMenus.DECON.get(),
                (menu, inventory, title) -> new DeconScreen(menu, inventory, title));
        event.register(AzMenus.CAMERA.get(),
                (menu, inventory, title) -> new CameraScreen(menu, inventory, title));
        event.register(AzMenus.ALBUM.get(),
                (menu, inventory, title) -> new AlbumEditScreen(menu, inventory, title));
        event.register(AzMenus.PHOTO_ARCHIVE.get(),
                (menu, inventory, title) -> new PhotoArchiveScreen(menu, inventory, title));
        event.register(AzMenus.PIPE_FILTER.get(),
                (menu, inventory, title) -> new PipeFilterScreen(menu, inventory, title));
        // The portable charger's menu is drawn by the same ChargerScreen class named here.
        event.register(AzMenus.PORTABLE_CHARGER.get(),
                (menu, inventory, title) -> new ChargerScreen(menu, inventory, title));
        event.register(AzMenus.CRATE.get(),
                (menu, inventory, title) -> new CrateScreen(menu, inventory, title));
    }

    /**
     * Registers a renderer factory for each block entity type and entity type, given as
     * constructor references the game calls with its renderer context when renderers are built.
     */
    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(AzBlockEntities.ELEMENT_DISPLAY.get(), ElementWallRenderer::new);
        event.registerBlockEntityRenderer(AzBlockEntities.CRATE_BAVARIUM.get(), GlassCrateRenderer::new);
        event.registerBlockEntityRenderer(AzBlockEntities.SCIENCE_BANNER.get(), ScienceBannerRenderer::new);
        event.registerBlockEntityRenderer(AzBlockEntities.NPO_PLAQUE.get(), PlaqueRenderer::new);
        event.registerBlockEntityRenderer(AzBlockEntities.TERMINAL.get(), OstwaldWallRenderer::new);
        event.registerBlockEntityRenderer(AzBlockEntities.PHOTO_FRAME.get(), PhotoFrameRenderer::new);
        event.registerBlockEntityRenderer(AzBlockEntities.TRAY.get(), TrayRenderer::new);
        event.registerBlockEntityRenderer(AzBlockEntities.STATUE_LEGACY.get(), StatueLegacyRenderer::new);
        event.registerBlockEntityRenderer(AzBlockEntities.DECON.get(), DeconRenderer::new);
        event.registerBlockEntityRenderer(AzBlockEntities.WIND_GENERATOR.get(), WindGeneratorRenderer::new);
        event.registerBlockEntityRenderer(AzBlockEntities.CISTERN.get(), CisternRenderer::new);
        event.registerBlockEntityRenderer(AzBlockEntities.MARK_LIGHT.get(), MarkLightRenderer::new);
        event.registerBlockEntityRenderer(AzBlockEntities.ITEM_PIPE.get(), ItemPipeRenderer::new);
        // The grenade uses the vanilla thrown-item renderer, which draws the entity as its item
        // sprite.
        event.registerEntityRenderer(AzEntities.BAVARIUM_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(AzEntities.MANGANESE_SLUG.get(), SlugRenderer::new);
        event.registerEntityRenderer(AzEntities.CEILING_TURRET.get(), CeilingTurretRenderer::new);
        // Ceiling and wall turrets share one renderer class.
        event.registerEntityRenderer(AzEntities.WALL_TURRET.get(), CeilingTurretRenderer::new);
        event.registerEntityRenderer(AzEntities.TURRET_BOLT.get(), TurretBoltRenderer::new);
        event.registerEntityRenderer(AzEntities.CRUST_EATER.get(), CrustEaterRenderer::new);
        event.registerEntityRenderer(AzEntities.GLOW_STICK.get(), GlowStickRenderer::new);
        // The seat entity gets NoopRenderer, so it exists in the world but draws nothing.
        event.registerEntityRenderer(AzEntities.CHAIR_SEAT.get(), NoopRenderer::new);
    }

    /**
     * Binds each model layer location to the function that builds its mesh; renderers and armour
     * layers later bake their models from these definitions by location, so each location they
     * bake has to be registered here.
     */
    @SubscribeEvent
    public static void onRegisterLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(AzModelLayers.RESPIRATOR, AzArmorModel::respirator);
        event.registerLayerDefinition(AzModelLayers.GAS_MASK, GasMaskGeometry::mask);
        event.registerLayerDefinition(AzModelLayers.BARE, AzArmorModel::bare);
        // Renderer-specific meshes come from nested Model classes of their renderers.
        event.registerLayerDefinition(AzModelLayers.MANGANESE_SLUG, SlugRenderer.Model::create);
        event.registerLayerDefinition(AzModelLayers.CEILING_TURRET, CeilingTurretRenderer.Model::create);
        event.registerLayerDefinition(AzModelLayers.JACKET, AzArmorModel::jacket);
        event.registerLayerDefinition(AzModelLayers.TROUSERS, AzArmorModel::trousers);
        event.registerLayerDefinition(AzModelLayers.BOOTS, AzArmorModel::boots);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @SubscribeEvent
    public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        EntityModelSet models = event.getEntityModels();
        // Player renderers are keyed by skin model rather than entity type, so they are reached
        // through this separate loop.
        for (PlayerSkin.Model type : event.getSkins()) {
            attachHeadgear(event.getSkin(type), models);
        }
        for (EntityType<?> type : event.getEntityTypes()) {
            Object renderer = event.getRenderer(type);
            // getRenderer returns a general renderer, so it is held as Object and attachHeadgear
            // does the type check.
            attachHeadgear(renderer, models);
        }
    }

    /**
     * Adds the three suit layers to any renderer that is a LivingEntityRenderer drawing a
     * HumanoidModel; anything else, null included, fails the pattern test and returns unchanged.
     * The raw LivingEntityRenderer pattern lets addLayer take the layers without matching generic
     * types, which is why the unchecked warnings are suppressed.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void attachHeadgear(Object renderer, EntityModelSet models) {
        if (!(renderer instanceof LivingEntityRenderer living)
                || !(living.getModel() instanceof HumanoidModel)) return;
        // Layers run in the order added, after the layers the renderer already has: hazmat, then
        // carbon suit, then oldworld.
        living.addLayer(new HazmatLayer(living));
        living.addLayer(new CarbonSuitLayer(living));
        living.addLayer(new OldworldLayer(living));
    }

    /**
     * Maps each tooltip data class to the client component that draws it; when an item's tooltip
     * image is of one of these classes, the matching constructor receives it.
     */
    @SubscribeEvent
    public static void onRegisterTooltips(RegisterClientTooltipComponentFactoriesEvent event) {
        event.register(PhotoTooltip.class, PhotoTooltipClient::new);
        event.register(FormulaTooltip.class, FormulaTooltipClient::new);
        event.register(UpgradeTooltip.class, UpgradeTooltipClient::new);
        event.register(ChargeTooltip.class, ChargeTooltipClient::new);
        event.register(SuitTooltip.class, SuitTooltipClient::new);
        event.register(PharmaTooltip.class, PharmaTooltipClient::new);
        event.register(PurityTooltip.class, PurityTooltipClient::new);
        event.register(BlastTooltip.class, BlastTooltipClient::new);
        event.register(InfoTooltip.class, InfoTooltipClient::new);
        event.register(TaintTooltip.class, TaintTooltipClient::new);
    }

    @SubscribeEvent
    public static void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
        // Registering the book manager as a reload listener lets it rebuild its data whenever
        // client resources load or reload.
        event.registerReloadListener(BookManager.INSTANCE);
    }

    /**
     * Sprite-set particles receive the sprites loaded for their particle type; registerSpecial
     * instead takes a ready provider instance with no sprite set. Some particle classes supply
     * several types through nested subclasses, such as the flame and core of the jet or the three
     * thermite kinds.
     */
    @SubscribeEvent
    public static void onRegisterParticles(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(AzParticles.VORTEX_WIND.get(), WindParticle.Provider::new);
        event.registerSpriteSet(AzParticles.CURRENT.get(), CurrentParticle.Provider::new);
        event.registerSpriteSet(AzParticles.DRUM_BUBBLE.get(), DrumBubbleParticle.Provider::new);
        event.registerSpriteSet(AzParticles.JET_FLAME.get(), JetFlameParticle.Flame::new);
        event.registerSpriteSet(AzParticles.JET_CORE.get(), JetFlameParticle.Core::new);
        event.registerSpriteSet(AzParticles.THERMITE_SPARK.get(), SparkParticle.Thermite::new);
        event.registerSpriteSet(AzParticles.ENERGY_SPARK.get(), SparkParticle.Energy::new);
        event.registerSpriteSet(AzParticles.THERMITE_FLARE.get(), ThermiteParticle.Flare::new);
        event.registerSpriteSet(AzParticles.THERMITE_SMOKE.get(), ThermiteParticle.Smoke::new);
        event.registerSpriteSet(AzParticles.THERMITE_SLAG.get(), ThermiteParticle.Slag::new);
        event.registerSpecial(AzParticles.THERMITE_JET.get(), new ThermiteJet.Jet());
        event.registerSpecial(AzParticles.THERMITE_BURST.get(), new ThermiteJet.Burst());
    }

    /**
     * Registers item model properties that item model overrides compare against thresholds. Each
     * registration is passed to enqueueWork, which defers it to the main thread because client
     * setup may run off it.
     */
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        event.enqueueWork(() -> ItemProperties.register(AzItems.DOSIMETER.get(),
                Azeotrope.id("alarm"),
                (stack, level, entity, seed) -> DosimeterClient.alarm(stack) / 3.0f));
        event.enqueueWork(() -> {
            // Photo sheets and colour sheets share stageOf, so both models switch on the same
            // stage values.
            ItemProperties.register(AzItems.PHOTO_SHEET.get(),
                    Azeotrope.id("stage"), AzClient::stageOf);
            ItemProperties.register(AzItems.COLOUR_SHEET.get(),
                    Azeotrope.id("stage"), AzClient::stageOf);
            ItemProperties.register(AzItems.PIPE_FILTER.get(), Azeotrope.id("blacklist"),
                    (stack, level, entity, seed) ->
                            PipeFilterItem.blacklist(stack) ? 1.0f : 0.0f);
        });
        event.enqueueWork(() -> ItemProperties.register(AzItems.OSTWALD_BLUEPRINT.get(),
                Azeotrope.id("tier"),
                (stack, level, entity, seed) -> BlueprintItem.tierOf(stack) / 5.0f));
        event.enqueueWork(() -> {
            // Opened and closed black boxes get the same property, so one style value drives both
            // models.
            for (var item : List.of(AzItems.BLACK_BOX.get(), AzItems.BLACK_BOX_OPENED.get())) {
                ItemProperties.register(item, Azeotrope.id("style"),
                        (stack, level, entity, seed) ->
                                BlackBoxBlock.styleOf(stack) / 10.0f);
            }
        });
    }

    /**
     * Registers one extra model per glow colour under the id GlowStickRenderer.plainId builds, so
     * those models are loaded and baked with the rest and can be looked up by that id.
     */
    @SubscribeEvent
    public static void onRegisterModels(ModelEvent.RegisterAdditional event) {
        for (GlowColour colour : GlowColour.values()) {
            event.register(GlowStickRenderer.plainId(colour));
        }
    }

    /**
     * Has the signature of an item property function so it can be used as a method reference; it
     * returns the stage's ordinal over four, so ordinal 0 gives 0.0, 2 gives 0.5 and 4 gives 1.0,
     * and reordering the stage enum changes what the models see.
     */
    private static float stageOf(ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
        return PhotoSheetItem.stage(stack).ordinal() / 4.0f;
    }
}
