package ru.zaldeto.azeotrope.client;

import com.mojang.blaze3d.platform.Window;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.CalculatePlayerTurnEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

import ru.zaldeto.azeotrope.item.CameraGear;
import ru.zaldeto.azeotrope.item.CameraItem;
import ru.zaldeto.azeotrope.photo.Lens;
import ru.zaldeto.azeotrope.photo.PhotoFormat;

/**
 * Zooms the view to the held camera's lens while the camera is raised in first person, easing in over a few ticks.
 *
 * <p>While raised the hand is hidden, mouse sensitivity follows the zoom, and Ctrl+wheel steps the tele lens
 * between 1× and {@link #TELE_MAX}.
 */
@EventBusSubscriber(modid = "azeotrope", value = Dist.CLIENT)
public final class ViewfinderZoom {

	/** Raise progress per tick: raising or lowering takes four ticks. */
	private static final float RAISE = 0.25f;

	/** Fraction of the remaining distance to the target field covered per tick. */
	private static final double FOLLOW = 0.45;

	/**
	 * Raise progress from 0 to 1, this tick and the one before, for interpolating between ticks.
	 */
	private static float raised, raisedO;

	/** Tangent of the vertical half-angle the lens fits to; NaN until the camera is first raised. */
	private static double lensTan = Double.NaN, lensTanO = Double.NaN;

	/** Tangent of the vertical half-angle of the view this frame. */
	private static double worldTan = Math.tan(Math.toRadians(35));

	/** Tele zoom factor, from 1 to {@link #TELE_MAX}; kept for the session. */
	private static double tele = 1.0;
	public static final double TELE_MAX = 2.0;

	/** One wheel step: an eighth of a doubling. */
	private static final double TELE_STEP = Math.pow(2.0, 1 / 8.0);

	private ViewfinderZoom() {
	}

	public static float raised(float partialTick) {
		return Mth.lerp(partialTick, raisedO, raised);
	}

	/** Whether the viewfinder is raised or still being lowered. */
	public static boolean active() {
		return raised > 0f || raisedO > 0f;
	}

	/**
	 * The tangent of the vertical half-angle of the view this frame.
	 */
	public static double tanV() {
		return worldTan;
	}

	/**
	 * The lens's field, with the tele zoom applied.
	 */
	public static double fov(Lens lens) {
		return lens == Lens.TELE ? lens.fov / tele : lens.fov;
	}

	/** The displayed lens name, with the zoom factor when the tele is zoomed in. */
	public static Component label(Lens lens) {
		if (lens != Lens.TELE || tele < 1.01) return lens.label();
		return Component.translatable("azeotrope.viewfinder.zoom", lens.label(),
				String.format(Locale.ROOT, "%.1f", tele).replace('.', ','));
	}

	/**
	 * The vertical tangent that fits the format's frame into a screen of the given aspect.
	 */
	public static double fit(Lens lens, PhotoFormat format, double aspect) {
		double frame = format.width / (double) format.height;
		// Fitting along the narrower of frame and screen keeps the whole frame on screen: on a
		// screen wider than the frame the height decides, otherwise the width does.
		return fov(lens) / Math.min(frame, aspect);
	}

	/**
	 * Half-width and half-height of the format's frame on screen, in window pixels.
	 */
	public static double[] half(Lens lens, PhotoFormat format, double tanV, double w, double h) {
		double tanH = tanV * (w / h);
		double aspect = format.height / (double) format.width;
		double f = fov(lens);
		// tanV here is the view's real field this frame, so the frame's size on screen follows the
		// zoom while it eases in.
		return new double[]{f / tanH * w / 2.0, f * aspect / tanV * h / 2.0};
	}

