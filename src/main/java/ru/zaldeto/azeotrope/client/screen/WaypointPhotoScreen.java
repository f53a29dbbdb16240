/*
 * Shows a waypoint's two photo slots and, when editable, a picker over the photos in the player's
 * inventory. The picking flag chooses the mode, and each init rebuilds the preview list and
 * widgets for that mode. A click on a preview that holds a photo runs its action: in slot mode it
 * opens PhotoScreen, and in picker mode it stores the photo through ClientWaypoints. tick re-reads
 * the waypoint by id so the view follows stored changes, and goes back to the parent if the
 * waypoint is gone. onClose first leaves the picker, then returns to the map.
 */
package ru.zaldeto.azeotrope.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import ru.zaldeto.azeotrope.client.PhotoLibrary;
import ru.zaldeto.azeotrope.client.PhotoTextures;
import ru.zaldeto.azeotrope.client.atlas.ClientWaypoints;
import ru.zaldeto.azeotrope.network.WaypointsPayload;
import ru.zaldeto.azeotrope.photo.MapPhoto;
import ru.zaldeto.azeotrope.photo.PhotoImage;
import ru.zaldeto.azeotrope.photo.Tone;

/** The photo pair on a waypoint: two slots, each of which can be opened
 *  ({@link PhotoScreen}). An editor can also choose a photo from the
 *  inventory for a slot, replace it or remove it. */
final class WaypointPhotoScreen extends Screen {

