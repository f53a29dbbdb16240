package ru.zaldeto.azeotrope.client;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.GlStateBackup;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

import ru.zaldeto.azeotrope.item.CameraGear;
import ru.zaldeto.azeotrope.item.CameraItem;
import ru.zaldeto.azeotrope.photo.Filter;
import ru.zaldeto.azeotrope.photo.Lens;
import ru.zaldeto.azeotrope.photo.PhotoFormat;

/**
 * The overlay of a raised camera: everything outside the frame the photo will hold is masked, the frame gets a
 * grid of thirds, corner marks and a bar with the camera's settings, the world is tinted through the fitted
 * filter, and the shutter shows as a short dark flash over the frame.
 */
@EventBusSubscriber(modid = "azeotrope", value = Dist.CLIENT)
public final class Viewfinder {

	private static final int PAD = 5;
	private static final int ROW = 11;

	private static final int MASK = 0xC00A_0A0C;  // darkens everything outside the frame
	private static final int EDGE = 0x66E8_E4D8;  // the line where the world stops
	private static final int FRAME = 0xFFE8_E4D8;
	private static final int SHADOW = 0x9900_0000;
	private static final int GRID = 0x30E8_E4D8;
	private static final int TEXT = 0xFFE8_E4D8;
	private static final int DIM = 0xFFA8_A396;
	private static final int READY = 0xFF7D_D87A;  // shooter can release shutter
	private static final int WAIT = 0xFFE3_A23C;  // cooling down between frames
	private static final int EMPTY = 0xFFD6_4A3A;  // something blocks the next capture
	private static final long SHUTTER_MS = 170;  // duration of the shutter flash
	/**
	 * Starts one flash length in the past so that no flash shows before the first shutter.
	 */
	private static long shutterAt = -SHUTTER_MS;
	/** Last gear read, kept for while no camera is in hand and the overlay is still fading out. */
	private static Lens lastLens = Lens.NORMAL;
	private static PhotoFormat lastFormat = PhotoFormat.SQUARE;
	private static Filter lastFilter = Filter.NONE;

	private Viewfinder() {
	}

	/** Starts the shutter flash over the frame. */
	public static void shutter() {
		shutterAt = Util.getMillis();
	}

	/** Hides the crosshair while the viewfinder is up. */
	@SubscribeEvent
	public static void onLayer(RenderGuiLayerEvent.Pre event) {
		if (ViewfinderZoom.active() && VanillaGuiLayers.CROSSHAIR.equals(event.getName())) {
			event.setCanceled(true);
		}
	}

