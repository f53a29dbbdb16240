package ru.zaldeto.azeotrope.client.screen;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import ru.zaldeto.azeotrope.item.AlbumData;
import ru.zaldeto.azeotrope.item.AlbumItem;
import ru.zaldeto.azeotrope.network.AlbumEditPayload;
import ru.zaldeto.azeotrope.photo.Tone;
import ru.zaldeto.azeotrope.registry.AzDataComponents;

/**
 * The view of the album in hand as a book: an open spread, cover, spine, pages, numbering. The drawing itself
 * is in {@link AlbumBook}; only the frame, the navigation and the edit button are here.
 */
public class AlbumScreen extends Screen {
    private static final int ARROW = 14;

    private final InteractionHand hand;
    private int spread;

    private int pw, ph, left, top;

    public AlbumScreen(InteractionHand hand) {
        super(Component.translatable("item.azeotrope.album"));
        this.hand = hand;
    }

    private AlbumData data() {
        if (minecraft == null || minecraft.player == null) return AlbumData.EMPTY;
        ItemStack s = minecraft.player.getItemInHand(hand);
        return s.getItem() instanceof AlbumItem ? AlbumData.of(s) : AlbumData.EMPTY;
    }

    private int spreads(AlbumData data) {
        // Two pages per spread, rounded up: 5 pages give 3 spreads. At least 1, so an empty album
        // still shows one spread.
        return Math.max(1, (data.pages() + 1) / 2);
    }

    @Override
    protected void init() {
        // 76 px are left for the title above and the counter and button below. The ratio sets the
        // page width: ph 200 gives pw 162.
        ph = Math.min(200, height - 76);
        pw = Math.round(ph * 0.8082192f);
        // The 6 here is the spine width that render and photoAt also pass in; all of them must
        // stay equal.
        left = (width - (pw * 2 + 6)) / 2;
        top = (height - ph) / 2 - 4;

        // The edit button sits under the book and asks the server to edit the album in this hand.
        addRenderableWidget(new PlumButton(width / 2 - 40, top + ph + 22, 80, 14,
                Component.translatable("azeotrope.album.edit_button"), this::edit));
    }

