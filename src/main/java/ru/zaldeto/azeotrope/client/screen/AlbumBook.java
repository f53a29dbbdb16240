package ru.zaldeto.azeotrope.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import ru.zaldeto.azeotrope.client.PhotoLibrary;
import ru.zaldeto.azeotrope.client.PhotoTextures;
import ru.zaldeto.azeotrope.item.AlbumData;
import ru.zaldeto.azeotrope.photo.PhotoFormat;
import ru.zaldeto.azeotrope.photo.PhotoImage;
import ru.zaldeto.azeotrope.photo.Tone;
import ru.zaldeto.azeotrope.registry.AzDataComponents;

/**
 * Drawing an album as an open book: a cover with gold corners, a spine, warm paper pages with numbers and
 * the photos placed on them. All of it is built from rectangles, so the book needs no textures of its own.
 *
 * <p>A spread is two pages and a spine.
 */
public final class AlbumBook {
    public static final int COVER = 0xFF5C3E4A;
    public static final int COVER_DARK = 0xFF3A2630;
    public static final int COVER_HI = 0xFF7E5864;
    public static final int GOLD = 0xFFB0944C;
    public static final int PAPER = 0xFFF7F4EC;
    public static final int PAPER_SHADE = 0xFFE4DED2;
    public static final int INK = 0xFF4A3A40;
    public static final int INK_DIM = 0xFF9A8C90;
    public static final int PLUM = 0xFFC08A9A;

    private AlbumBook() {
    }

    /**
     * An open book: cover, spine, two pages. (x, y) is the top left corner of the left page;
     * pw×ph is the page size, spine is the width of the belt between them, cover is the border.
     * {@code first} is the index of the left visible page ({@code pages} — all there are); pages past the
     * end are drawn empty.
     */
    public static void spread(GuiGraphics g, Font font, int x, int y, int pw, int ph, int spine,
            int cover, int first, int pages) {

        spread(g, font, x, y, pw, ph, spine, cover, first, pages, 0x5C3E4A);
    }

    /** The version with an explicit cover color. */
    public static void spread(GuiGraphics g, Font font, int x, int y, int pw, int ph, int spine,
            int cover, int first, int pages, int rgb) {

        int total = pw * 2 + spine;
        // Example: rgb 0x5C3E4A times 0.63 gives red 92 → 58, i.e. 0x3A2630, the COVER_DARK shade.
        int dark = shade(rgb, 0.63f);

        // Four fills from the outside in: a one-pixel dark rim, the cover, a one-pixel highlight
        // along the top edge, then 3×3 gold corners.
        g.fill(x - cover - 1, y - cover - 1, x + total + cover + 1, y + ph + cover + 1, dark);
        g.fill(x - cover, y - cover, x + total + cover, y + ph + cover, 0xFF000000 | rgb);
        g.fill(x - cover, y - cover, x + total + cover, y - cover + 1, shade(rgb, 1.37f));
        for (int[] c : new int[][]{
                {x - cover, y - cover}, {x + total + cover - 3, y - cover},
                {x - cover, y + ph + cover - 3}, {x + total + cover - 3, y + ph + cover - 3}}) {
            g.fill(c[0], c[1], c[0] + 3, c[1] + 3, GOLD);
        }

        // The pages are drawn before the spine, so the spine fill, 2 px taller, covers the inner
        // edges of both pages.
        page(g, font, x, y, pw, ph, first, pages, true, dark);
        page(g, font, x + pw + spine, y, pw, ph, first + 1, pages, false, dark);

        g.fill(x + pw, y - 2, x + pw + spine, y + ph + 2, dark);
    }

    /** rgb darkened ({@code k} &lt; 1) or lightened ({@code k} &gt; 1), alpha forced opaque. */
    public static int shade(int rgb, float k) {
        // Each channel is clamped at 255 so lightening cannot carry into the next channel; with k
        // ≥ 0 it never drops below 0.
        int r = Math.min(255, Math.round(((rgb >> 16) & 0xFF) * k));
        int gr = Math.min(255, Math.round(((rgb >> 8) & 0xFF) * k));
        int b = Math.min(255, Math.round((rgb & 0xFF) * k));
        return 0xFF000000 | (r << 16) | (gr << 8) | b;
    }

    private static void page(GuiGraphics g, Font font, int x, int y, int pw, int ph, int index,
            int pages, boolean left, int dark) {
        // With pages = 0 both pages come out as this filler.
        if (index >= pages) { // an empty page — a thickness of paper
            g.fill(x, y, x + pw, y + ph, dark);
            return;
        }
        g.fill(x, y, x + pw, y + ph, PAPER);
        int sx = left ? x + pw - 4 : x; // a shadow towards the spine
        g.fill(sx, y, sx + 4, y + ph, PAPER_SHADE);
        String s = String.valueOf(index + 1);
        // The page number sits in the outer bottom corner, away from the spine.
        g.drawString(font, s, left ? x + 5 : x + pw - 5 - font.width(s), y + ph - 11, INK_DIM, false);
    }

    /**
     * The upper-left corner of the page with the given index — or null if the page is not visible at this
     * spread. Pure geometry, without rendering: the same box is used for drawing and for mouse clicks.
     */
    public static int[] pageBox(int x, int y, int pw, int ph, int spine, int first, int index) {
        // The coordinates must match those spread uses for the two pages, since clicks are tested
        // against these boxes.
        if (index == first) return new int[]{x, y};
        if (index == first + 1) return new int[]{x + pw + spine, y};
        return null;
    }

