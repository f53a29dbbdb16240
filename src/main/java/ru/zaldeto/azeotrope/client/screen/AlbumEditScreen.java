/*
 * Client screen for editing an album item. It keeps a local copy of the placed photos, the page
 * count and the title. The player can place, drag, rotate, scale and take photos across two-page
 * spreads, add or drop pages, and pick a cover colour from a saturation/value square and a hue
 * strip. Discrete actions are sent to the server at once as numbered AlbumOpPayload ops. Drags,
 * scrolls and title typing only mark the screen dirty; containerTick, removed and most op-sending
 * paths then call flush, which sends the whole layout and title as one AlbumSavePayload. Undo
 * entries go on a stack, and undo pops them until one still applies.
 */
package ru.zaldeto.azeotrope.client.screen;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import ru.zaldeto.azeotrope.item.AlbumData;
import ru.zaldeto.azeotrope.item.AlbumItem;
import ru.zaldeto.azeotrope.menu.AlbumMenu;
import ru.zaldeto.azeotrope.network.AlbumOpPayload;
import ru.zaldeto.azeotrope.network.AlbumSavePayload;
import ru.zaldeto.azeotrope.registry.AzItems;

/**
 * Ops that carry an index address photos by their position in this screen's photos list, so every
 * local add and remove has to mirror the op it sends.
 */
public class AlbumEditScreen extends AbstractContainerScreen<AlbumMenu> {

    private static final int BG = 0xFF0A160E;
    private static final int EDGE = 0xFF255C3E;
    private static final int PHOSPHOR = 0xFF2FBF71;
    private static final int FIELD = 0xFF0E2217;
    private static final int TEXT = 0xFF9BE8B4;
    private static final int TEXT_DIM = 0xFF6FAE88;
    /**
     * Side length in pixels of each page-turn arrow's square hit area.
     */
    private static final int ARROW = 12;
    /**
     * Dirty edits are flushed after this many quiet ticks: an edit that calls touch resets quiet
     * to 0, the next tick makes it 1 and the one after makes it 2, which sends the save.
     */
    private static final int SAVE_DELAY = 2;
    /**
     * Scrolls belong to one burst, sharing a single undo snapshot, until more than this many ticks
     * pass without another scroll.
     */
    private static final int BURST = 10;
    /**
     * A press on a photo that travels less than this distance counts as a click, which takes the
     * photo, rather than a drag.
     */
    private static final double CLICK_SLOP = 3;
    private static int pickY() {
        return 193;
    }
    /**
     * Drawing follows list order and photoAt scans from the end, so later entries sit on top and
     * win hit tests.
     */
    private final List<AlbumData.Placed> photos;
    private int pages;
    private final String startTitle;
    /**
     * Index of the visible two-page spread; its left page is spread * 2.
     */
    private int spread;
    private EditBox title;
    /**
     * Title last sent in a save; the title responder only marks the screen dirty when the text
     * differs from it.
     */
    private String sentTitle;
    /**
     * Index into photos of the photo being dragged, or -1. Page changes and undo refuse to run
     * while it is set, because they would shift indices under the drag.
     */
    private int dragged = -1;
    /**
     * Offset from the photo's anchor (x * 118, y * 146 inside its page box) to the pointer at
     * press time, so the photo keeps its position under the cursor.
     */
    private float grabX;
    private float grabY;
    private double pressX;
    private double pressY;
    private boolean moved;
    /**
     * Layout snapshot pushed at press time; it is discarded on release only if it is still on top
     * of the stack.
     */
    private Undo pressUndo;
    private AzWidgets.AzButton closeButton;
    private boolean dirty;
    private int quiet;
    private final Deque<Undo> undo = new ArrayDeque<>();
    /**
     * -1 means no scroll burst is open; otherwise it counts ticks since the last scroll.
     */
    private int scrollBurst = -1;
    private static final int SV_X = 6;
    private static final int SV_SIZE = 46;
    private static final int HUE_X = 56;
    private static final int HUE_W = 8;
    private static final int DYE_X = 236;
    private static final int DYE_W = 58;
    private float hue;
    private float sat;
    private float val;
    /**
     * True once the picker has been touched since the last dye or wash; previews then show
     * chosen() instead of applied.
     */
    private boolean picked;
    /**
     * Which picker control is being dragged: 0 none, 1 the saturation/value square, 2 the hue
     * strip.
     */
    private int picking;
    /**
     * 24-bit RGB of the cover as the item currently has it; appliedDyed says whether that colour
     * came from dyeing.
     */
    private int applied;
    private boolean appliedDyed;
    private AzWidgets.AzButton dyeButton;
    private AzWidgets.AzButton washButton;

    /**
     * Sealed so the switch in apply covers every entry kind without a default branch.
     */
    private sealed interface Undo permits Layout, Placed, Taken, Paged, Dropped {
    }