    private void edit() {
        // Only the hand is sent; the server is left to find the album in it.
        PacketDistributor.sendToServer(new AlbumEditPayload(hand == InteractionHand.MAIN_HAND));
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, width, height, 0xC0100A0C);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);

        var data = data();
        // The album can lose pages while the screen is open, so the spread is clamped on every
        // frame. With data from data(), spreads() is at least 1, so this never goes below 0.
        spread = Math.min(spread, spreads(data) - 1);
        int cover = 10;

        int first = spread * 2;
        // Read again each frame rather than kept, so cover and text colors follow the item that is
        // in hand now.
        var held = minecraft == null || minecraft.player == null ? ItemStack.EMPTY
                : minecraft.player.getItemInHand(hand);
        AlbumBook.spread(g, font, left, top, pw, ph, 6, cover, first, data.pages(), AlbumItem.cover(held));
        // The photo under the pointer glows on the page.
        int glow = photoAt(data, mouseX, mouseY);
        AlbumBook.photos(g, left, top, pw, ph, 6, first, data.photos(), glow);

        // The title is drawn in the album's own text color.
        Component title = data.title().isEmpty()
                ? Component.translatable("item.azeotrope.album")
                : Component.literal(data.title());
        AlbumBook.title(g, font, title, width / 2, top - cover - 11, 0xFF000000 | AlbumItem.textColour(held));

        // With no pages, a hint is shown on the left page.
        if (data.pages() == 0) {
            int cx = left + pw / 2, ly = top + ph / 2 - 10;
            for (FormattedCharSequence line : font.split(Component.translatable("azeotrope.album.no_pages"), pw - 16)) {
                g.drawCenteredString(font, line, cx, ly, 0xFFE8D4A0);
                ly += 10;
            }
        }

        int ay = top + ph / 2 - 7;
        if (spread > 0) arrow(g, left - cover - ARROW - 6, ay, false, mouseX, mouseY);
        if (spread < spreads(data) - 1) arrow(g, left + pw * 2 + 6 + cover + 6, ay, true, mouseX, mouseY);

        // The page range of the spread and the total, clamped so an empty or half-filled spread reads sensibly.
        Component counter = Component.translatable("azeotrope.album.spread",
                Math.min(first + 1, Math.max(1, data.pages())), Math.min(first + 2, data.pages()), data.pages());
        g.drawCenteredString(font, counter, width / 2, top + ph + cover + 2, 0xFFB8A8AE);
    }

    private void arrow(GuiGraphics g, int x, int y, boolean forward, int mouseX, int mouseY) {
        boolean hot = inside(mouseX, mouseY, x, y);
        int color = hot ? 0xFFF3DDA8 : 0xFFB0944C;
        // The wedge is drawn from one-pixel columns of growing height.
        int h = 7, cx = x + (ARROW - h) / 2;
        for (int i = 0; i < h; i++) {
            int len = i + 1;
            // Column i is 2(i+1) px high around y + h, so the wedge points right when forward and
            // left otherwise.
            int px = forward ? cx + h - 1 - i : cx + i;
            g.fill(px, y + h - len, px + 1, y + h + len, color);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        var data = data();
        // These positions must match those used in render for the arrows.
        int cover = 10, ay = top + ph / 2 - 7;
        int back = left - cover - ARROW - 6, fwd = left + pw * 2 + 6 + cover + 6;

        // Arrows are checked before photos, so a photo under an arrow cannot take its click.
        if (inside(mouseX, mouseY, back, ay) && spread > 0) {
            spread--;
            turn();
            return true;
        }
        if (inside(mouseX, mouseY, fwd, ay) && spread < spreads(data) - 1) {
            spread++;
            turn();
            return true;
        }
        // A left click on a photo with a frame opens it in the photo screen.
        int glow = photoAt(data, mouseX, mouseY);
        if (glow >= 0 && button == 0 && minecraft != null) {
            var clicked = data.photos().get(glow).photo();
            String id = clicked.getOrDefault(AzDataComponents.FRAME.get(), "");
            // A photo with no frame id has nothing to open, so the click falls through to the
            // superclass.
            if (!id.isEmpty()) {
                minecraft.setScreen(new PhotoScreen(id,
                        clicked.getOrDefault(AzDataComponents.PHOTO_FORMAT.get(), ""),
                        Tone.of(clicked).id, this));
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /** Index of the photo under the cursor — only visible pages count, the last one (the upper one) wins. */
    private int photoAt(AlbumData data, double mouseX, double mouseY) {
        int first = spread * 2;
        List<AlbumData.Placed> photos = data.photos();
        for (int i = photos.size() - 1; i >= 0; i--) {
            var p = photos.get(i);
            int[] box = AlbumBook.pageBox(left, top, pw, ph, 6, first, p.page());
            if (box != null && AlbumBook.hit(box[0], box[1], pw, ph, p, mouseX, mouseY)) return i;
        }
        return -1;
    }

    /** A dark plum rectangle button with a lighter outline. */
    private static final class PlumButton extends AzWidgets.AzButton {
        PlumButton(int x, int y, int width, int height, Component text, Runnable action) {
            super(x, y, width, height, text, action);
        }

        @Override
        protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            boolean hot = isHovered();
            g.fill(getX(), getY(), getX() + width, getY() + height, hot ? 0xFF5C3E4A : 0xFF3A2630);
            g.renderOutline(getX(), getY(), width, height, hot ? 0xFFE0B4C2 : 0xFFC08A9A);
            Font font = Minecraft.getInstance().font;
            g.drawCenteredString(font, getMessage(), getX() + width / 2, getY() + (height - 8) / 2,
                    hot ? 0xFFF2D6DF : 0xFFC08A9A);
        }
    }

    /** The wheel turns the pages. */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        var data = data();
        // Scrolling down turns forward and scrolling up turns back; at either end the event goes
        // on to the superclass.
        if (scrollY < 0 && spread < spreads(data) - 1) {
            spread++;
            turn();
            return true;
        }
        if (scrollY > 0 && spread > 0) {
            spread--;
            turn();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    private void turn() {
        if (minecraft != null && minecraft.player != null) {
            minecraft.player.playSound(SoundEvents.BOOK_PAGE_TURN, 0.8f, 1.0f);
        }
    }

    private static boolean inside(double mouseX, double mouseY, int x, int y) {
        // The box is half-open and ARROW wide.
        return mouseX >= x && mouseX < x + ARROW && mouseY >= y && mouseY < y + ARROW;
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the album is open.
        return false;
    }
}
