/*
 * Shows a centred panel of minimap settings as rows of discrete sliders, and returns to the parent
 * screen on Done or close. `sliders()` rebuilds the row list on every call from `init`, `render`
 * and the mouse handlers. Each row reads its current stop through a supplier and writes a new stop
 * through a consumer, straight into `MiniMapSettings` or `BoxRadar`, so the screen holds no copy
 * of the values. A left click on an active row's track stores that row's index in `dragging` and
 * snaps the row to the nearest stop. Later drag events re-resolve that index against a freshly
 * built list, and the left-button release clears it.
 */
package ru.zaldeto.azeotrope.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;
import java.util.function.IntFunction;
import java.util.function.IntSupplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import ru.zaldeto.azeotrope.client.BoxRadar;
import ru.zaldeto.azeotrope.client.MiniMapHud;
import ru.zaldeto.azeotrope.client.MiniMapSettings;
import ru.zaldeto.azeotrope.registry.AzSounds;

public class MiniMapSettingsScreen extends Screen {

    private static final int BG = 0xF2071009;
    private static final int BG_HEADER = 0xFF0B1A12;
    private static final int BORDER = 0xFF2FBF71;
    private static final int LINE = 0xFF1B4A31;
    private static final int TEXT = 0xFF9BE8B4;
    private static final int TEXT_DIM = 0xFF4E7A5E;
    private static final int HOVER = 0xFF10281C;

    private static final int W = 300;
    private static final int ROW_H = 18;
    private static final int HEADER_H = 22;

    private final Screen parent;
    private int x0;
    private int y0;
    private int h;
    /**
     * Index into the list returned by `sliders()`, or -1 when nothing is held; it only works
     * because the rows are built in the same order on every call.
     */
    private int dragging = -1;

    /**
     * A row with `stops` positions numbered 0 to `stops - 1`. `name` turns a stop into the value
     * text. Inactive rows are drawn dimmed and ignore the mouse.
     */
    private record Slider(Component label, int stops, IntSupplier get, IntConsumer set, IntFunction<Component> name, boolean active) {}

    public MiniMapSettingsScreen(Screen parent) {
        super(Component.translatable("azeotrope.minimap.settings"));
        this.parent = parent;
    }

    private static int bit(boolean b) {
        return b ? 1 : 0;
    }

    /**
     * The availability flags below are captured once per build, and for gated rows the getter
     * reports 0 while the feature is missing. The knob then sits at the left even if the stored
     * setting is on.
     */
    private List<Slider> sliders() {
        List<Slider> out = new ArrayList<>();
        out.add(new Slider(Component.translatable("azeotrope.minimap.row.enabled"), 2,
                () -> bit(MiniMapSettings.enabled()), v -> MiniMapSettings.setEnabled(v == 1), MiniMapSettingsScreen::onOff, true));
        out.add(new Slider(Component.translatable("azeotrope.minimap.row.corner"), 2,
                () -> bit(MiniMapSettings.right()), v -> MiniMapSettings.setRight(v == 1),
                v -> Component.translatable(v == 1 ? "azeotrope.minimap.right" : "azeotrope.minimap.left"), true));
        out.add(new Slider(Component.translatable("azeotrope.minimap.row.size"), MiniMapSettings.SIZES.length,
                MiniMapSettings::sizeIndex, MiniMapSettings::setSize,
                v -> Component.translatable("azeotrope.minimap.size." + v), true));
        out.add(new Slider(Component.translatable("azeotrope.minimap.row.rotate"), 2,
                () -> bit(MiniMapSettings.rotate()), v -> MiniMapSettings.setRotate(v == 1),
                v -> Component.translatable(v == 1 ? "azeotrope.minimap.rotate.on" : "azeotrope.minimap.rotate.off"), true));
        boolean module = MiniMapHud.colourModule();
        out.add(new Slider(Component.translatable("azeotrope.minimap.row.colour"), 2,
                () -> bit(module && MiniMapSettings.colour()), v -> MiniMapSettings.setColour(v == 1),
                v -> module ? onOff(v == 1) : Component.translatable("azeotrope.minimap.colour.need"), module));
        out.add(new Slider(Component.translatable("azeotrope.minimap.row.coords"), 2,
                () -> bit(MiniMapSettings.coords()), v -> MiniMapSettings.setCoords(v == 1), MiniMapSettingsScreen::onOff, true));
        boolean radar = MiniMapHud.georadar();
        out.add(new Slider(Component.translatable("azeotrope.minimap.row.caves"), 2,
                () -> bit(radar && MiniMapSettings.caves()), v -> MiniMapSettings.setCaves(v == 1),
                v -> !radar ? Component.translatable("azeotrope.minimap.caves.need")
                        : Component.translatable(v == 1 ? "azeotrope.minimap.caves.auto" : "azeotrope.minimap.off"), radar));
        boolean detector = MiniMapHud.faunaColour() >= 0;
        out.add(new Slider(Component.translatable("azeotrope.minimap.row.fauna"), 2,
                () -> bit(detector && MiniMapSettings.fauna()), v -> MiniMapSettings.setFauna(v == 1),
                v -> detector ? onOff(v == 1) : Component.translatable("azeotrope.minimap.fauna.need"), detector));
        // Radar span: stop v maps to 75 + v * 25 blocks; setting zooms by the difference from the current stop
        int spans = 8;
        out.add(new Slider(Component.translatable("azeotrope.minimap.row.span"), spans,
                () -> (BoxRadar.span() - 75) / 25,
                v -> BoxRadar.zoom(v - (BoxRadar.span() - 75) / 25),
                v -> {
                    int span = 75 + v * 25;
                    return Component.translatable("azeotrope.tablet.map.scale", span, span);
                }, true));
        return out;
    }