    /**
     * Full snapshot of the photo list and title; apply restores it only while the list still has
     * the same size.
     */
    private record Layout(List<AlbumData.Placed> photos, String title) implements Undo {
    }

    /**
     * Holds the exact stack instance that was added to photos; apply locates it by reference
     * identity, not by equality.
     */
    private record Placed(ItemStack stack) implements Undo {
    }

    /**
     * Photos removed with the dropped page, each with its former index, in ascending index order.
     */
    private record Dropped(List<AlbumMenu.Dropped> gone) implements Undo {
    }

    private record Taken(AlbumData.Placed was) implements Undo {
    }

    private record Paged() implements Undo {
    }

    /**
     * Reads the album's photos, pages, title and cover from the menu's stack, and starts the
     * picker at the HSV of the current cover colour.
     */
    public AlbumEditScreen(AlbumMenu menu, Inventory inv, Component name) {
        super(menu, inv, name);
        this.imageWidth = 300;
        this.imageHeight = 270;
        this.photos = new ArrayList<>();
        AlbumData data = AlbumData.of(menu.album());
        this.photos.addAll(data.photos());
        this.pages = data.pages();
        this.startTitle = data.title();
        this.sentTitle = startTitle;
        this.applied = AlbumItem.cover(menu.album());
        this.appliedDyed = AlbumItem.dyed(menu.album());
        float[] hsv = AlbumItem.hsv(applied);
        this.hue = hsv[0];
        this.sat = hsv[1];
        this.val = hsv[2];
    }

    /**
     * Masking drops the alpha byte so the result compares directly with applied.
     */
    private int chosen() {
        return Mth.hsvToRgb(hue, sat, val) & 0xFFFFFF;
    }

    /**
     * Builds one unit of the vanilla dye nearest the chosen colour; this is the item the player
     * must hold to dye.
     */
    private net.minecraft.world.item.ItemStack dyeFor() {
        return new net.minecraft.world.item.ItemStack(
                DyeItem.byColor(AlbumItem.nearestDye(chosen())));
    }

    private boolean creative() {
        return minecraft != null && minecraft.player != null && minecraft.player.getAbilities().instabuild;
    }

    private boolean hasDye() {
        return creative() || (minecraft != null && minecraft.player != null
                && minecraft.player.getInventory().contains(dyeFor()));
    }

    /**
     * Dyeing needs a fresh pick, a colour that differs from the current dye (any pick qualifies on
     * an undyed cover), and the dye item or creative mode. Example: a cover dyed 0x336699 with the
     * same colour picked gives false.
     */
    private boolean canDye() {
        return picked && (!appliedDyed || chosen() != applied) && hasDye();
    }

    /**
     * Local state is updated right after sending, without waiting for the server. Clearing picked
     * returns previews to applied, which now equals the sent colour.
     */
    private void dye() {
        if (!canDye()) {
            return;
        }
        int rgb = chosen();
        // 8: dye the cover
        op(8, rgb, 0, 0, 0);
        applied = rgb;
        appliedDyed = true;
        picked = false;
    }

    /**
     * A pick on an undyed cover only resets the picker and sends nothing. Otherwise the cover goes
     * back to the fixed undyed colour and the picker is re-seeded from it.
     */
    private void wash() {
        if (!appliedDyed && !picked) {
            return;
        }
        if (appliedDyed) {
            // 9: wash the cover
            op(9, 0, 0, 0, 0);
        }
        applied = 0x5C3E4A;
        appliedDyed = false;
        picked = false;
        float[] hsv = AlbumItem.hsv(applied);
        hue = hsv[0];
        sat = hsv[1];
        val = hsv[2];
    }

    /**
     * Half-open bounds, so the square covers exactly SV_SIZE pixels per side.
     */
    private boolean overSv(double mx, double my) {
        int x = leftPos + SV_X, y = topPos + pickY();
        return mx >= x && mx < x + SV_SIZE && my >= y && my < y + SV_SIZE;
    }

    private boolean overHue(double mx, double my) {
        int x = leftPos + HUE_X, y = topPos + pickY();
        return mx >= x && mx < x + HUE_W && my >= y && my < y + SV_SIZE;
    }

    /**
     * Divides by SV_SIZE - 1 = 45 so both edges are reachable: an offset of 0 gives 0 and an
     * offset of 45 gives 1. Clamping lets a drag continue outside the box. Vertical position is
     * inverted for value, so the top row is full brightness.
     */
    private void pickAt(double mx, double my) {
        float fy = Mth.clamp((float) (my - topPos - pickY()) / (SV_SIZE - 1), 0, 1);
        if (picking == 1) {
            sat = Mth.clamp((float) (mx - leftPos - SV_X) / (SV_SIZE - 1), 0, 1);
            val = 1 - fy;
        } else if (picking == 2) {
            hue = Math.min(fy, 0.999f);
        }
        picked = true;
    }