	@SubscribeEvent
	public static void onTick(ClientTickEvent.Post event) {
		var game = Minecraft.getInstance();
		raisedO = raised;
		lensTanO = lensTan;
		var camera = game.player == null ? ItemStack.EMPTY : Viewfinder.held(game);
		// Third person never raises the viewfinder, so the view keeps its zoom only in first
		// person.
		boolean up = !camera.isEmpty() && game.options.getCameraType().isFirstPerson();

		if (up) {
			var window = game.getWindow();
			// A window of zero height, as when minimised, falls back to 16:9 to keep the division
			// away from zero.
			double aspect = window.getHeight() > 0
					? window.getWidth() / (double) window.getHeight() : 16 / 9.0;
			double target = fit(CameraGear.lens(CameraGear.read(camera)), CameraItem.format(camera), aspect);
			// Any fresh raise, first or after a full lowering, jumps straight to the target so the
			// old lens does not ease in.
			if (Double.isNaN(lensTan) || raised <= 0f) {
				lensTan = lensTanO = target;  // freshly raised: start at the target
			} else {
				// Otherwise ease toward the target
				lensTan += (target - lensTan) * FOLLOW;
				// Snaps to the target once it is close enough, so the easing ends and does not go
				// on creeping forever.
				if (Math.abs(target - lensTan) < 1e-4) lensTan = target;
			}
		}

		raised = up ? Math.min(1f, raised + RAISE) : Math.max(0f, raised - RAISE);
	}

	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onFov(ViewportEvent.ComputeFov event) {
		// Only a field taken from the settings is replaced; a field changed by anything else is
		// left as it is.
		if (!event.usedConfiguredFov()) return;

		double game = Math.tan(Math.toRadians(event.getFOV()) / 2.0);
		float b = Mth.clamp((float) Mth.lerp(event.getPartialTick(), raisedO, raised), 0f, 1f);
		double t = game;
		if (b > 0f && !Double.isNaN(lensTan)) {
			double lens = Mth.lerp(event.getPartialTick(), lensTanO, lensTan);
			double s = b * b * (3 - 2 * b);  // smoothstep of the raise
			t = Math.exp(Mth.lerp(s, Math.log(game), Math.log(lens)));  // interpolated in log space, so apparent sizes change evenly
			event.setFOV(Math.toDegrees(2.0 * Math.atan(t)));
		}
		// Written even when not raised, so tanV and the sensitivity scaling always see the field
		// actually used.
		worldTan = t;
	}

	/**
	 * Scales mouse sensitivity by the cube root of the view's zoom relative to the configured field.
	 */
	@SubscribeEvent
	public static void onTurn(CalculatePlayerTurnEvent event) {
		if (!active()) return;
		var game = Minecraft.getInstance();
		double settings = Math.tan(Math.toRadians(game.options.fov().get()) / 2.0);
		double k = worldTan / settings;
		// Undoes the game's sensitivity mapping (s·0.6 + 0.2), scales by the cube root of the zoom
		// and maps back; with k at 1 the sensitivity stays the same.
		double base = event.getMouseSensitivity() * 0.6 + 0.2;
		event.setMouseSensitivity((Math.cbrt(k) * base - 0.2) / 0.6);
	}

	/** Ctrl+wheel with the tele lens: steps the zoom, clamped between 1× and {@link #TELE_MAX}. */
	@SubscribeEvent
	public static void onScroll(InputEvent.MouseScrollingEvent event) {
		if (!active() || !Screen.hasControlDown() || event.getScrollDeltaY() == 0) return;
		var game = Minecraft.getInstance();
		var camera = game.player == null ? ItemStack.EMPTY : Viewfinder.held(game);
		if (camera.isEmpty() || CameraGear.lens(CameraGear.read(camera)) != Lens.TELE) return;
		double next = tele * (event.getScrollDeltaY() > 0 ? TELE_STEP : 1 / TELE_STEP);
		tele = Mth.clamp(next, 1.0, TELE_MAX);
		// Repeated steps pile up float error; snapping at the ends lets eight steps land exactly
		// on 1× and 2×.
		if (Math.abs(tele - TELE_MAX) < 1e-6) tele = TELE_MAX;
		else if (Math.abs(tele - 1.0) < 1e-6) tele = 1.0;
		// Cancelled so the wheel does not also change the hotbar slot.
		event.setCanceled(true);
	}

	/**
	 * Hides the hand while the viewfinder is up.
	 */
	@SubscribeEvent
	public static void onHand(RenderHandEvent event) {
		if (active()) event.setCanceled(true);
	}
}