    /**
     * A clickable rectangle; contains is half-open, so the right and bottom edge pixels fall
     * outside. An empty photo is drawn as a placeholder and is never clickable.
     */
    private record Preview(int x, int y, int w, int h, Optional<MapPhoto> photo, Runnable action) {
        boolean contains(double mx, double my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    private final WorldMapScreen parent;
    private final boolean editable;
    /**
     * Replaced in tick whenever the stored waypoint with the same id changes.
     */
    private WaypointsPayload.Waypoint mark;
    private TerminalWindow window;
    private final List<Preview> previews = new ArrayList<>();

    private static final int COLUMNS = 4;
    private static final int ROWS = 3;
    private static final int PAGE_SIZE = COLUMNS * ROWS;

    /** The photos in the player's inventory while a slot is being picked for. */
    private List<MapPhoto> inventory = List.of();
    private boolean picking;
    /** Which slot the open picker fills. */
    private boolean secondSlot;
    /**
     * Zero-based, kept within 0 to pages() - 1 by turnPage.
     */
    private int page;

    WaypointPhotoScreen(WorldMapScreen parent, WaypointsPayload.Waypoint mark, boolean editable) {
        super(text("title"));
        this.parent = parent;
        this.mark = mark;
        this.editable = editable;
    }

    static Component text(String key) {
        return Component.translatable("azeotrope.worldmap.photos." + key);
    }

    @Override
    protected void init() {
        window = TerminalWindow.fit(width, height);
        // rebuildWidgets calls init again, so previews must be emptied here or they would pile up.
        previews.clear();
        int right = window.x() + window.width() - 10;
        // The close button calls onClose, so inside the picker it only returns to the slots.
        addRenderableWidget(TerminalWindow.link(right - 18, window.y() + 8, 18, 17,
                Component.literal("✕"), this::onClose));

        if (picking) {
            initPicker();
            return;
        }
        initSlot(false, mark.photos().first());
        initSlot(true, mark.photos().second());
    }

    private void initSlot(boolean second, Optional<MapPhoto> photo) {
        // Two columns share the width left after 10 px margins and an 8 px gap; a width of 228
        // gives inner 100, with the second slot at x + 118.
        int inner = (window.width() - 28) / 2;
        int x = window.x() + 10 + (second ? inner + 8 : 0);
        int y = window.y() + 44 + 10;
        int h = window.height() - 44 - 25 - 20;

        // The action only opens a photo if one is present, and mouseClicked also skips empty
        // previews.
        previews.add(new Preview(x, y, inner, h, photo,
                () -> photo.ifPresent(this::view)));

        if (!editable) return;
        int footer = window.y() + window.height() - 20;
        // An occupied slot asks to be replaced or emptied; an empty one asks
        // to be filled. Two different questions, two different answers.
        int chooseW = photo.isPresent() ? (inner - 4) / 2 : inner;
        addRenderableWidget(TerminalWindow.link(x, footer, chooseW, 15,
                text(photo.isPresent() ? "replace" : "choose"), () -> startPicker(second)));
        if (photo.isPresent()) {
            addRenderableWidget(TerminalWindow.link(x + chooseW + 4, footer, inner - chooseW - 4, 15,
                    text("remove"), () -> ClientWaypoints.setPhoto(mark, second, Optional.empty())));
        }
    }

    private void startPicker(boolean second) {
        // Without a player the inventory can't be read, so the picker is not opened.
        if (minecraft == null || minecraft.player == null) return;
        // The list is taken once here and not refreshed while the picker stays open.
        inventory = MapPhoto.inInventory(minecraft.player.getInventory());
        secondSlot = second;
        page = 0;
        picking = true;
        // Reruns init, which now sees picking and builds the grid.
        rebuildWidgets();
    }

    private int pages() {
        // Ceiling division with a floor of one page, so turnPage's clamp always has a valid upper
        // bound; 13 photos give 2 pages, and 0 photos give 1.
        return Math.max(1, (inventory.size() + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    private void turnPage(int delta) {
        // Clamped, and widgets are rebuilt only when the page actually changes.
        int next = Math.clamp(page + delta, 0, pages() - 1);
        if (next != page) {
            page = next;
            rebuildWidgets();
        }
    }

    private void initPicker() {
        int x = window.x() + 10;
        int y = window.y() + 44 + 8;
        int cellW = (window.width() - 20) / COLUMNS;
        int cellH = (window.height() - 44 - 25 - 12) / ROWS;
        // The loop stops at the page size or at the end of the list, so the last page may be
        // partial. Cell i sits at column i % 4 and row i / 4; for example i = 5 lands at column 1,
        // row 1.
        int offset = page * PAGE_SIZE;
        for (int i = 0; i < PAGE_SIZE && offset + i < inventory.size(); i++) {
            MapPhoto photo = inventory.get(offset + i);
            previews.add(new Preview(x + (i % COLUMNS) * cellW, y + (i / COLUMNS) * cellH,
                    cellW - 4, cellH - 4, Optional.of(photo),
                    () -> {
                        // Reads secondSlot when clicked, i.e. the slot whose button opened the
                        // picker.
                        ClientWaypoints.setPhoto(mark, secondSlot, Optional.of(photo));
                        // Back in slot mode, the new photo appears once tick notices the changed
                        // waypoint.
                        onClose(); // leaves the picker, back to the two slots
                    }));
        }

        int footer = window.y() + window.height() - 20;
        var prev = addRenderableWidget(TerminalWindow.link(x, footer, 24, 15,
                Component.literal("‹"), () -> turnPage(-1)));
        var next = addRenderableWidget(TerminalWindow.link(x + 28, footer, 24, 15,
                Component.literal("›"), () -> turnPage(1)));
        // The arrows are disabled at the first and last page.
        prev.active = page > 0;
        next.active = page + 1 < pages();
    }

    private void view(MapPhoto photo) {
        if (minecraft == null) return;
        // PhotoScreen receives the frame id as a string plus the photo's format and tone.
        minecraft.setScreen(new PhotoScreen(photo.frame().toString(), photo.format(),
                photo.tone(), this));
    }

    @Override
    public void tick() {
        // Only editable screens follow updates to the stored waypoint.
        if (!editable) return;
        WaypointsPayload.Waypoint current = ClientWaypoints.here().stream()
                .filter(w -> w.id() == mark.id()).findFirst().orElse(null);
        if (current == null) {
            minecraft.setScreen(parent); // the point was erased under us
        } else if (!current.equals(mark)) {
            mark = current; // a slot changed — rebuild plates and labels
            rebuildWidgets();
        }
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float partialTick) {
        // The terminal window replaces the default background.
        window.draw(g, width, height);
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float partialTick) {
        super.render(g, mx, my, partialTick);
        int x = window.x() + 10;
        int y = window.y() + 9;
        g.drawString(font, picking ? text("pick") : title, x, y, 0xFF73DBA2, false);
        // The waypoint name is trimmed to the window width less 45 px, leaving room for the close
        // button.
        g.drawString(font, font.plainSubstrByWidth(mark.name(), window.width() - 45),
                x, y + 15, 0xFF88AB9A, false);

        // The empty-inventory message is wrapped and drawn line by line, 12 px apart.
        if (picking && inventory.isEmpty()) {
            var lines = font.split(text("inventory_empty"), window.width() - 24);
            int ly = y + 43;
            for (var line : lines) {
                g.drawString(font, line, x, ly, 0xFF88AB9A, false);
                ly += 12;
            }
        }

        // The counter only shows with more than one page, placed just right of the two 24 px
        // arrows.
        if (picking && pages() > 1) {
            g.drawString(font, (page + 1) + " / " + pages(),
                    x + 58, window.y() + window.height() - 16, 0xFF88AB9A, false);
        }

        for (Preview p : previews) {
            // Only previews holding a photo highlight on hover.
            boolean hover = p.photo().isPresent() && p.contains(mx, my);
            TerminalWindow.panel(g, p.x(), p.y(), p.w(), p.h(),
                    0xFF091510, hover ? 0xFF73DBA2 : 0xFF28513F);
            if (p.photo().isPresent()) {
                drawPhoto(g, p.x(), p.y(), p.w(), p.h(), p.photo().get());
            } else {
                g.drawCenteredString(font, text("empty"),
                        p.x() + p.w() / 2, p.y() + p.h() / 2 - 4, 0xFF88AB9A);
            }
        }
    }

    /** Fits the print into the plate preserving its proportions — a landscape
     *  is a landscape. Draws nothing while the texture or image is missing. */
    static void drawPhoto(GuiGraphics g, int x, int y, int w, int h, MapPhoto photo) {
        String id = photo.frame().toString();
        ResourceLocation texture =
                PhotoTextures.get(id, Tone.byId(photo.tone()));
        PhotoImage img = PhotoLibrary.get(id);
        if (texture == null || img == null) return;

        int iw = img.width(), ih = img.height();
        // Scales by the tighter axis with a 4 px inset on each side. For example, a 128×64 image
        // in a 100×80 plate gives min(92/128, 72/64) = 0.71875, so it is drawn 92×46 at offsets 4
        // and 17.
        float scale = Math.min((float) (w - 8) / iw, (float) (h - 8) / ih);
        var pose = g.pose();
        pose.pushPose();
        pose.translate(x + (w - iw * scale) / 2f, y + (h - ih * scale) / 2f, 0);
        pose.scale(scale, scale, 1f);
        // Blits the whole texture at its natural size; the pose scale shrinks it to fit.
        g.blit(texture, 0, 0, 0, 0, iw, ih, iw, ih);
        pose.popPose();
    }

    @Override
    public boolean mouseClicked(double x, double y, int button) {
        // Only the left button triggers preview actions.
        if (button == 0) {
            for (Preview p : previews) {
                if (p.photo().isPresent() && p.contains(x, y)) {
                    p.action().run();
                    return true;
                }
            }
        }
        return super.mouseClicked(x, y, button);
    }

    @Override
    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        if (picking && scrollY != 0) {
            // Scrolling up goes to the previous page, scrolling down to the next.
            turnPage(scrollY > 0 ? -1 : 1);
            return true; // the grid must not scroll behind the panel
        }
        return super.mouseScrolled(x, y, scrollX, scrollY);
    }

    @Override
    public void onClose() { // climbing out of the picker, not leaving the photos
        if (picking) {
            picking = false;
            rebuildWidgets();
        } else if (minecraft != null) {
            minecraft.setScreen(parent);
        }
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