    /**
     * Each column of the square is a gradient from the full-value colour at that saturation down
     * to black. The hue strip and the marker colour are drawn from the current state, then the
     * applied/preview swatch, and finally the required dye with a count or dash.
     */
    private void renderDye(GuiGraphics g, int mouseX, int mouseY) {
        int x = leftPos + SV_X;
        int y = topPos + pickY();
        for (int i = 0; i < SV_SIZE; i++) {
            float s = i / (float) (SV_SIZE - 1);
            int top = 0xFF000000 | Mth.hsvToRgb(hue, s, 1);
            g.fillGradient(x + i, y, x + i + 1, y + SV_SIZE, top, 0xFF000000);
        }
        g.renderOutline(x - 1, y - 1, SV_SIZE + 2, SV_SIZE + 2, EDGE);
        int cx = x + Math.round(sat * (SV_SIZE - 1));
        int cy = y + Math.round((1 - val) * (SV_SIZE - 1));
        // The marker is black on bright colours and white on dark ones so it stays visible.
        g.renderOutline(cx - 2, cy - 2, 5, 5, val > 0.5f ? 0xFF000000 : 0xFFFFFFFF);
        int hx = leftPos + HUE_X;
        for (int i = 0; i < SV_SIZE; i++) {
            g.fill(hx, y + i, hx + HUE_W, y + i + 1, 0xFF000000 | Mth.hsvToRgb(i / (float) SV_SIZE, 1, 1));
        }
        g.renderOutline(hx - 1, y - 1, HUE_W + 2, SV_SIZE + 2, EDGE);
        int hy = y + Math.round(hue * (SV_SIZE - 1));
        g.fill(hx - 2, hy, hx + HUE_W + 2, hy + 1, 0xFFFFFFFF);
        int sy = topPos + 250;
        int sw = DYE_W;
        g.fill(x, sy, x + sw / 2, sy + 16, 0xFF000000 | applied);
        // The left half always shows the applied cover; the right half shows the pick only while
        // picked is set.
        g.fill(x + sw / 2, sy, x + sw, sy + 16, 0xFF000000 | (picked ? chosen() : applied));
        g.renderOutline(x - 1, sy - 1, sw + 2, 18, EDGE);
        int dx = leftPos + DYE_X;
        int dy = topPos + pickY();
        g.drawString(font, Component.translatable("azeotrope.album.cover"), dx, dy, TEXT_DIM, false);
        net.minecraft.world.item.ItemStack dye = dyeFor();
        g.renderItem(dye, dx, dy + 11);
        boolean has = hasDye();
        // Creative players see a dash instead of a count; the text turns red when the dye is
        // missing.
        g.drawString(font, creative() ? Component.literal("—")
                : Component.literal("×1"), dx + 19, dy + 15, has ? TEXT : 0xFFE06060, false);
        if (mouseX >= dx && mouseX < dx + 16 && mouseY >= dy + 11 && mouseY < dy + 27) {
            // The tooltip stack is kept and drawn after super.render so it lands above the
            // widgets.
            dyeTip = dye;
        }
    }

