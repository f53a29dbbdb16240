package ru.zaldeto.azeotrope.client;

import net.minecraft.client.Minecraft;
import net.minecraft.tags.FluidTags;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * Zone 3: toxic fog.
 *
 * <p>This owns fog <em>density</em> and colour: view distance collapses and
 * the fog tints toward a gas colour as PPM rises.
 *
 * <p>The class is deliberately stateful: density chases its target each frame
 * so entering or leaving the zone is a drift, never a cut.
 */
@EventBusSubscriber(modid = "azeotrope", value = Dist.CLIENT)
public final class ZoneFog
{
    /** PPM at which fog begins to read at all. */
    private static final int VISIBLE_FROM = 1000;
    /** PPM at which it is fully opaque haze. */
    private static final int FULL_AT = 4000;

    /** Density the fog starts at once it becomes visible. */
    private static final float FLOOR = 0.45f;

    /** The last PPM reported by the server, driving density. */
    private static int ppm = 0;

    /** Smoothed 0..1 density actually applied this frame. */
    private static float density = 0f;

    private ZoneFog() {}

    /** Sets the latest server-reported PPM. */
    public static void update(int newPpm)
    {
        // The server value is applied at once; smoothing happens only in the density, not in the
        // PPM.
        ppm = newPpm;
    }

    /** @return the latest server-reported PPM, for {@link ZoneOverlay}. */
    public static int rawPpm()
    {
        return ppm;
    }

    /** @return the density the world should be at for the current PPM. */
    private static float target()
    {
        if (ppm < VISIBLE_FROM) return 0f;
        // Maps 1000..4000 PPM to t in 0..1. For example, 2500 PPM gives t = 0.5 and a density of
        // 0.45 + 0.55 × 0.5 = 0.725.
        float t = (ppm - VISIBLE_FROM) / (float) (FULL_AT - VISIBLE_FROM);
        // Density jumps from 0 to the 0.45 floor at the threshold rather than ramping up from
        // zero.
        return FLOOR + (1f - FLOOR) * Math.min(1f, t);
    }

    /**
     * Advances the smoothed density toward its target. Called by both fog
     * events, so it steps once per event.
     */
    private static void advance()
    {
        float goal = target();
        // Each call closes 4% of the remaining gap, so the approach is exponential and its speed
        // depends on how often the events fire.
        density += (goal - density) * 0.04f;
        // Snaps to the goal once the gap is under 0.002, so density can reach exactly 0 and the
        // fog handlers stop acting.
        if (Math.abs(goal - density) < 0.002f) density = goal;
    }

    /** @return the colour channel mixed toward the tint by the current density. */
    private static float mix(float base, float tint)
    {
        return base + (tint - base) * density;
    }

    /**
     * The haze colour: blends toward violet and darkens the green channel.
     *
     * <p>Skipped while the player's eyes are in water or lava.
     */
    @SubscribeEvent
    public static void onFogColour(ViewportEvent.ComputeFogColor event)
    {
        advance();
        if (density <= 0.01f || underAir()) return;

        event.setRed(mix(event.getRed(), 0.36f));
        // The green channel is never raised by the mix, and it is then darkened by up to 70% at
        // full density.
        event.setGreen(Math.min(event.getGreen(), mix(event.getGreen(), 0.06f)) * (1f - 0.7f * density));
        event.setBlue(mix(event.getBlue(), 0.52f));
    }

    /** Pulls the view distance in as the zone thickens. */
    @SubscribeEvent
    public static void onFogRange(ViewportEvent.RenderFog event)
    {
        advance();
        if (density <= 0.01f || underAir()) return;

        // Far plane draws in; near plane is capped at one block.
        float far = 80f - 60f * density;
        float near = 1f;

        event.setNearPlaneDistance(Math.min(event.getNearPlaneDistance(), near));
        event.setFarPlaneDistance(Math.min(event.getFarPlaneDistance(), far));
        // The event must be cancelled for the changed plane distances to take effect.
        event.setCanceled(true);
    }

    /**
     * @return whether the player's eyes are in water or lava.
     */
    private static boolean underAir()
    {
        Minecraft mc = Minecraft.getInstance();
        return mc.player != null
                && (mc.player.isEyeInFluid(FluidTags.WATER) || mc.player.isEyeInFluid(FluidTags.LAVA));
    }
}