    /**
     * The proportions (height / width) of the photo: from the loaded image if there is one, otherwise from
     * the stack's photo format. Drawing and the hit box use the same number.
     */
    public static float aspect(ItemStack photo) {
        String id = photo.getOrDefault(AzDataComponents.FRAME.get(), "");
        PhotoImage img = PhotoLibrary.get(id);
        // Height over width, so a 4:3 landscape photo gives 0.75.
        if (img != null) return (float) img.height() / img.width();
        var fmt = PhotoFormat.byId(photo.getOrDefault(AzDataComponents.PHOTO_FORMAT.get(), ""));
        return (float) fmt.height / fmt.width;
    }

    /**
     * A photo of a stack on the page: the texture comes from its frame and tone, the proportions from
     * {@link #aspect}. (x, y) is the centre in fractions of the page, {@code rot} the rotation in degrees;
     * it gets a white print margin and a shadow. Until the image is in the library a grey plate of the same
     * proportions is drawn instead.
     */
    public static void photo(GuiGraphics g, int px, int py, int pw, int ph,
            float x, float y, float rot, float scale, ItemStack photo, float alpha, boolean glow) {
        String id = photo.getOrDefault(AzDataComponents.FRAME.get(), "");
        var tone = Tone.of(photo);
        PhotoImage img = PhotoLibrary.get(id);
        ResourceLocation tex = PhotoTextures.get(id, tone);

        float w = scale * pw;
        float h = w * aspect(photo);

        // The fade in (0..1) goes into the alpha of everything: the shadow, the paper, the image itself.
        int a = Math.max(0, Math.min(255, (int) (alpha * 255)));
        PoseStack pose = g.pose();
        pose.pushPose();
        // z = 10 lifts the photo above the page fills drawn at z = 0.
        pose.translate(px + x * pw, py + y * ph, 10f);
        pose.mulPose(Axis.ZP.rotationDegrees(rot));

        // The bottom margin is twice as deep as the other sides, like a print with a label strip;
        // hit() uses the same bounds.
        float border = Math.max(1.5f, w * 0.05f);
        fillF(g, -w / 2 - border + 1.5f, -h / 2 - border + 1.5f, w / 2 + border + 1.5f,
                h / 2 + border * 2 + 1.5f, (a / 4) << 24); // shadow
        fillF(g, -w / 2 - border, -h / 2 - border, w / 2 + border,
                h / 2 + border * 2, (a << 24) | (glow ? 0xFFF3C8 : 0xFFFFFF)); // print margin

        if (img != null && tex != null) {
            pose.pushPose();
            pose.translate(-w / 2, -h / 2, 0f);
            pose.scale(w / img.width(), h / img.height(), 1f);
            // The tint is reset to opaque white right after the blit so later drawing is not
            // faded.
            g.setColor(1f, 1f, 1f, alpha);
            RenderSystem.enableBlend();
            // The texture is the image's own size, so the whole image is drawn once and scaled by the pose.
            g.blit(tex, 0, 0, 0, 0, img.width(), img.height(), img.width(), img.height());
            g.setColor(1f, 1f, 1f, 1f);
            pose.popPose();
        } else {
            fillF(g, -w / 2, -h / 2, w / 2, h / 2, (a << 24) | 0xC8C2B8); // a plate until the image has arrived
        }

        pose.popPose();
    }

    /** g.fill with floating coordinates: through the scaling matrix — as long as it is a scaling. */
    private static void fillF(GuiGraphics g, float x1, float y1, float x2, float y2, int colour) {
        PoseStack pose = g.pose();
        pose.pushPose();
        pose.translate(x1, y1, 0f);
        // g.fill takes ints, so a 64×64 unit square is scaled to the float size. This holds only
        // while the current pose has no shear; the rotation applied in photo() happens before this
        // and is kept.
        pose.scale((x2 - x1) / 64f, (y2 - y1) / 64f, 1f);
        g.fill(0, 0, 64, 64, colour);
        pose.popPose();
    }

    /**
     * A hit on a rotated rectangle: the click is turned into the local coordinates of the photo and checked
     * against the photo with its print margin.
     */
    public static boolean hit(int px, int py, int pw, int ph, AlbumData.Placed p,
            double mx, double my) {
        float w = p.scale() * pw;
        float h = w * aspect(p.photo());
        float border = Math.max(1.5f, w * 0.05f);
        double dx = mx - (px + p.x() * pw), dy = my - (py + p.y() * ph);
        // Turns the offset by -rot to undo the rotation photo() applies, so the check runs on an
        // axis-aligned box.
        double a = Math.toRadians(-p.rot());
        double lx = dx * Math.cos(a) - dy * Math.sin(a), ly = dx * Math.sin(a) + dy * Math.cos(a);
        return Math.abs(lx) <= w / 2 + border && ly >= -h / 2 - border && ly <= h / 2 + border * 2;
    }

    /** Draws all the photos that fall on the visible pages; the one at index glow is highlighted (-1 — none). */
    public static void photos(GuiGraphics g, int x, int y, int pw, int ph, int spine, int first,
            List<AlbumData.Placed> photos, int glow) {
        // Drawn in list order, so later photos lie on top; photoAt scans backwards to match that.
        for (int i = 0; i < photos.size(); i++) {
            var p = photos.get(i);
            int[] box = pageBox(x, y, pw, ph, spine, first, p.page());
            if (box != null) {
                photo(g, box[0], box[1], pw, ph, p.x(), p.y(), p.rot(), p.scale(), p.photo(), 1f, i == glow);
            }
        }
    }

    /** The title, centred, in the default color. */
    public static void title(GuiGraphics g, Font font, Component text, int cx, int y) {
        title(g, font, text, cx, y, 0xFFE8D4A0);
    }

    /** The title, centred, in the given color. */
    public static void title(GuiGraphics g, Font font, Component text, int cx, int y, int colour) {
        g.drawCenteredString(font, text, cx, y, colour);
    }
}