    private ItemStack dyeTip = ItemStack.EMPTY;
    private static final int TITLE_W = 110;
    private static final int ROW_Y = 4;
    private int titleX() {
        return leftPos + 29 - 8;
    }
    private int pagesLabelX() {
        return titleX() + TITLE_W + 8;
    }
    private static final int HELP_LINES = 7;
    /**
     * Runs on open and again from rebuild, which clears every widget first, so the title box is
     * recreated with the text it held. With the help panel shown, the frame and panel are centred
     * together when they fit: span is 450, so a width of at least 462 is needed; at width 500,
     * leftPos becomes 25.
     */
    @Override
    protected void init() {
        super.init();
        int span = imageWidth + 4 + 146;
        if (HintPanel.isVisible() && width >= span + 12) {
            leftPos = (width - span) / 2;
        }
        String keep = title == null ? startTitle : title.getValue();
        title = new EditBox(font, titleX() + 4, topPos + ROW_Y + 3, TITLE_W - 8, 10,
                Component.translatable("azeotrope.album.title"));
        title.setBordered(false);
        title.setTextColor(TEXT);
        title.setMaxLength(32);
        title.setValue(keep);
        title.setHint(Component.translatable("azeotrope.album.title_hint")
                .withStyle((UnaryOperator<Style>) s -> s.withColor(0x4E7A5E)));
        // setValue also fires this responder, so restoring a title only marks the screen dirty
        // when it differs from what was last sent.
        title.setResponder(text -> {
            if (!text.equals(sentTitle)) {
                touch();
            }
        });
        addRenderableWidget(title);
        // The page buttons sit right after the page-count label, whose width depends on pages, so
        // any page change has to rebuild.
        int buttonsX = pagesLabelX() + font.width(pagesLabel()) + 4;
        addRenderableWidget(new AzWidgets.AzButton(buttonsX, topPos + ROW_Y,
                13, 13, Component.literal("−"), this::dropPage));
        addRenderableWidget(new AzWidgets.AzButton(buttonsX + 15, topPos + ROW_Y,
                13, 13, Component.literal("+"), this::addPage));
        dyeButton = addRenderableWidget(new AzWidgets.AzButton(leftPos + DYE_X, topPos + pickY() + 30, DYE_W, 13,
                Component.translatable("azeotrope.album.dye"), this::dye));
        washButton = addRenderableWidget(new AzWidgets.AzButton(leftPos + DYE_X, topPos + pickY() + 46, DYE_W, 13,
                Component.translatable("azeotrope.album.wash"), this::wash));
        int undoW = font.width(Component.translatable("azeotrope.album.undo")) + 10;
        addRenderableWidget(new AzWidgets.AzButton(leftPos + imageWidth - 8 - undoW, topPos + ROW_Y,
                undoW, 13, Component.translatable("azeotrope.album.undo"), this::undo));
        // Cleared on every rebuild; render draws it a second time above the help panel.
        closeButton = null;
        if (HintPanel.isVisible()) {
            closeButton = addRenderableWidget(new AzWidgets.AzButton(panelX() + 3, topPos + 2, 11, 11,
                    Component.literal("✕"), this::toggleHelp));
        } else {
            addRenderableWidget(new AzWidgets.AzButton(leftPos + imageWidth + 2, topPos, 14, 14,
                            Component.literal("?"), this::toggleHelp));
        }
    }
    /**
     * Widget positions depend on whether the panel is shown, so the screen is rebuilt.
     */
    private void toggleHelp() {
        HintPanel.toggle();
        rebuild();
    }
    private int panelX() {
        return leftPos + imageWidth + 4;
    }
    private boolean overPanel(double mx, double my) {
        int x = panelX();
        return HintPanel.isVisible() && mx >= x && mx < x + 146
                && my >= topPos && my < topPos + imageHeight;
    }
    /**
     * The help panel and the 18x16 area right of the frame, where the help button sits, are not
     * treated as outside the container.
     */
    @Override
    protected boolean hasClickedOutside(double mx, double my, int left, int top, int button) {
        return super.hasClickedOutside(mx, my, left, top, button) && !overPanel(mx, my)
                && !(mx >= leftPos + imageWidth && mx < leftPos + imageWidth + 18
                && my >= topPos && my < topPos + 16);
    }
    private Component pagesLabel() {
        return Component.translatable("azeotrope.album.pages_count", pages, 16);
    }
    /**
     * Adding a page needs an album leaf item unless the player is in creative mode.
     */
    private boolean hasLeaf() {
        if (minecraft == null || minecraft.player == null) {
            return false;
        }
        return minecraft.player.getAbilities().instabuild
                || minecraft.player.getInventory().contains(
                new net.minecraft.world.item.ItemStack(AzItems.ALBUM_LEAF.get()));
    }
    /**
     * flush runs before the op so the server holds the latest layout first. The view then jumps to
     * the spread holding the new page: with 3 pages, spread becomes (3 - 1) / 2 = 1.
     */
    private void addPage() {
        if (pages >= 16 || !hasLeaf() || dragged >= 0) {
            return;
        }
        flush();
        // 2: add a page
        op(2, 0, 0, 0, 0);
        pages++;
        undo.push(new Paged());
        spread = (pages - 1) / 2;
        rebuild();
    }
    /**
     * The last page's photos are collected in ascending index order and removed from the highest
     * index down, so no removal shifts an index still to be removed: for indices 2 and 5, index 5
     * goes first. The visible spread is then clamped to the new range.
     */
    private void dropPage() {
        if (pages <= 0 || dragged >= 0) {
            return;
        }
        flush();
        // 6: drop the last page with its photos
        op(6, 0, 0, 0, 0);
        int last = pages - 1;
        List<AlbumMenu.Dropped> gone = new ArrayList<>();
        for (int i = 0; i < photos.size(); i++) {
            if (photos.get(i).page() == last) {
                gone.add(new AlbumMenu.Dropped(i, photos.get(i)));
            }
        }
        for (int i = gone.size() - 1; i >= 0; i--) {
            photos.remove(gone.get(i).index());
        }
        pages--;
        undo.push(new Dropped(gone));
        spread = Math.min(spread, spreads() - 1);
        rebuild();
    }
    /**
     * Returns false when the page cannot be re-added, so undo falls back to an older entry. Each
     * photo comes back only if a matching stack is found on the cursor or in the inventory.
     * Per-slot claim counts stop one stack from covering more photos than it holds: a slot with 2
     * matching photos satisfies at most two entries. Photos with no match are skipped.
     */
    private boolean undrop(Dropped dropped) {
        if (pages >= 16 || !hasLeaf()
                || minecraft == null || minecraft.player == null) {
            return false;
        }
        flush();
        // 7: restore a dropped page
        op(7, 0, 0, 0, 0);
        int page = pages;
        pages++;
        Inventory inv = minecraft.player.getInventory();
        int[] used = new int[inv.getContainerSize()];
        int carriedUsed = 0;
        for (AlbumMenu.Dropped d : dropped.gone()) {
            if (photos.size() >= 64) {
                break;
            }
            net.minecraft.world.item.ItemStack want = d.placed().photo();
            boolean found = false;
            net.minecraft.world.item.ItemStack carried = menu.getCarried();
            // The cursor stack is tried before the inventory slots.
            if (ItemStack.isSameItemSameComponents(carried, want)
                    && carried.getCount() - carriedUsed > 0) {
                carriedUsed++;
                found = true;
            } else {
                for (int i = 0; i < used.length; i++) {
                    net.minecraft.world.item.ItemStack stack = inv.getItem(i);
                    if (ItemStack.isSameItemSameComponents(stack, want)
                            && stack.getCount() - used[i] > 0) {
                        used[i]++;
                        found = true;
                        break;
                    }
                }
            }
            if (found) {
                AlbumData.Placed p = d.placed();
                // The old index is clamped because skipped or later entries can leave the list
                // shorter than it was.
                photos.add(Math.min(d.index(), photos.size()), new AlbumData.Placed(page, p.x(), p.y(),
                        p.rot(), p.scale(), want));
            }
        }
        spread = (pages - 1) / 2;
        rebuild();
        return true;
    }
    /**
     * Only allowed with an empty cursor, since the removed photo becomes the carried stack.
     */
    private void take(int index) {
        if (index < 0 || index >= photos.size() || !menu.getCarried().isEmpty()) {
            return;
        }
        flush();
        // 1: take a photo off the page
        op(1, index, 0, 0, 0);
        AlbumData.Placed was = photos.remove(index);
        menu.setCarried(was.photo());
        undo.push(new Taken(was));
    }
    private void rebuild() {
        clearWidgets();
        init();
    }
    /**
     * Whether index, page, x and y are used depends on the op code; unused ones are sent as zero.
     */
    private void op(int op, int index, int page, float x, float y) {
        PacketDistributor.sendToServer(new AlbumOpPayload(op, index, page, x, y));
    }
    /**
     * The copy keeps the snapshot unchanged by later set and remove calls on photos.
     */
    private void remember() {
        undo.push(new Layout(List.copyOf(photos), title.getValue()));
    }
    /**
     * Restarts the quiet-tick countdown, so continuous editing delays the save until it stops.
     */
    private void touch() {
        dirty = true;
        quiet = 0;
    }
    /**
     * Sends every photo's page, position, rotation and scale in list order, but not the photo
     * stacks, and records the title as sent.
     */
    private void flush() {
        if (!dirty) {
            return;
        }
        dirty = false;
        List<AlbumSavePayload.Layout> layout = new ArrayList<>();
        for (AlbumData.Placed p : photos) {
            layout.add(new AlbumSavePayload.Layout(p.page(), p.x(), p.y(), p.rot(), p.scale()));
        }
        sentTitle = title.getValue();
        PacketDistributor.sendToServer(new AlbumSavePayload(sentTitle, layout));
    }
    @Override
    protected void containerTick() {
        super.containerTick();
        if (dirty && ++quiet >= SAVE_DELAY) {
            flush();
        }
        if (scrollBurst >= 0 && ++scrollBurst > BURST) {
            scrollBurst = -1;
        }
    }
    /**
     * Sends any pending edits when the screen closes, before the quiet delay would have run out.
     */
    @Override
    public void removed() {
        flush();
        super.removed();
    }
    /**
     * Entries that no longer fit the current state are discarded, and popping goes on until one
     * applies or the stack is empty.
     */
    private void undo() {
        if (dragged >= 0) {
            return;
        }
        while (!undo.isEmpty()) {
            if (apply(undo.pop())) {
                return;
            }
        }
    }
    private boolean apply(Undo last) {
        switch (last) {
            case Layout layout -> {
                // A snapshot taken before a photo was added or removed would restore the wrong
                // number of entries, so it is skipped.
                if (layout.photos().size() != photos.size()) {
                    return false;
                }
                photos.clear();
                photos.addAll(layout.photos());
                title.setValue(layout.title());
                // touch followed by flush sends the restored layout at once instead of after the
                // quiet delay.
                touch();
                flush();
                return true;
            }
            case Placed placed -> {
                int index = -1;
                for (int i = 0; i < photos.size(); i++) {
                    // Matches by reference, so the undo finds only the exact entry it created.
                    if (photos.get(i).photo() == placed.stack()) {
                        index = i;
                        break;
                    }
                }
                if (index < 0) {
                    return false;
                }
                flush();
                // 3: undo a placement
                op(3, index, 0, 0, 0);
                photos.remove(index);
                return true;
            }
            case Taken taken -> {
                AlbumData.Placed was = taken.was();
                // The photo's page must still exist and the 64-photo cap must allow it.
                if (was.page() >= pages || photos.size() >= 64) {
                    return false;
                }
                flush();
                // 4: put a taken photo back
                op(4, 0, was.page(), was.x(), was.y());
                photos.add(was);
                net.minecraft.world.item.ItemStack carried = menu.getCarried();
                // The carried count only drops when the cursor holds the same photo; otherwise the
                // photo is put back without a local stack change.
                if (ItemStack.isSameItemSameComponents(carried, was.photo())) {
                    carried.shrink(1);
                }
                touch();
                flush();
                return true;
            }
            case Paged paged -> {
                int lastPage = pages - 1;
                // Only an empty last page can be removed this way.
                if (pages <= 0 || photos.stream().anyMatch(p -> p.page() == lastPage)) {
                    return false;
                }
                flush();
                // 5: undo an added empty page
                op(5, 0, 0, 0, 0);
                pages--;
                spread = Math.min(spread, spreads() - 1);
                rebuild();
                return true;
            }
            case Dropped dropped -> {
                return undrop(dropped);
            }
        }
    }
    private int pagesX() {
        return leftPos + 29;
    }
    private int pagesY() {
        return topPos + 26;
    }
    /**
     * Checks only the two pages of the visible spread, each 118 by 146 pixels.
     */
    private int pageAt(double mx, double my) {
        int first = spread * 2;
        for (int k = 0; k < 2; k++) {
            int index = first + k;
            if (index >= pages) {
                break;
            }
            int[] box = boxOf(index);
            if (box != null && mx >= box[0] && mx < box[0] + 118
                    && my >= box[1] && my < box[1] + 146) {
                return index;
            }
        }
        return -1;
    }
    /**
     * Callers treat a null box as the page having nowhere to draw on screen.
     */
    private int[] boxOf(int page) {
        return AlbumBook.pageBox(pagesX(), pagesY(), 118, 146, 6, spread * 2, page);
    }
    /**
     * Scans from the end so the topmost photo under the pointer wins.
     */
    private int photoAt(double mx, double my) {
        for (int i = photos.size() - 1; i >= 0; i--) {
            AlbumData.Placed p = photos.get(i);
            int[] box = boxOf(p.page());
            if (box != null && AlbumBook.hit(box[0], box[1], 118, 146, p, mx, my)) {
                return i;
            }
        }
        return -1;
    }
    /**
     * At least 1, so spread 0 is valid with no pages; 5 pages give (5 + 1) / 2 = 3 spreads.
     */
    private int spreads() {
        return Math.max(1, (pages + 1) / 2);
    }
    private int arrowY() {
        return pagesY() + 146 / 2 - ARROW / 2;
    }
    private int backX() {
        return leftPos + 5;
    }
    private int nextX() {
        return leftPos + imageWidth - 5 - ARROW;
    }
    /**
     * Draws the frame and title field, then the spread tinted with the previewed cover colour, the
     * photos with the hovered or dragged one highlighted, a hint when there are no pages, a ghost
     * of a carried photo under the pointer, the page arrows (hidden while dragging), the inventory
     * wells and the colour picker.
     */
    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        g.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, BG);
        g.renderOutline(leftPos, topPos, imageWidth, imageHeight, EDGE);
        g.fill(titleX(), topPos + ROW_Y, titleX() + TITLE_W, topPos + ROW_Y + 13, FIELD);
        g.renderOutline(titleX(), topPos + ROW_Y, TITLE_W, 13, title.isFocused() ? PHOSPHOR : EDGE);
        int first = spread * 2;
        AlbumBook.spread(g, font, pagesX(), pagesY(), 118, 146, 6, 8,
                first, pages, picked ? chosen() : applied);
        int hover = dragged >= 0 ? dragged : photoAt(mouseX, mouseY);
        AlbumBook.photos(g, pagesX(), pagesY(), 118, 146, 6, first, photos, hover);
        if (pages == 0) {
            int ly = pagesY() + 146 / 2 - 10;
            for (FormattedCharSequence line : font.split(Component.translatable("azeotrope.album.no_pages_edit"), 106)) {
                g.drawCenteredString(font, line, pagesX() + 59, ly, 0xFFE8D4A0);
                ly += 10;
            }
        }
        net.minecraft.world.item.ItemStack carried = menu.getCarried();
        int page = pageAt(mouseX, mouseY);
        if (!carried.isEmpty() && AlbumItem.fits(carried) && page >= 0) {
            int[] box = boxOf(page);
            // The ghost's position is the pointer's offset inside the page as a fraction of the
            // page size.
            AlbumBook.photo(g, box[0], box[1], 118, 146, (mouseX - box[0]) / 118f, (mouseY - box[1]) / 146f,
                    0, 0.5f, carried, 0.6f, true);
        }
        if (dragged < 0) {
            if (spread > 0) {
                arrow(g, backX(), arrowY(), false, mouseX, mouseY);
            }
            if (spread < spreads() - 1) {
                arrow(g, nextX(), arrowY(), true, mouseX, mouseY);
            }
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Three rows of nine wells for the main inventory, then the hotbar row below.
                MachinePanel.well(g, leftPos, topPos, 70 + col * 18, 84 + 108 + row * 18);
            }
        }
        for (int col = 0; col < 9; col++) {
            MachinePanel.well(g, leftPos, topPos, 70 + col * 18, 84 + 166);
        }
        renderDye(g, mouseX, mouseY);
    }
    /**
     * Draws a six-column triangle whose column i spans 2 * (i + 1) pixels around y + 6; a forward
     * arrow mirrors the columns so the one-pixel-wide tip points right.
     */
    static void arrow(GuiGraphics g, int x, int y, boolean forward, int mouseX, int mouseY) {
        boolean hot = mouseX >= x && mouseX < x + ARROW && mouseY >= y && mouseY < y + ARROW;
        int colour = hot ? 0xFFF3DDA8 : 0xFFB0944C;
        int half = 6;
        int left = x + (ARROW - half) / 2;
        for (int i = 0; i < half; i++) {
            int span = i + 1;
            int column = forward ? left + half - 1 - i : left + i;
            g.fill(column, y + half - span, column + 1, y + half + span, colour);
        }
    }
    /**
     * Label coordinates are relative to the frame, so leftPos is subtracted from the absolute x.
     */
    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(font, pagesLabel(), pagesLabelX() - leftPos, ROW_Y + 3, TEXT_DIM, false);
    }
    /**
     * Button states are refreshed every frame from the current pick. The help panel is drawn 300
     * units forward so it covers items, with its close button drawn again inside the same
     * translation. Normal tooltips are suppressed while the pointer is over the panel.
     */
    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (dyeButton != null) {
            dyeButton.active = canDye();
            washButton.active = appliedDyed || picked;
        }
        dyeTip = ItemStack.EMPTY;
        super.render(g, mouseX, mouseY, partialTick);
        if (!dyeTip.isEmpty() && menu.getCarried().isEmpty()) {
            g.renderTooltip(font, dyeTip, mouseX, mouseY);
        }
        if (HintPanel.isVisible()) {
            List<Component> lines = new ArrayList<>();
            for (int i = 1; i <= HELP_LINES; i++) {
                lines.add(Component.translatable("azeotrope.album.help." + i));
            }
            g.pose().pushPose();
            g.pose().translate(0, 0, 300);
            HintPanel.render(g, font, panelX(), topPos, imageHeight,
                    Component.translatable("item.azeotrope.album"), lines, null, 0);
            if (closeButton != null) {
                closeButton.render(g, mouseX, mouseY, partialTick);
            }
            g.pose().popPose();
            if (overPanel(mouseX, mouseY)) {
                return;
            }
        }
        renderTooltip(g, mouseX, mouseY);
    }
    /**
     * Order of checks: picker, title box, page arrows, placing the carried photo on a page, then
     * photo hits. Any click on a page while something is carried is consumed, even when nothing
     * can be placed.
     */
    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        if (button == 0 && dragged < 0
                && (overSv(mx, my) || overHue(mx, my))) {
            picking = overSv(mx, my) ? 1 : 2;
            pickAt(mx, my);
            return true;
        }
        if (title.isMouseOver(mx, my)) {
            if (!title.isFocused()) {
                // The title is snapshotted once when editing begins, not on every click inside the
                // box.
                remember();
            }
            return super.mouseClicked(mx, my, button);
        }
        if (title.isFocused()) {
            title.setFocused(false);
        }
        if (my >= arrowY() && my < arrowY() + ARROW && dragged < 0) {
            if (mx >= backX() && mx < backX() + ARROW && spread > 0) {
                spread--;
                return true;
            }
            if (mx >= nextX() && mx < nextX() + ARROW && spread < spreads() - 1) {
                spread++;
                return true;
            }
        }
        int page = pageAt(mx, my);
        net.minecraft.world.item.ItemStack carried = menu.getCarried();
        if (page >= 0 && !carried.isEmpty()) {
            if (button == 0 && AlbumItem.fits(carried) && photos.size() < 64) {
                int[] box = boxOf(page);
                float x = (float) (mx - box[0]) / 118f;
                float y = (float) (my - box[1]) / 146f;
                flush();
                // 0: place the carried photo
                op(0, 0, page, x, y);
                net.minecraft.world.item.ItemStack one = carried.copyWithCount(1);
                // The entry is created centred and then moved to the click point with rotation 0
                // and scale 0.5.
                photos.add(new AlbumData.Placed(page, 0.5f, 0.5f, 0, 0.5f, one)
                        .moved(page, x, y, 0, 0.5f));
                carried.shrink(1);
                // Keeps the exact stack instance that was added so undo can find it by reference.
                undo.push(new Placed(photos.get(photos.size() - 1).photo()));
            }
            return true;
        }
        int hit = photoAt(mx, my);
        if (hit >= 0) {
            if (button == 1 && carried.isEmpty()) {
                take(hit);
                return true;
            }
            if (button == 0) {
                AlbumData.Placed p = photos.get(hit);
                int[] box = boxOf(p.page());
                if (box == null) {
                    return true;
                }
                // A Layout snapshot is pushed before any movement; pressUndo marks it so a plain
                // click can discard it.
                remember();
                pressUndo = undo.peek();
                pressX = mx;
                pressY = my;
                moved = false;
                grabX = (float) (mx - (box[0] + p.x() * 118));
                grabY = (float) (my - (box[1] + p.y() * 146));
                dragged = hit;
                return true;
            }
        }
        return super.mouseClicked(mx, my, button);
    }
    /**
     * The target page is the one under the photo's anchor (pointer minus grab offset); if none is
     * there, the photo stays on its current page.
     */
    @Override
    public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
        if (picking != 0 && button == 0) {
            pickAt(mx, my);
            return true;
        }
        if (dragged >= 0 && button == 0) {
            // Guards against the list having shrunk while the drag was held.
            if (dragged >= photos.size()) {
                dragged = -1;
                return true;
            }
            if (!moved) {
                if (Math.hypot(mx - pressX, my - pressY) < CLICK_SLOP) {
                    return true;
                }
                moved = true;
            }
            AlbumData.Placed p = photos.get(dragged);
            int page = pageAt(mx - grabX, my - grabY);
            if (page < 0) {
                page = p.page();
            }
            int[] box = boxOf(page);
            if (box == null) {
                return true;
            }
            float x = (float) (mx - grabX - box[0]) / 118f;
            float y = (float) (my - grabY - box[1]) / 146f;
            photos.set(dragged, p.moved(page, x, y, p.rot(), p.scale()));
            return true;
        }
        return super.mouseDragged(mx, my, button, dx, dy);
    }
    /**
     * A press that never passed the slop takes the photo and pops its unused snapshot; a real drag
     * marks the layout dirty for saving.
     */
    @Override
    public boolean mouseReleased(double mx, double my, int button) {
        if (picking != 0 && button == 0) {
            picking = 0;
            return true;
        }
        if (dragged >= 0 && button == 0) {
            int index = dragged;
            dragged = -1;
            if (!moved) {
                if (!undo.isEmpty() && undo.peek() == pressUndo) {
                    undo.pop();
                }
                take(index);
                return true;
            }
            touch();
            return true;
        }
        return super.mouseReleased(mx, my, button);
    }
    /**
     * Over a photo, Shift+scroll rotates it by 7.5 per notch and plain scroll scales it by 0.04;
     * only the first scroll of a burst takes an undo snapshot. Elsewhere above the pages' bottom
     * edge plus 8 pixels, scrolling down turns forward and scrolling up turns back.
     */
    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        if (overPanel(mx, my)) {
            HintPanel.scrolled(sy);
            return true;
        }
        int hit = dragged >= 0 ? dragged : photoAt(mx, my);
        if (hit >= 0 && hit < photos.size() && sy != 0) {
            if (scrollBurst < 0) {
                remember();
            }
            scrollBurst = 0;
            AlbumData.Placed p = photos.get(hit);
            float step = (float) Math.signum(sy);
            photos.set(hit, hasShiftDown()
                    ? p.moved(p.page(), p.x(), p.y(), p.rot() + step * 7.5f, p.scale())
                    : p.moved(p.page(), p.x(), p.y(), p.rot(), p.scale() + step * 0.04f));
            touch();
            return true;
        }
        if (dragged < 0 && my < pagesY() + 146 + 8) {
            if (sy < 0 && spread < spreads() - 1) {
                spread++;
                return true;
            }
            if (sy > 0 && spread > 0) {
                spread--;
                return true;
            }
        }
        return super.mouseScrolled(mx, my, sx, sy);
    }
    /**
     * While the title has focus, every key except code 256 goes to the box, and canConsumeInput
     * keeps those keys from reaching container shortcuts. Key code 90 with Control held runs undo.
     */
    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        if (this.title.isFocused() && key != 256) {
            return this.title.keyPressed(key, scan, mods) || this.title.canConsumeInput();
        }
        if (key == 90 && hasControlDown()) {
            undo();
            return true;
        }
        return super.keyPressed(key, scan, mods);
    }
    /**
     * Typed characters go to the title box only while it has focus.
     */
    @Override
    public boolean charTyped(char c, int mods) {
        if (this.title.isFocused()) {
            return this.title.charTyped(c, mods);
        }
        return super.charTyped(c, mods);
    }
}