    private static Component onOff(int v) {
        return onOff(v == 1);
    }

    private static Component onOff(boolean on) {
        return Component.translatable(on ? "azeotrope.minimap.on" : "azeotrope.minimap.off");
    }

    /**
     * On/off rows get a 24 px track, three-stop rows 48 px, and larger ones 112 px, so eight stops
     * land 16 px apart.
     */
    private static int trackW(int stops) {
        return stops <= 2 ? 24 : stops == 3 ? 48 : 112;
    }

    /**
     * Tracks are right-aligned 14 px inside the panel's right edge, and the value text is
     * right-aligned 10 px to their left.
     */
    private int trackX(int stops) {
        return x0 + W - 14 - trackW(stops);
    }

    private int rowY(int i) {
        return y0 + HEADER_H + 5 + i * ROW_H;
    }

    @Override
    protected void init() {
        int hint = font.split(Component.translatable("azeotrope.minimap.hint"), W - 20).size();
        // The height adds the header, 5 px padding, the rows, a 6 px gap, 10 px per wrapped hint
        // line, a 6 px gap and a 22 px strip that `doneBox` fills. With 9 rows and 2 hint lines
        // that is 22 + 5 + 162 + 6 + 20 + 6 + 22 = 243.
        h = HEADER_H + 5 + sliders().size() * ROW_H + 6 + hint * 10 + 6 + 22;
        x0 = (width - W) / 2;
        y0 = (height - h) / 2;
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, width, height, 0x90000000);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The panel is drawn after `super.render`, so it covers whatever the superclass draws.
        super.render(g, mouseX, mouseY, partialTick);
        g.fill(x0, y0, x0 + W, y0 + h, BG);
        g.fill(x0, y0, x0 + W, y0 + HEADER_H, BG_HEADER);
        g.renderOutline(x0, y0, W, h, BORDER);
        g.hLine(x0 + 1, x0 + W - 2, y0 + HEADER_H, LINE);
        g.drawString(font, title, x0 + 10, y0 + 7, TEXT, false);

        List<Slider> list = sliders();
        for (int i = 0; i < list.size(); i++) {
            Slider s = list.get(i);
            int y = rowY(i);
            // While a row is being dragged it stays highlighted even when the pointer leaves its
            // track.
            boolean hover = s.active() && (dragging == i || overTrack(s, i, mouseX, mouseY));
            if (hover) {
                g.fill(x0 + 4, y, x0 + W - 4, y + ROW_H - 1, HOVER);
            }
            g.drawString(font, s.label(), x0 + 10, y + 5, TEXT_DIM, false);
            int at = s.get().getAsInt();
            Component value = s.name().apply(at);
            int tx = trackX(s.stops());
            int tw = trackW(s.stops());
            g.drawString(font, value, tx - 10 - font.width(value), y + 5, s.active() ? TEXT : TEXT_DIM, false);
            drawTrack(g, tx, y + 9, tw, s.stops(), at, s.active(), hover);
        }

        int y = rowY(list.size()) + 6;
        for (FormattedCharSequence line : font.split(Component.translatable("azeotrope.minimap.hint"), W - 20)) {
            g.drawString(font, line, x0 + 10, y, TEXT_DIM, false);
            y += 10;
        }