	/**
	 * Tints the world with the camera's filter while the viewfinder is raised; skipped during a capture.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onRenderLevel(RenderLevelStageEvent event) {
		// Lowest priority, so the tint goes over whatever else is drawn after the level; a capture
		// skips it so the photo keeps its own colours.
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL || CameraCapture.isCapturing()) return;

		var game = Minecraft.getInstance();
		float raised = ViewfinderZoom.raised(event.getPartialTick().getGameTimeDeltaPartialTick(true));  // the tint grows in with the raise
		if (game.player == null || raised <= 0f) return;
		var camera = held(game);
		if (!camera.isEmpty()) lastFilter = CameraGear.filter(CameraGear.read(camera));

		if (lastFilter.tinted()) tint(lastFilter, raised);
	}

	@SubscribeEvent
	public static void onRenderGui(RenderGuiEvent.Pre event) {
		var game = Minecraft.getInstance();
		if (game.player == null) return;

		float b = ViewfinderZoom.raised(event.getPartialTick().getGameTimeDeltaPartialTick(true));
		if (b <= 0f) return;

		var camera = held(game);
		var gear = camera.isEmpty() ? null : CameraGear.read(camera);
		if (gear != null) {  // without a camera in hand, keep the last gear
			lastFormat = CameraItem.format(camera);
			lastLens = CameraGear.lens(gear);
		}

		var graphics = event.getGuiGraphics();
		if (game.options.hideGui) return;  // F1: the viewfinder is part of the interface, not of the shot

		int sw = graphics.guiWidth();
		int sh = graphics.guiHeight();
		// The frame's half-sizes in window pixels, converted to GUI pixels
		var window = game.getWindow();
		double scale = window.getGuiScale();
		double[] half = ViewfinderZoom.half(lastLens, lastFormat, ViewfinderZoom.tanV(), window.getWidth(), window.getHeight());
		double cxf = sw / 2.0, cyf = sh / 2.0;
		int x0 = Math.max(0, (int) Math.round(cxf - half[0] / scale));
		int x1 = Math.min(sw, (int) Math.round(cxf + half[0] / scale));
		// x0..x1 and y0..y1 are clamped to the screen, so a frame wider or taller than the view
		// fills it and the mask strips on that side come out empty.
		int y0 = Math.max(0, (int) Math.round(cyf - half[1] / scale));
		int y1 = Math.min(sh, (int) Math.round(cyf + half[1] / scale));

		// The mask around the frame, then an edge line on each side not cut off by the screen
		graphics.fill(0, 0, sw, y0, fade(MASK, b));
		graphics.fill(0, y1, sw, sh, fade(MASK, b));
		graphics.fill(0, y0, x0, y1, fade(MASK, b));
		graphics.fill(x1, y0, sw, y1, fade(MASK, b));
		// Edge lines are drawn one pixel outside the frame, so they sit on the mask and never
		// cover the picture area.
		if (x0 > 0) graphics.fill(x0 - 1, y0, x0, y1, fade(EDGE, b));
		if (x1 < sw) graphics.fill(x1, y0, x1 + 1, y1, fade(EDGE, b));
		if (y0 > 0) graphics.fill(x0, y0 - 1, x1, y0, fade(EDGE, b));
		if (y1 < sh) graphics.fill(x0, y1, x1, y1 + 1, fade(EDGE, b));

		thirds(graphics, x0, y0, x1, y1, b);

		// Corner legs are an eighth of the frame's shorter side, kept between 8 and 16 GUI pixels;
		// a 240-pixel-tall frame gets 16, an 80-pixel one gets 10.
		int leg = Math.max(8, Math.min(16, Math.min(x1 - x0, y1 - y0) / 8));
		corners(graphics, x0 + PAD, y0 + PAD, x1 - PAD, y1 - PAD, leg, b);
		centre(graphics, sw / 2, sh / 2, b);
		// The bar needs the gear read this frame, so it is skipped while fading out without a
		// camera; below 0.15 raise it would only flicker in.
		if (gear != null && b > 0.15f) info(graphics, game, camera, gear, x0 + PAD + 4, y0 + PAD + 4, x1 - PAD - 4, y0, b);

		long since = Util.getMillis() - shutterAt;  // the shutter: a dark flash over the frame, fading out
		if (since >= 0 && since < SHUTTER_MS) {
			// Quadratic fade from full to none over SHUTTER_MS: at half time t is 0.5 and the
			// alpha is 56 of 255.
			float t = 1f - since / (float) SHUTTER_MS;
			// Alpha only, colour bits zero: a black flash whose strength sits in the top byte.
			graphics.fill(x0, y0, x1, y1, ((int) (t * t * 224f)) << 24);
		}
	}

	/**
	 * The state bar: what's in the camera, and what stands in the way of the next frame — one glance.
	 */
	private static void info(GuiGraphics graphics, Minecraft game, ItemStack camera, SimpleContainer gear,
							 int left, int top, int right, int frameTop, float b) {
		Component format = lastFormat.label();
		Component lens = ViewfinderZoom.label(lastLens);
		Component filter = lastFilter.label();
		// Slot 2 of the gear container holds the paper sheets.
		int sheets = gear.getItem(2).getCount();
		boolean analog = CameraItem.analog(camera);
		Component paper = Component.translatable("azeotrope.viewfinder.sheets", sheets);
		Component memory = analog ? Component.empty() : CameraItem.memoryShort(camera, gear);
		var blocked = CameraItem.captureProblem(gear, analog) != null;
		// Red if a capture is blocked, amber while on cooldown, green when ready
		int dot = blocked ? EMPTY
				: game.player.getCooldowns().isOnCooldown(camera.getItem()) ? WAIT : READY;

		int gap = 6;
		int leftW = Math.max(game.font.width(format) + gap + game.font.width(lens), 9 + game.font.width(filter));
		int rightW = Math.max(7 + game.font.width(paper), game.font.width(memory));
		// The columns stack when they don't fit side by side
		boolean stacked = left + leftW + 10 > right - rightW;
		int rows = stacked ? 4 : 2;
		int bar = rows * ROW + 6;
		// The gradient starts at the frame's top edge, not at the text, so it covers the padding
		// above the first row too.
		graphics.fillGradient(left - PAD - 4, frameTop, right + PAD + 4, top + bar, fade(0x8000_0000, b), 0x0000_0000);

		// Format and lens
		graphics.drawString(game.font, format, left, top, fade(TEXT, b), true);
		graphics.drawString(game.font, lens, left + game.font.width(format) + gap, top, fade(DIM, b), true);
		// Filter swatch and name
		swatch(graphics, lastFilter, left, top + ROW + 1, b);
		// The filter name starts just past the swatch: ROW - ROW / 5 is 9 pixels with ROW at 11.
		graphics.drawString(game.font, filter, left + ROW - ROW / 5, top + ROW, fade(DIM, b), true);

		// Sheets left, with the readiness dot
		int rx = stacked ? left : right - rightW;
		int ry = stacked ? top + 2 * ROW : top;
		int paperX = stacked ? rx : right - (7 + game.font.width(paper));
		graphics.fill(paperX, ry + 2, paperX + 4, ry + 6, fade(SHADOW, b));
		graphics.fill(paperX, ry + 1, paperX + 4, ry + 5, fade(dot, b));
		graphics.drawString(game.font, paper, paperX + 7, ry, fade(sheets == 0 ? WAIT : TEXT, b), true);
		// Memory card state, for digital cameras only
		if (!analog) {
			int memX = stacked ? rx : right - game.font.width(memory);
			graphics.drawString(game.font, memory, memX, ry + ROW, fade(CameraGear.cardFull(gear) ? EMPTY : DIM, b), true);
		}
	}

