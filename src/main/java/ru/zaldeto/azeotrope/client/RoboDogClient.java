package ru.zaldeto.azeotrope.client;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RenderLivingEvent;

import ru.zaldeto.azeotrope.client.geckolib.RoboDogRenderer;
import ru.zaldeto.azeotrope.registry.AzItems;
import ru.zaldeto.azeotrope.story.RoboDog;

/** Registers the robo-dog renderer and the colours of its spawn egg. Client only. */
@EventBusSubscriber(modid = "azeotrope", value = Dist.CLIENT)
public final class RoboDogClient {

    /* Kept so the render hook can reach the geo renderer it delegates to. */
    private static RoboDogRenderer renderer;

    private RoboDogClient() {
    }

    @SubscribeEvent
    public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        // The renderer is rebuilt on each reload of entity renderers, with that reload's context.
        renderer = new RoboDogRenderer(event.getContext());
    }

    @SubscribeEvent
    public static void onItemColours(RegisterColorHandlersEvent.Item event) {
        // Layer 0 takes the vanilla wolf egg's base colour, so the egg reads as a kind of wolf.
        int base = ((SpawnEggItem) Items.WOLF_SPAWN_EGG).getColor(0);
        int stripe = 0xE8A24C;
        // Colours are returned as RGB, so full alpha is added or the egg would draw transparent.
        event.register((stack, i) -> 0xFF000000 | (i == 0 ? base : stripe),
                AzItems.ROBO_DOG_EGG.get());
    }

    /**
     * Draws a wolf that is a robo-dog with the geo renderer and cancels the vanilla wolf.
     */
    @SubscribeEvent
    public static void onRenderLiving(RenderLivingEvent.Pre<?, ?> event) {
        // Until renderers have been built nothing is cancelled, and the vanilla wolf is drawn
        // instead.
        if (renderer == null) {
            return;
        }
        if (event.getEntity() instanceof Wolf wolf
                && RoboDog.is(wolf)) {
            event.setCanceled(true);
            float partialTick = event.getPartialTick();
            // rotLerp interpolates the body yaw across the 360 degree wrap rather than spinning
            // the long way round.
            float yaw = Mth.rotLerp(partialTick, wolf.yRotO, wolf.getYRot());
            renderer.render(wolf, yaw, partialTick, event.getPoseStack(),
                    event.getMultiBufferSource(), event.getPackedLight());
        }
    }
}
