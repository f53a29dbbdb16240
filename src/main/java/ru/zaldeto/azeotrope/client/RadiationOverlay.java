package ru.zaldeto.azeotrope.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.registry.AzEffects;

/**
 * Darkening toward the edges of the view while the player has the radiation effect.
 */
@EventBusSubscriber(modid = "azeotrope", value = Dist.CLIENT)
public final class RadiationOverlay {

    private static final ResourceLocation TEXTURE =
            Azeotrope.id("textures/gui/radiation_vignette.png");
    private static final int SIZE = 128;

    /** Who was watching last time, so that logging in again doesn't fade in from the last dose. */
    private static LocalPlayer viewer;
    private static float previous;
    private static float opacity;

    private RadiationOverlay() {}

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        LocalPlayer me = Minecraft.getInstance().player;
        // A new or absent player resets the fade, so a dose is not carried over from a previous
        // session.
        if (viewer != me) {
            viewer = me;
            opacity = 0;
        }
        // The value from the last tick is kept so rendering can interpolate between ticks.
        previous = opacity;
        MobEffectInstance effect = me != null && me.isAlive()
                ? me.getEffect(AzEffects.RADIATION) : null;

        /* Darker with each level of the effect, up to the third. */
        float target = effect == null ? 0.0f : 0.18f + 0.13f * Math.min(2, effect.getAmplifier());

        /* Eased toward the target a little each tick, fading in and out at the same rate. */
        opacity = Mth.approach(opacity, target, 0.018f);
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void render(RenderGuiEvent.Pre event) {
        Minecraft minecraft = Minecraft.getInstance();
        // Drawn only for the player the tick handler tracks, so a stale opacity never shows for
        // someone else.
        if (minecraft.player == null || minecraft.player != viewer
                || minecraft.options.hideGui) {
            return;
        }

        float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        float alpha = Mth.lerp(partial, previous, opacity);
        // Below this the vignette is invisible; skipping it saves the blend state changes.
        if (alpha < 5e-3f) return;

        GuiGraphics g = event.getGuiGraphics();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // The colour is reset straight after the blit; left set, the tint would dim everything
        // drawn after it.
        g.setColor(1f, 1f, 1f, alpha);
        g.blit(TEXTURE, 0, 0, g.guiWidth(), g.guiHeight(), 0, 0, SIZE, SIZE, SIZE, SIZE);
        g.setColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
    }
}
