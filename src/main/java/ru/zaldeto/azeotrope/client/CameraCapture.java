package ru.zaldeto.azeotrope.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.world.InteractionHand;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import ru.zaldeto.azeotrope.network.ExposePayload;
import ru.zaldeto.azeotrope.photo.Filter;
import ru.zaldeto.azeotrope.photo.Lens;
import ru.zaldeto.azeotrope.photo.PhotoFormat;
import ru.zaldeto.azeotrope.photo.PhotoImage;

/**
 * Shutter: on the client, renders one frame without GUI and hand, crops the
 * framebuffer to the viewfinder's field of view (lens and zoom), downsamples it
 * to the photo format through the filter, and sends the result to the server
 * in parts.
 */
@EventBusSubscriber(modid = "azeotrope", value = Dist.CLIENT)
public final class CameraCapture {

    // Photo bytes per packet
    private static final int PART = 24000;

    private static PhotoFormat format;
    private static Lens lens;
    private static Filter filter;
    private static InteractionHand hand;
    /**
     * pending asks for a capture; armed means the current frame is the one being captured, with
     * the GUI hidden.
     */
    private static boolean pending;
    private static boolean armed;
    private static boolean hadHiddenGui;

    private CameraCapture() {}

    /**
     * The settings are read when the next frame is captured; calling again before then replaces
     * them.
     */
    public static void request(InteractionHand which, PhotoFormat f, Lens l, Filter fil) {
        hand = which;
        format = f;
        lens = l;
        filter = fil;
        pending = true;
    }

    /** Whether the current frame is being captured. */
    static boolean isCapturing() {
        return armed;
    }

    // While armed, the GUI is hidden and GUI, GUI layers and the hand are cancelled

    @SubscribeEvent
    public static void onFrameStart(RenderFrameEvent.Pre event) {
        // The player's own hideGui is saved so onFrameEnd can restore it.
        if (!pending || armed) return;
        Minecraft mc = Minecraft.getInstance();
        hadHiddenGui = mc.options.hideGui;
        mc.options.hideGui = true;
        armed = true;
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onGui(RenderGuiEvent.Pre event) {
        if (armed) event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onGuiLayer(RenderGuiLayerEvent.Pre event) {
        if (armed) event.setCanceled(true);
    }

    // The hand is rendered in a separate pass, so cancel it explicitly
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onHand(RenderHandEvent event) {
        if (armed) event.setCanceled(true);
    }

    // Post: the frame has been rendered without GUI; restore the GUI setting,
    // read the framebuffer and send the photo
    @SubscribeEvent
    public static void onFrameEnd(RenderFrameEvent.Post event) {
        if (!armed) return;
        // Both flags are cleared before any early return, so a missing player or a failed grab
        // cannot keep the GUI hidden.
        armed = false;
        pending = false;
        Minecraft mc = Minecraft.getInstance();
        mc.options.hideGui = hadHiddenGui;
        if (mc.player == null) return;

        byte[] blob = grab(mc);
        if (blob == null) return;

        Viewfinder.shutter();
        boolean main = hand == InteractionHand.MAIN_HAND;
        // ceil(length / PART) parts: the final one can be shorter than PART
        int parts = (blob.length + PART - 1) / PART;
        for (int part = 0; part < parts; part++) {
            int start = part * PART;
            int size = Math.min(PART, blob.length - start);
            byte[] chunk = new byte[size];
            System.arraycopy(blob, start, chunk, 0, size);
            PacketDistributor.sendToServer(new ExposePayload(main, part, parts, chunk));
        }
    }

    /**
     * Crops and downsamples the framebuffer rectangle to the photo format: the
     * crop half-sizes come from {@link ViewfinderZoom#half} for the current lens and format.
     */
    private static byte[] grab(Minecraft mc) {
        RenderTarget buf = mc.getMainRenderTarget();
        // Returns null for an empty framebuffer, and onFrameEnd then sends nothing.
        if (buf == null || buf.width <= 0 || buf.height <= 0) return null;

        // GPU → CPU readback
        NativeImage shot = Screenshot.takeScreenshot(buf);
        try {
            int fbW = shot.getWidth(), fbH = shot.getHeight();

            // Half-sizes of the source rectangle in framebuffer pixels
            double[] half = ViewfinderZoom.half(lens, format, ViewfinderZoom.tanV(), fbW, fbH);
            int halfW = (int) half[0], halfH = (int) half[1];
            // Keep the rectangle inside the framebuffer
            halfW = Math.max(1, Math.min(fbW / 2, halfW));
            halfH = Math.max(1, Math.min(fbH / 2, halfH));
            int x0 = fbW / 2 - halfW, y0 = fbH / 2 - halfH, cropW = halfW * 2, cropH = halfH * 2;

            int w = format.width, h = format.height;
            // Each photo pixel takes two bytes, high byte first.
            byte[] pixels = new byte[w * h * 2];
            for (int y = 0; y < h; y++) {
                // The source rectangle is projected onto the grid via integer division;
                // each cell covers at least one source pixel
                int sy0 = y0 + y * cropH / h;
                int sy1 = Math.max(sy0 + 1, y0 + (y + 1) * cropH / h);
                for (int x = 0; x < w; x++) {
                    int sx0 = x0 + x * cropW / w;
                    int sx1 = Math.max(sx0 + 1, x0 + (x + 1) * cropW / w);
                    int packed = cell(shot, sx0, sy0, sx1, sy1, fbW, fbH);
                    int i = (y * w + x) * 2;
                    pixels[i] = (byte) (packed >> 8);
                    pixels[i + 1] = (byte) packed;
                }
            }
            return new PhotoImage(w, h, pixels).bytes();
        } finally {
            // The readback image is native memory and is closed even if encoding throws.
            shot.close();
        }
    }

    /**
     * One photo cell: the average colour of all framebuffer pixels falling into it,
     * passed through the filter. Returns 0 if no pixel falls inside.
     */
    private static int cell(NativeImage image, int x0, int y0, int x1, int y1, int fbW, int fbH) {
        long rs = 0, gs = 0, bs = 0;
        int count = 0;
        // The bounds are clamped again to the framebuffer, so an oversized cell reads only real
        // pixels.
        for (int y = Math.max(0, y0); y < Math.min(fbH, y1); y++) {
            for (int x = Math.max(0, x0); x < Math.min(fbW, x1); x++) {
                int abgr = image.getPixelRGBA(x, y);
                rs += abgr & 0xFF;
                gs += abgr >> 8 & 0xFF;
                bs += abgr >> 16 & 0xFF;
                count++;
            }
        }
        if (count == 0) return 0;
        return filter.apply((int) (rs / count), (int) (gs / count), (int) (bs / count));
    }
}
