/*
 * Registers the client-side renderers, model layer definitions and one particle provider on the
 * NeoForge client event bus. Eight mutant types reuse the vanilla renderers through small
 * subclasses. Each subclass bakes the matching vanilla layer, builds a fresh vanilla model from it
 * and adds a GrowthLayer that gets the same baked root plus a name string. The two crust entity
 * types get dedicated renderers. Their model layers are registered separately under each
 * renderer's LAYER key, which is the key bakeLayer needs to find them.
 */
package ru.zaldeto.azeotrope.client.mutant;

import java.util.function.Function;

import net.minecraft.client.model.ChickenModel;
import net.minecraft.client.model.CowModel;
import net.minecraft.client.model.CreeperModel;
import net.minecraft.client.model.PigModel;
import net.minecraft.client.model.SheepModel;
import net.minecraft.client.model.SkeletonModel;
import net.minecraft.client.model.SpiderModel;
import net.minecraft.client.model.ZombieModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.ChickenRenderer;
import net.minecraft.client.renderer.entity.CowRenderer;
import net.minecraft.client.renderer.entity.CreeperRenderer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.PigRenderer;
import net.minecraft.client.renderer.entity.SheepRenderer;
import net.minecraft.client.renderer.entity.SkeletonRenderer;
import net.minecraft.client.renderer.entity.SpiderRenderer;
import net.minecraft.client.renderer.entity.ZombieRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

import ru.zaldeto.azeotrope.entity.mutant.MutantSkeleton;
import ru.zaldeto.azeotrope.entity.mutant.MutantSpider;
import ru.zaldeto.azeotrope.registry.AzMutants;

/**
 * Renderers for the mutants: each one draws with the stock vanilla model and layers the growth-stage
 * overlay on top.
 */
@EventBusSubscriber(modid = "azeotrope", value = Dist.CLIENT)
public final class MutantClient {
    /**
     * Private because the class only holds static event handlers and renderer types; it is never
     * instantiated.
     */
    private MutantClient() {}

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The eight mutant renderers go through put, which adapts a wildcard-typed renderer
        // factory to this entity type.
        put(event, AzMutants.ZOMBIE.get(), Zombie::new);
        put(event, AzMutants.SKELETON.get(), Skeleton::new);
        put(event, AzMutants.SPIDER.get(), Spider::new);
        put(event, AzMutants.CREEPER.get(), Creeper::new);
        put(event, AzMutants.COW.get(), Cow::new);
        put(event, AzMutants.PIG.get(), Pig::new);
        put(event, AzMutants.SHEEP.get(), Sheep::new);
        put(event, AzMutants.CHICKEN.get(), Chicken::new);
        // The crust renderers are passed straight to the event, without the cast that put
        // performs.
        event.registerEntityRenderer(AzMutants.CRUST_WALKER.get(), CrustWalkerRenderer::new);
        event.registerEntityRenderer(AzMutants.CRUST_SHARD.get(), CrustShardRenderer::new);
    }

    @SubscribeEvent
    public static void onRegisterLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Each LAYER key gets its mesh factory here, so that bakeLayer can resolve
        // CrustWalkerRenderer.LAYER and CrustShardRenderer.LAYER when the renderers are built.
        event.registerLayerDefinition(CrustWalkerRenderer.LAYER, CrustWalkerRenderer.Model::create);
        event.registerLayerDefinition(CrustShardRenderer.LAYER, CrustShardRenderer.Model::create);
    }

    @SubscribeEvent
    public static void onRegisterParticles(RegisterParticleProvidersEvent event) {
        // The spore type is registered with a sprite set, so its provider is constructed from the
        // sprites loaded for that particle.
        event.registerSpriteSet(AzMutants.SPORE.get(), SporeParticle.Provider::new);
    }

    private static <T extends Entity> void put(
            EntityRenderersEvent.RegisterRenderers event,
            EntityType<T> type,
            Function<EntityRendererProvider.Context, ? extends EntityRenderer<?>> factory) {
        // The renderer returned by the factory is cast to EntityRenderer<T> so that it fits
        // registerEntityRenderer for this type. Because of erasure, the cast is not checked at
        // runtime.
        event.registerEntityRenderer(type, ctx -> (EntityRenderer<T>) factory.apply(ctx));
    }

    static final class Zombie extends ZombieRenderer {
        Zombie(EntityRendererProvider.Context ctx) {
            super(ctx);
            // The super constructor has already set up a model and layers; this bakes the vanilla
            // zombie layer once, and the result is reused below.
            var root = ctx.bakeLayer(ModelLayers.ZOMBIE);
            // Replaces the inherited model with one built from the root baked just above.
            this.model = new ZombieModel<>(root);
            // The overlay receives the same baked root as the model, plus the name string
            // "zombie".
            this.addLayer(new GrowthLayer<>(this, root, "zombie"));
        }
    }

    static final class Skeleton extends SkeletonRenderer<MutantSkeleton> {
        Skeleton(EntityRendererProvider.Context ctx) {
            super(ctx);
            // This follows the zombie pattern with the skeleton layer; the renderer is typed to
            // MutantSkeleton, which is why it goes through put.
            var root = ctx.bakeLayer(ModelLayers.SKELETON);
            this.model = new SkeletonModel<>(root);
            this.addLayer(new GrowthLayer<>(this, root, "skeleton"));
        }
    }

    static final class Spider extends SpiderRenderer<MutantSpider> {
        Spider(EntityRendererProvider.Context ctx) {
            super(ctx);
            // This follows the same pattern with the spider layer; the renderer is typed to
            // MutantSpider.
            var root = ctx.bakeLayer(ModelLayers.SPIDER);
            this.model = new SpiderModel<>(root);
            this.addLayer(new GrowthLayer<>(this, root, "spider"));
        }
    }

    static final class Creeper extends CreeperRenderer {
        Creeper(EntityRendererProvider.Context ctx) {
            super(ctx);
            var root = ctx.bakeLayer(ModelLayers.CREEPER);
            this.model = new CreeperModel<>(root);
            this.addLayer(new GrowthLayer<>(this, root, "creeper"));
        }
    }

    static final class Cow extends CowRenderer {
        Cow(EntityRendererProvider.Context ctx) {
            super(ctx);
            var root = ctx.bakeLayer(ModelLayers.COW);
            this.model = new CowModel<>(root);
            this.addLayer(new GrowthLayer<>(this, root, "cow"));
        }
    }

    static final class Pig extends PigRenderer {
        Pig(EntityRendererProvider.Context ctx) {
            super(ctx);
            var root = ctx.bakeLayer(ModelLayers.PIG);
            this.model = new PigModel<>(root);
            this.addLayer(new GrowthLayer<>(this, root, "pig"));
        }
    }

    static final class Sheep extends SheepRenderer {
        Sheep(EntityRendererProvider.Context ctx) {
            super(ctx);
            var root = ctx.bakeLayer(ModelLayers.SHEEP);
            this.model = new SheepModel<>(root);
            this.addLayer(new GrowthLayer<>(this, root, "sheep"));
        }
    }

    static final class Chicken extends ChickenRenderer {
        Chicken(EntityRendererProvider.Context ctx) {
            super(ctx);
            var root = ctx.bakeLayer(ModelLayers.CHICKEN);
            this.model = new ChickenModel<>(root);
            // Chicken is the last of the eight; each one differs only in its vanilla layer, model
            // class and overlay name.
            this.addLayer(new GrowthLayer<>(this, root, "chicken"));
        }
    }
}