	/** The filter's colour chip with a shadow; an outline for no filter. */
	private static void swatch(GuiGraphics graphics, Filter filter, int x, int y, float b) {
		graphics.fill(x + 1, y + 1, x + ROW - 4, y + ROW - 4, fade(SHADOW, b));
		if (filter == Filter.NONE) {
			graphics.renderOutline(x, y, ROW - 5, ROW - 5, fade(DIM, b));
		} else {
			graphics.fill(x, y, x + ROW - 5, y + ROW - 5, fade(filter.swatch(), b));
		}
	}

	/* ---- filter tint over the world ---- */

	/** Identity projection: the tint quad is given directly in clip space. */
	private static final Matrix4f CLIP_PROJECTION = new Matrix4f();

	/** GL state saved around the tint passes. */
	private static final GlStateBackup TINT_STATE = new GlStateBackup();

	/**
	 * Multiplies the screen by twice the drawn colour: dst' = 2 · (dst · src), keeping the destination alpha.
	 */
	private static final RenderType TINT = RenderType.create("azeotrope_viewfinder_tint",
			DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, 256,
			RenderType.CompositeState.builder()
					.setShaderState(RenderStateShard.RENDERTYPE_GUI_SHADER)
					.setTransparencyState(new RenderStateShard.TransparencyStateShard("azeotrope_multiply_2x",
							() -> {
								RenderSystem.enableBlend();
								RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.DST_COLOR, GlStateManager.DestFactor.SRC_COLOR,
										GlStateManager.SourceFactor.ZERO, GlStateManager.DestFactor.ONE);
							},
							() -> {
								RenderSystem.disableBlend();
								RenderSystem.defaultBlendFunc();
							}))
					.setDepthTestState(RenderStateShard.NO_DEPTH_TEST)
					.setWriteMaskState(RenderStateShard.COLOR_WRITE)
					.setCullState(RenderStateShard.NO_CULL)
					.createCompositeState(false));

	/**
	 * Multiplies the world by the filter's colour, eased in with the raise.
	 *
	 * <p>One pass multiplies by at most 2; a channel asking for more gets a second pass with the remainder.
	 */
	private static void tint(Filter filter, float b) {
		float[] m = {  // the filter's factors, blended from 1 by the raise
				1f + (filter.r - 1f) * b,
				1f + (filter.g - 1f) * b,
				1f + (filter.b - 1f) * b};
		float[] first = new float[3];
		float[] rest = new float[3];
		boolean second = false;
		for (int i = 0; i < 3; i++) {
			float a = Math.min(m[i], 2f);  // what the first pass can give
			first[i] = a / 2f;
			// The second pass multiplies what the first left: m / a, halved for the 2× blend; a is
			// kept off zero so a zero factor gives no division by zero.
			rest[i] = m[i] / Math.max(a, 1e-4f) / 2f;
			// 0.502 rather than 0.5 leaves room for rounding to 8 bits, so a channel of exactly 2×
			// or less gets no extra pass.
			second |= rest[i] > 0.502f;  // a second pass only when some channel still needs more than 1×
		}

		// Everything the tint overwrites (projection, sorting, model-view, shader, shader colour,
		// GL state) is saved here and put back in the finally block, so the rendering after it is
		// not thrown off even if a draw fails.
		var modelViewProjection = RenderSystem.getProjectionMatrix();
		var vertexSort = RenderSystem.getVertexSorting();
		var matrices = RenderSystem.getModelViewStack();
		var shader = RenderSystem.getShader();
		float[] colourRules = RenderSystem.getShaderColor().clone();
		RenderSystem.backupGlState(TINT_STATE);

		// Identity model-view together with the identity projection puts the quad straight into
		// clip space, from -1 to 1 on both axes.
		matrices.pushMatrix().identity();
		try {
			RenderSystem.applyModelViewMatrix();
			RenderSystem.setProjectionMatrix(CLIP_PROJECTION, VertexSorting.ORTHOGRAPHIC_Z);
			RenderSystem.setShaderColor(1f, 1f, 1f, 1f);  // the colour comes from the vertices alone
			drawTint(argb(first));
			if (second) drawTint(argb(rest));
		} finally {
			RenderSystem.restoreGlState(TINT_STATE);
			RenderSystem.setShaderColor(colourRules[0], colourRules[1], colourRules[2], colourRules[3]);
			RenderSystem.setShader(() -> shader);
			RenderSystem.setProjectionMatrix(modelViewProjection, vertexSort);
			matrices.popMatrix();
			RenderSystem.applyModelViewMatrix();
		}
	}

	/** One quad over the whole view, drawn with the tint render type. */
	private static void drawTint(int color) {
		var vertices = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
		vertices.addVertex(-1f, -1f, 0f).setColor(color);
		vertices.addVertex(1f, -1f, 0f).setColor(color);
		vertices.addVertex(1f, 1f, 0f).setColor(color);
		vertices.addVertex(-1f, 1f, 0f).setColor(color);
		TINT.draw(vertices.buildOrThrow());
	}

	private static int argb(float[] c) {
		// Each factor is clamped to 1 before packing, since a vertex colour can't go past 255;
		// that is why tint splits anything above 2× over two passes.
		int r = Math.round(Math.min(1f, c[0]) * 255f), g = Math.round(Math.min(1f, c[1]) * 255f), bl = Math.round(Math.min(1f, c[2]) * 255f);
		return 0xFF00_0000 | r << 16 | g << 8 | bl;
	}

	private static void corners(GuiGraphics graphics, int x0, int y0, int x1, int y1, int leg, float b) {
		// The shadow pass is drawn first so that the white marks end up on top of it.
		for (int pass = 0; pass < 2; pass++) {  // the shadow first, offset by one pixel
			int o = pass == 0 ? 1 : 0;
			int c = fade(pass == 0 ? SHADOW : FRAME, b);
			graphics.fill(x0 + o, y0 + o, x0 + leg + o, y0 + 1 + o, c);
			graphics.fill(x0 + o, y0 + o, x0 + 1 + o, y0 + leg + o, c);
			graphics.fill(x1 - leg + o, y0 + o, x1 + o, y0 + 1 + o, c);
			graphics.fill(x1 - 1 + o, y0 + o, x1 + o, y0 + leg + o, c);
			graphics.fill(x0 + o, y1 - 1 + o, x0 + leg + o, y1 + o, c);
			graphics.fill(x0 + o, y1 - leg + o, x0 + 1 + o, y1 + o, c);
			graphics.fill(x1 - leg + o, y1 - 1 + o, x1 + o, y1 + o, c);
			graphics.fill(x1 - 1 + o, y1 - leg + o, x1 + o, y1 + o, c);
		}
	}

	/**
	 * The sight: small corner marks around a dot in the centre of the screen.
	 */
	private static void centre(GuiGraphics graphics, int cx, int cy, float b) {
		corners(graphics, cx - 5, cy - 4, cx + 5, cy + 4, 3, b);
		graphics.fill(cx, cy, cx + 1, cy + 1, fade(FRAME, b));
	}

	private static void thirds(GuiGraphics graphics, int x0, int y0, int x1, int y1, float b) {
		int w = x1 - x0;
		int h = y1 - y0;
		int c = fade(GRID, b);
		for (int i = 1; i <= 2; i++) {
			// Integer division puts the lines at whole pixels; with w at 100 they fall at x0 + 33
			// and x0 + 66.
			int x = x0 + w * i / 3;
			int y = y0 + h * i / 3;
			graphics.fill(x, y0, x + 1, y1, c);
			graphics.fill(x0, y, x1, y + 1, c);
		}
	}

	private static int fade(int argb, float b) {
		// Only the alpha is scaled by the raise, and b is capped at 1 so a colour never gets
		// brighter than its own alpha.
		int a = (int) ((argb >>> 24) * Math.min(1f, b));
		return (a << 24) | (argb & 0x00FF_FFFF);
	}

	public static ItemStack held(Minecraft game) {
		// The main hand is checked before the off hand, so a camera held in each uses the one in
		// the main hand.
		for (var hand : InteractionHand.values()) {
			var item = game.player.getItemInHand(hand);
			if (item.getItem() instanceof CameraItem) return item;
		}
		return ItemStack.EMPTY;
	}
}
