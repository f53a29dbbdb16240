package ru.zaldeto.azeotrope.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

import ru.zaldeto.azeotrope.registry.AzEffects;

/**
 * A slow blink over the game while the player is unconscious: the view closes
 * towards a dark sliver, lingers, opens, and closes again. The weaker the
 * player, the longer the eye stays shut and the shorter the eye-open spells
 * between blinks.
 */
@EventBusSubscriber(modid = "azeotrope", value = Dist.CLIENT)
public final class UnconsciousOverlay {

    // Timings are in ticks; the mid-point lingering eyes-shut stretch depends
    // on the player's health and is filled in per frame.
    private static final float CLOSE = 4f;
    private static final float OPEN = 7f;

    private UnconsciousOverlay() {}

    /**
     * Draws the eyelids as plain full-width bands over the whole GUI.
     */
    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || !player.hasEffect(AzEffects.UNCONSCIOUS)) {
            return;
        }

        // Health as a fraction clamped to 0..1. Max(1, ...) keeps a zero max health from dividing
        // by zero.
        float health = Math.max(0f, Math.min(1f,
                player.getHealth() / Math.max(1f, player.getMaxHealth())));
        // The partial tick makes the lids move smoothly between ticks.
        float timer = player.tickCount + event.getPartialTick().getGameTimeDeltaPartialTick(false);
        float shut = closure(timer, health);
        if (shut <= 0.003f) {
            return;
        }

        GuiGraphics g = event.getGuiGraphics();
        int w = g.guiWidth();
        int h = g.guiHeight();
        // Each lid covers up to half the height. At shut 1 the two lids meet and the screen is
        // black.
        int lid = Math.round(h / 2f * shut);

        // Solid lids, with a soft edge that narrows as the eye shuts.
        g.fill(0, 0, w, lid, 0xFF000000);
        g.fill(0, h - lid, w, h, 0xFF000000);

        // At shut 0.5 with a height of 240, the edge is round(240 * 0.08 * 0.5) = 10 pixels, and
        // never less than 2.
        int soft = Math.max(2, Math.round(h * 0.08f * (1f - shut)));
        // The gradients stop at the midline so the upper and lower edges never overlap.
        if (lid < h / 2) {
            g.fillGradient(0, lid, w, Math.min(h / 2, lid + soft), 0xFF000000, 0x00000000);
            g.fillGradient(0, Math.max(h / 2, h - lid - soft), w, h - lid, 0x00000000, 0xFF000000);
        }
    }

    /**
     * How far the eye is shut, 0 (open) to 1 (closed). Blinks every 200 ticks at
     * full health and, at zero, as often as one full blink allows.
     */
    static float closure(float time, float health) {
        // At health 1 this gives shut 6, cycle 17 and period 200. At health 0.5 it gives 23, 34
        // and 115. At health 0 it gives 40 and 51, and the period is held at 51 by the cycle.
        float shut = 6f + 34f * (1f - health);        // 6..40 ticks with the lid down
        float cycle = CLOSE + shut + OPEN;            // one lid's full journey
        float period = Math.max(cycle, 30f + 170f * health); // never faster than it can close
        float t = time % period;

        if (t < CLOSE) return smooth(t / CLOSE);                                // lid coming down
        if (t < CLOSE + shut) return 1f;                                        // eye clamped shut
        if (t < cycle) return smooth(1f - (t - CLOSE - shut) / OPEN);           // lid rising
        return 0f;                                                              // between blinks
    }

    /**
     * Smoothstep: 0 maps to 0 and 1 maps to 1, with zero slope at both ends.
     */
    private static float smooth(float x) {
        return x * x * (3f - 2f * x);
    }
}