        // Holds x, y, width and height, in that order.
        int[] done = doneBox();
        boolean hover = mouseX >= done[0] && mouseX < done[0] + done[2] && mouseY >= done[1] && mouseY < done[1] + done[3];
        g.fill(done[0], done[1], done[0] + done[2], done[1] + done[3], hover ? LINE : BG_HEADER);
        g.renderOutline(done[0], done[1], done[2], done[3], hover ? BORDER : LINE);
        Component label = Component.translatable("gui.done");
        g.drawString(font, label, done[0] + (done[2] - font.width(label)) / 2, done[1] + 4, TEXT, false);
    }

    /**
     * Draws the rail, a lit segment up to the knob on active rows, one tick per stop lit up to
     * `at`, and a knob made of a dark 5x11 frame around a 3x9 core coloured by state.
     */
    private void drawTrack(GuiGraphics g, int x, int cy, int w, int stops, int at, boolean active, boolean hover) {
        int knob = x + stopX(w, stops, at);
        g.fill(x, cy - 1, x + w + 1, cy + 1, LINE);
        if (active) {
            g.fill(x, cy - 1, knob, cy + 1, 0xFF2A7A4F);
        }
        for (int i = 0; i < stops; i++) {
            int sx = x + stopX(w, stops, i);
            g.fill(sx, cy - 3, sx + 1, cy + 4, i <= at && active ? 0xFF2A7A4F : LINE);
        }
        int c = !active ? TEXT_DIM : hover ? 0xFFE8FFF0 : TEXT;
        g.fill(knob - 2, cy - 5, knob + 3, cy + 6, 0xFF06100A);
        g.fill(knob - 1, cy - 4, knob + 2, cy + 5, c);
    }

    private static int stopX(int w, int stops, int i) {
        // With one stop or fewer it returns 0 instead of dividing by zero.
        return stops <= 1 ? 0 : Math.round((float) (i * w) / (stops - 1));
    }

    private boolean overTrack(Slider s, int i, double mouseX, double mouseY) {
        int y = rowY(i);
        int tx = trackX(s.stops());
        // The hit area spans the row height minus one pixel and reaches 6 px past each end of the
        // track, so the end stops are easy to grab.
        return mouseY >= y && mouseY < y + ROW_H - 1 && mouseX >= tx - 6 && mouseX <= tx + trackW(s.stops()) + 6;
    }

    private int stopAt(Slider s, double mouseX) {
        int tx = trackX(s.stops());
        int w = trackW(s.stops());
        float t = (float) ((mouseX - tx) / Math.max(1, w));
        // Pointer x becomes a fraction of the track and is rounded to the nearest stop, then
        // clamped. With 8 stops, tx + 50 gives 50 / 112 * 7 ≈ 3.1, so stop 3, and a pointer left
        // of the track clamps to 0.
        return Math.max(0, Math.min(s.stops() - 1, Math.round(t * (s.stops() - 1))));
    }

    private void moveTo(Slider s, int stop) {
        // Drag events call this repeatedly, so writes and the click sound happen only when the
        // stop actually changes.
        if (stop == s.get().getAsInt()) {
            return;
        }
        s.set().accept(stop);
        if (minecraft != null) {
            minecraft.getSoundManager().play(
                    SimpleSoundInstance.forUI(AzSounds.MINIMAP_CLICK.get(), 1.0F, 0.8F));
        }
    }

    private int[] doneBox() {
        int bw = 80;
        return new int[]{x0 + (W - bw) / 2, y0 + h - 22, bw, 16};
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button is handled here. The first active row whose track is hit takes the
        // click before the Done button is checked.
        if (button != 0) {
            return super.mouseClicked(mouseX, mouseY, button);
        }
        List<Slider> list = sliders();
        for (int i = 0; i < list.size(); i++) {
            Slider s = list.get(i);
            if (s.active() && overTrack(s, i, mouseX, mouseY)) {
                dragging = i;
                moveTo(s, stopAt(s, mouseX));
                return true;
            }
        }
        int[] done = doneBox();
        if (mouseX >= done[0] && mouseX < done[0] + done[2] && mouseY >= done[1] && mouseY < done[1] + done[3]) {
            onClose();
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (dragging >= 0 && button == 0) {
            List<Slider> list = sliders();
            // The left-button drag is consumed while a row is held, even when the index no longer
            // fits the rebuilt list.
            if (dragging < list.size()) {
                moveTo(list.get(dragging), stopAt(list.get(dragging), mouseX));
            }
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (dragging >= 0 && button == 0) {
            dragging = -1;
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public void onClose() {
        if (minecraft != null) {
            minecraft.setScreen(parent);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
