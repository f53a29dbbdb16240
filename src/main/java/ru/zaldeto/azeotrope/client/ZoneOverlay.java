package ru.zaldeto.azeotrope.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

import ru.zaldeto.azeotrope.world.Protection;

/**
 * The zone overlay: how you feel inside the toxic field.
 *
 * <p>Drawn on {@code RenderGuiEvent.Post}.
 *
 * <p>Two layers: a flat wash and a darkening ring at the screen edge, so
 * intensity reads even when you stand still. Both ride the same smoothed
 * strength, weighted by the player's protection.
 */
@EventBusSubscriber(modid = "azeotrope", value = Dist.CLIENT)
public final class ZoneOverlay
{
    /** Violet overlay tint (RGB). */
    private static final int TINT = 0x8A4FD8;

    /** PPM at which the overlay begins to show at all. */
    private static final int FROM = 2500;
    /** PPM at which it is fully present. */
    private static final int FULL = 10000;

    /** Maximum alpha of the flat full-screen wash. */
    private static final float CENTRE_MAX = 0.34f;
    /** Maximum alpha at the very screen edge. */
    private static final float EDGE_MAX = 0.86f;

    /** Smoothed strength, so the overlay eases in rather than cutting. */
    private static float strength = 0f;

    private ZoneOverlay() {}

    /** Draws the vignette and edge tint for the current field strength. */
    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event)
    {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.options.hideGui) return;
        // Strength is reset rather than eased out, so leaving creative or spectator mode never
        // shows leftover tint.
        if (mc.player.isCreative() || mc.player.isSpectator()) { strength = 0f; return; }

        // Chase the target instead of snapping: entering the field drifts in.
        float target = target(mc);
        // Eases 6% of the gap per rendered frame, then snaps to the target within 0.004.
        strength += (target - strength) * 0.06f;
        if (Math.abs(target - strength) < 0.004f) strength = target;
        if (strength <= 0.01f) return;

        GuiGraphics g = event.getGuiGraphics();
        int w = g.guiWidth();
        int h = g.guiHeight();

        // ---- Edge darkening: a cheap banded vignette ----
        // Several translucent rims inset from each edge read as a gradient.
        int rings = 8;
        for (int i = 0; i < rings; i++)
        {
            // t falls from 1 at ring 0 to 1/8 at ring 7. Squaring it makes the inner rims fade
            // quickly; for example, ring 4 has t = 0.5 and a quarter of the edge alpha.
            float t = (float) (rings - i) / rings; // 1 at the edge, →0 toward centre
            int alpha = (int) (EDGE_MAX * 255f * strength * t * t);
            // Rims this faint are skipped to save fills.
            if (alpha <= 2) continue;

            // The alpha goes in the top byte with the RGB tint below it, giving the ARGB value
            // that fill expects.
            int colour = (Math.min(255, alpha) << 24) | (TINT & 0x00FFFFFF);

            // Inset grows with i, pushing each rim toward the centre.
            int inset = (int) (Math.min(w, h) * 0.06f * i);
            int band = Math.max(1, h / 40);

            // Top, bottom, left, right — four cheap fills per ring.
            g.fill(0, inset, w, inset + band, colour);
            g.fill(0, h - inset - band, w, h - inset, colour);
            g.fill(inset, 0, inset + Math.max(1, w / 40), h, colour);
            g.fill(w - inset - Math.max(1, w / 40), 0, w - inset, h, colour);
        }

        // ---- Flat full-screen wash so deep inside still feels poisoned ----
        int washAlpha = (int) (CENTRE_MAX * 255f * strength);
        if (washAlpha > 2)
        {
            g.fill(0, 0, w, h, (Math.min(255, washAlpha) << 24) | (TINT & 0x00FFFFFF));
        }
    }

    /** @return the target overlay strength for the current PPM. */
    private static float target(Minecraft mc)
    {
        int raw = ZoneFog.rawPpm();
        // With no reading from the server, the overlay target is zero.
        if (raw <= 0 || mc.player == null) return 0f;

        // Weight the strength by how protected the player is.
        int effective = Protection.effective(mc.player, raw);

        if (effective < FROM) return 0f;
        // Maps 2500..10000 effective PPM to 0..1. For example, 6250 gives a strength of 0.5.
        return Math.min(1f, (effective - FROM) / (float) (FULL - FROM));
    }
}
