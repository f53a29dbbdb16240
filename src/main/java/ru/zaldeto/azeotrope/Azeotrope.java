/*
 * Serves as the mod's entry point. The loader calls the constructor with the mod event bus, and
 * the constructor attaches every deferred registry and the Nuclear, Paint and Mutants init hooks
 * to that bus. It also registers the common config, initialises RoboDogAnim, adds the config
 * screen on the client and hooks AzEvents handlers for attributes, capabilities and network
 * payloads. id builds resource locations in the mod's namespace.
 */
package ru.zaldeto.azeotrope;

import com.mojang.logging.LogUtils;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;

import org.slf4j.Logger;

import ru.zaldeto.azeotrope.client.AzConfigScreen;
import ru.zaldeto.azeotrope.entity.RoboDogAnim;
import ru.zaldeto.azeotrope.registry.AzArmorMaterials;
import ru.zaldeto.azeotrope.registry.AzAttachments;
import ru.zaldeto.azeotrope.registry.AzAttributes;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;
import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzCreativeTabs;
import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzEffects;
import ru.zaldeto.azeotrope.registry.AzEntities;
import ru.zaldeto.azeotrope.registry.AzFluids;
import ru.zaldeto.azeotrope.registry.AzItems;
import ru.zaldeto.azeotrope.registry.AzMenus;
import ru.zaldeto.azeotrope.registry.AzMutants;
import ru.zaldeto.azeotrope.registry.AzNuclear;
import ru.zaldeto.azeotrope.registry.AzPaint;
import ru.zaldeto.azeotrope.registry.AzParticles;
import ru.zaldeto.azeotrope.registry.AzRecipes;
import ru.zaldeto.azeotrope.registry.AzSounds;
import ru.zaldeto.azeotrope.registry.AzWorldgen;

@Mod(Azeotrope.MODID)
public class Azeotrope {
    /**
     * Also supplies the modid for AzWrenchEvents' bus subscription and the namespace for id().
     */
    public static final String MODID = "azeotrope";
    public static final Logger LOG = LogUtils.getLogger();

    /**
     * Everything here only attaches to modBus or the container; the registered objects come into
     * being later, when the bus fires its registration events.
     */
    public Azeotrope(IEventBus modBus, ModContainer container) {
        AzDataComponents.REGISTRY.register(modBus);
        AzAttachments.ATTACHMENTS.register(modBus);
        AzArmorMaterials.ARMOR_MATERIALS.register(modBus);
        AzFluids.FLUID_TYPES.register(modBus);
        AzFluids.FLUIDS.register(modBus);
        AzBlocks.BLOCKS.register(modBus);
        AzItems.ITEMS.register(modBus);
        AzBlockEntities.BLOCK_ENTITIES.register(modBus);
        AzMenus.MENUS.register(modBus);
        AzSounds.SOUNDS.register(modBus);
        AzEffects.EFFECTS.register(modBus);
        AzAttributes.ATTRIBUTES.register(modBus);
        AzEntities.ENTITIES.register(modBus);
        AzParticles.PARTICLES.register(modBus);
        AzRecipes.RECIPE_TYPES.register(modBus);
        AzRecipes.RECIPE_SERIALIZERS.register(modBus);
        AzCreativeTabs.TABS.register(modBus);
        AzWorldgen.POOL_ELEMENTS.register(modBus);
        AzWorldgen.PROCESSORS.register(modBus);
        // These three receive the bus itself and do their own registration rather than exposing a
        // single deferred register.
        AzNuclear.init(modBus);
        AzPaint.init(modBus);
        AzMutants.init(modBus);
        // A COMMON config is loaded on both client and dedicated server.
        container.registerConfig(ModConfig.Type.COMMON, AzConfig.SPEC);
        RoboDogAnim.init();
        // Guarded by the physical side, so the client config screen class is touched only on a
        // client.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            AzConfigScreen.register(container);
        }
        // These handlers go on the mod bus, separate from the game-bus handlers found through
        // @EventBusSubscriber.
        modBus.addListener(AzEvents::onEntityAttributes);
        modBus.addListener(AzEvents::onAttributeModification);
        modBus.addListener(AzEvents::onRegisterCapabilities);
        modBus.addListener(AzEvents::onRegisterPayloads);
        LOG.info("[АЗЕОТРОП] Инициализация.");
    }

    /**
     * For example, id("burner") gives azeotrope:burner.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }
}
