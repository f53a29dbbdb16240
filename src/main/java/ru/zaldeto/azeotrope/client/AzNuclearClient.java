/*
 * Wires the nuclear content into the client when the matching events fire. It binds the fission
 * menu type to FissionScreen, and during client setup it puts both distilled-water fluids on the
 * translucent render layer. It also attaches sprite-set providers to the three blast particle
 * types and the fallout haze particle.
 */
package ru.zaldeto.azeotrope.client;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

import ru.zaldeto.azeotrope.client.screen.FissionScreen;
import ru.zaldeto.azeotrope.registry.AzFluids;
import ru.zaldeto.azeotrope.registry.AzNuclear;
import ru.zaldeto.azeotrope.registry.AzParticles;

/** Клиентская часть ядерки: экран деления, слой рендера дистиллята и частицы взрыва */
@EventBusSubscriber(modid = "azeotrope", value = Dist.CLIENT)
public final class AzNuclearClient {

    private AzNuclearClient() {
    }

    @SubscribeEvent
    public static void onRegisterScreens(RegisterMenuScreensEvent event) {
        // The factory runs each time the server opens a menu of this type and builds a new screen
        // around it.
        event.register(AzNuclear.FISSION_MENU.get(),
                (menu, inventory, title) -> new FissionScreen(menu, inventory, title));
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Client setup can run off the main thread, so the render-layer changes are queued with
        // enqueueWork to run on it.
        event.enqueueWork(() -> {
            // прозрачные материалы рендерятся отдельным слоем — источник и текучка тоже
            ItemBlockRenderTypes.setRenderLayer(AzFluids.DISTILLED_WATER.get(), RenderType.translucent());
            // The flowing fluid is a separate registry entry, so it needs its own layer or it
            // would render opaque next to translucent source blocks.
            ItemBlockRenderTypes.setRenderLayer(AzFluids.DISTILLED_WATER_FLOWING.get(), RenderType.translucent());
        });
    }

    @SubscribeEvent
    public static void onRegisterParticles(RegisterParticleProvidersEvent event) {
        // Each record constructor fits the sprite-set provider factory, and each record fixes one
        // Kind for its particle type.
        event.registerSpriteSet(AzNuclear.BLAST_FIRE.get(), BlastParticle.Fire::new);
        event.registerSpriteSet(AzNuclear.BLAST_SMOKE.get(), BlastParticle.Smoke::new);
        event.registerSpriteSet(AzNuclear.BLAST_DUST.get(), BlastParticle.Dust::new);
        event.registerSpriteSet(AzParticles.FALLOUT_HAZE.get(), FalloutHazeParticle.Provider::new);
    }
}
