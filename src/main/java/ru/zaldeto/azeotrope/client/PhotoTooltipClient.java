package ru.zaldeto.azeotrope.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.resources.ResourceLocation;

import ru.zaldeto.azeotrope.photo.PhotoImage;
import ru.zaldeto.azeotrope.photo.PhotoTooltip;

/** How a developed photograph draws inside a tooltip, scaled to at most {@link #LONG_SIDE} pixels. */
public class PhotoTooltipClient implements ClientTooltipComponent {

    private static final int LONG_SIDE = 64;
    private static final int MARGIN = 0;

    private final PhotoTooltip photo;

    public PhotoTooltipClient(PhotoTooltip photo) {
        this.photo = photo;
    }

    /** Pixels of the photograph itself, before it is fitted to the tooltip. */
    private int frameWidth() {
        // Until the image arrives the record's shape stands in, so the tooltip has its final size
        // from the start.
        PhotoImage img = PhotoLibrary.get(photo.id());
        return img == null ? photo.shape().width : img.width();
    }

    private int frameHeight() {
        PhotoImage img = PhotoLibrary.get(photo.id());
        return img == null ? photo.shape().height : img.height();
    }

    /** How many of the photograph's pixels share one pixel on the screen. */
    private int scale() {
        // Ceiling division: a 200 pixel long side gives (200 + 63) / 64 = 4, shown at 50 pixels,
        // never past LONG_SIDE.
        int long_ = Math.max(frameWidth(), frameHeight());
        // The floor of 1 keeps a zero-sized frame from giving a zero scale and a division by zero
        // below.
        return Math.max(1, (long_ + LONG_SIDE - 1) / LONG_SIDE);
    }

    private int shownWidth() {
        // Integer division can round a thin side to 0; at least one pixel keeps the tooltip from
        // collapsing.
        return Math.max(1, frameWidth() / scale());
    }

    private int shownHeight() {
        return Math.max(1, frameHeight() / scale());
    }

    @Override
    public int getHeight() {
        // Two extra rows keep the next tooltip line from touching the bottom of the picture.
        return shownHeight() + MARGIN + 2;
    }

    @Override
    public int getWidth(Font font) {
        return shownWidth() + MARGIN;
    }

    @Override
    public void renderImage(Font font, int x, int y, GuiGraphics g) {
        int w = shownWidth();
        int h = shownHeight();

        ResourceLocation tex = PhotoTextures.get(photo.id(), photo.tone());
        // A dark placeholder of the same size is drawn while the texture is not ready.
        if (tex == null) {
            g.fill(x, y, x + w, y + h, 0xFF14181C);
            return;
        }

        /* The whole frame, drawn at full size and shrunk by the scale so it fits the tooltip. */
        int fw = frameWidth();
        int fh = frameHeight();
        float shrink = 1f / scale();

        // The scale is pushed and popped so it cannot leak into the rest of the tooltip.
        g.pose().pushPose();
        g.pose().translate(x + MARGIN, y + MARGIN, 0);
        g.pose().scale(shrink, shrink, 1);
        // The texture is blitted at its own pixel size and the pose shrinks it, so the UVs cover
        // the whole image once.
        g.blit(tex, 0, 0, 0, 0, fw, fh, fw, fh);
        g.pose().popPose();
    }
}
