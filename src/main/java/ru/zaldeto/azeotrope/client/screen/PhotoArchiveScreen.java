/*
 * Client screen for a photo archive machine: it draws the menu's photo list as a scrollable
 * thumbnail grid, lets the player mark frames, and sends the marked frames with an operation
 * number to the server. Marks are kept as frame ids in chosen, so when accept brings a new list
 * from the server, ids that are gone are dropped and indices are only worked out in send. init
 * computes the layout (dock edge, columns, rows, cell width), and drawGrid, cellAt, maxScroll and
 * mouseScrolled all read it, so init must run before any drawing or input. Two overlays, the help
 * card and the full-size view, are checked first in render, mouseClicked and keyPressed, and any
 * click or key closes them.
 */
package ru.zaldeto.azeotrope.client.screen;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

import ru.zaldeto.azeotrope.client.PhotoLibrary;
import ru.zaldeto.azeotrope.client.PhotoTextures;
import ru.zaldeto.azeotrope.item.MemoryCardItem;
import ru.zaldeto.azeotrope.menu.PhotoArchiveMenu;
import ru.zaldeto.azeotrope.network.PhotoArchiveOpPayload;
import ru.zaldeto.azeotrope.photo.PhotoRec;
import ru.zaldeto.azeotrope.photo.PhotoTooltip;
import ru.zaldeto.azeotrope.photo.Tone;

/**
 * Журнал снимков машины. Сетка кадров с множественным отбором — отмеченный
 * снимок выделен зелёным. Действия над отмеченными — в полосе снизу, носители
 * — в доке справа; {@code Ctrl+A} отмечает журнал целиком, повторно — сбрасывает.
 */
public class PhotoArchiveScreen extends MachineScreen<PhotoArchiveMenu> {

    /** Отступ панелей от края окна. */
    private static final int PAD = 10;
    /** Верх сетки относительно окна. */
    private static final int GRID_Y = 62;
    /** Высота ячейки сетки. */
    private static final int CELL_H = 28;
    /** Ширина панели инструментов справа. */
    private static final int DOCK_W = 174;

    /**
     * Taken at construction from the screen showing at that moment, only if it is an
     * OstwaldScreen; onClose goes back to it.
     */
    private final @Nullable OstwaldScreen parent;

    /** Окно терминала. */
    private TerminalWindow window;
    /** Левый край дока и ширина сетки кадров. */
    private int dockX;
    private int gridWidth;

    /** Видимые колонки и строки сетки, посчитанные в {@link #init}. */
    private int cols = 1;
    private int rows;
    /** Ширина ячейки, выровненная по числу колонок. */
    private int cellWidth;

    /**
     * Отмеченные кадры. Хранятся идентификаторы снимков, а в пакет идут их
     * индексы в текущем списке меню.
     */
    private final Set<String> chosen = new LinkedHashSet<>();
    /** Верхняя видимая строка сетки. */
    private int scrollRow;
    /** Якорь диапазона для {@code Shift}+клика. */
    private int anchor = -1;

    /** Включена ли короткая памятка. */
    private boolean showingHelp;

    private AzWidgets.AzButton print;
    private AzWidgets.AzButton toCard;
    private AzWidgets.AzButton delete;
    private AzWidgets.AzButton upload;
    private AzWidgets.AzButton clear;

    /** Снимок, развёрнутый во весь экран. */
    private PhotoRec viewing;

    public PhotoArchiveScreen(PhotoArchiveMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // Minecraft.screen still holds the previous screen here, so a journal opened from the
        // terminal remembers it.
        this.parent = Minecraft.getInstance().screen instanceof OstwaldScreen o ? o : null;
    }

    /**
     * Принимает список снимков от сервера: обновляет меню и снимает отметки
     * с кадров, которых больше нет.
     */
    public static void accept(List<PhotoRec> photos) {
        // Static entry point for a photo list from the server; the menu is updated only when the
        // player's open container is a PhotoArchiveMenu.
        var minecraft = Minecraft.getInstance();
        if (minecraft.player != null
                && minecraft.player.containerMenu instanceof PhotoArchiveMenu menu) {
            menu.setPhotos(photos);
        }
        if (minecraft.screen instanceof PhotoArchiveScreen screen) {
            // Drops marks whose frame id no longer appears in the new list, so the count label and
            // send never count vanished photos.
            screen.chosen.removeIf(frame -> photos.stream().noneMatch(p -> p.frame().equals(frame)));
            // A shorter list can leave scrollRow past the last page, so it is clamped to the new
            // maxScroll.
            screen.scrollRow = Math.min(screen.scrollRow, screen.maxScroll());
            // The buttons are only created in init, and updateButtons dereferences them, so a list
            // that arrives before init skips this step.
            if (screen.print != null) {
                screen.updateButtons();
            }
        }
    }

    @Override
    protected String hintKey() {
        return "photo_archive";
    }

    @Override
    protected int hintCount() {
        // renderHelp reads translation keys 1 through this count under the hint key, for example
        // azeotrope.hint.photo_archive.3.
        return 3;
    }

    @Override
    protected boolean hasHints() {
        return false;
    }

    @Override
    protected void init() {
        // The window size follows the screen size, and every layout value below is derived from
        // it.
        window = TerminalWindow.fit(width, height);
        imageWidth = window.width();
        imageHeight = window.height();

        // Example with imageWidth 400: dockX = 400 - 10 - 174 = 216, gridWidth = 216 - 8 - 10 =
        // 198, area = 193, cols = 193 / 31 = 6, cellWidth = 193 / 6 = 32.
        dockX = imageWidth - PAD - DOCK_W;
        gridWidth = dockX - 8 - PAD;
        int area = gridWidth - 5;
        cols = Math.max(1, area / 31);
        cellWidth = area / cols;

        // Example with imageHeight 300: high = 300 - 25 - 62 - 4 = 209, so rows = 209 / 28 = 7;
        // both counts are kept at least 1, so a tiny window still has one cell.
        int high = imageHeight - 25 - GRID_Y - 4;
        rows = Math.max(1, high / CELL_H);

        inventoryLabelX = dockX + 7;
        // The inventory label is measured from the bottom, and placeSlots lays out the player
        // inventory under it.
        inventoryLabelY = imageHeight - 116;

        // A resize can change cols and rows, so the scroll position is clamped again.
        scrollRow = Math.min(scrollRow, maxScroll());

        // Slot coordinates are relative to the window, while the widgets below use the absolute
        // leftPos and topPos.
        placeSlots();
        super.init();

        int left = leftPos + PAD;
        int foot = topPos + imageHeight - 25 + 5;
        // Three footer buttons with two 4 px gaps, each at most 75 wide; with imageWidth 400, (400
        // - 20 - 8) / 3 = 124, so the width is 75.
        int bw = Math.min(75, (imageWidth - PAD * 2 - 8) / 3);
        print = addRenderableWidget(new AzWidgets.AzButton(left, foot, bw, 15,
                Component.translatable("azeotrope.photo_archive.print"), () -> send(3)));
        toCard = addRenderableWidget(new AzWidgets.AzButton(left + bw + 4, foot, bw, 15,
                Component.translatable("azeotrope.photo_archive.write"), () -> send(2)));
        // send reads chosen before the marks are cleared, so the packet still holds the selected
        // indices; swapping these steps would send an empty list.
        delete = addRenderableWidget(new AzWidgets.AzButton(left + (bw + 4) * 2, foot, bw, 15,
                Component.translatable("azeotrope.photo_archive.delete"), () -> {
            send(4);
            chosen.clear();
            updateButtons();
        }));

        int clickX = leftPos + dockX + 6;
        // The upload and clear buttons sit side by side in the dock, 84 px apart, below the card
        // and film slots.
        int cardY = topPos + 44 + 43;
        upload = addRenderableWidget(new AzWidgets.AzButton(clickX, cardY, 78, 14,
                Component.translatable("azeotrope.photo_archive.upload"), () -> send(0)));
        clear = addRenderableWidget(new AzWidgets.AzButton(clickX + 84, cardY, 78, 14,
                Component.translatable("azeotrope.photo_archive.clear"), () -> send(1)));

        int rightEdge = leftPos + imageWidth - PAD;
        addRenderableWidget(TerminalWindow.link(rightEdge - 16, topPos + 12, 16, 16,
                Component.literal("✕"), this::onClose));
        addRenderableWidget(TerminalWindow.link(rightEdge - 36, topPos + 12, 16, 16,
                Component.literal("?"), () -> showingHelp = true));

        // Sets the starting enabled state from the current marks and card.
        updateButtons();
    }

    /**
     * Если журнал открыт из терминала, закрывает контейнер и возвращает к
     * терминалу; иначе закрывается как обычно.
     */
    @Override
    public void onClose() {
        // Leaves normally when the journal was not opened from the terminal or the menu is no
        // longer valid for the player.
        var player = minecraft.player;
        if (parent == null || !menu.stillValid(player)) {
            super.onClose();
            return;
        }
        // Closes the container on both sides by hand, the close packet and the local reset to
        // inventoryMenu, and then shows the terminal instead of no screen.
        player.connection.send(new ServerboundContainerClosePacket(menu.containerId));
        player.containerMenu = player.inventoryMenu;
        minecraft.setScreen(parent);
        // If switching to the parent did not replace this screen, the screen is closed outright.
        if (minecraft.screen == this) {
            minecraft.setScreen(null);
        }
    }

    /**
     * Раскладывает слоты карты и плёнки в доке, а инвентарь игрока — под ними.
     */
    private void placeSlots() {
        // Menu slots 0 and 1 are the card and film slots; the player inventory follows at indices
        // 2 to 37.
        var cardSlot = menu.getSlot(0);
        var filmSlot = menu.getSlot(1);
        cardSlot.x = dockX + 7;
        filmSlot.x = dockX + 91;
        filmSlot.y = 65;
        cardSlot.y = 65;

        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 9; col++) {
                // Four rows of nine: for example row 3, col 0 gives index 2 + 27 + 0 = 29, and
                // that last row is pushed down 4 more pixels.
                int index = 2 + row * 9 + col;
                var slot = menu.getSlot(index);
                slot.x = inventoryLabelX + col * 18;
                slot.y = inventoryLabelY + 12 + row * 18 + (row >= 3 ? 4 : 0);
            }
        }
    }

    /**
     * Turns marked frame ids into their positions in the current menu list, in ascending order;
     * with nothing marked the list is empty, and upload and clear send it that way.
     */
    private void send(int op) {
        var indices = new ArrayList<Integer>();
        var all = menu.photos();
        for (int i = 0; i < all.size(); i++) {
            if (chosen.contains(all.get(i).frame())) {
                indices.add(i);
            }
        }
        PacketDistributor.sendToServer(new PhotoArchiveOpPayload(op, indices));
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Карту могли вынуть или заполнить, пока журнал открыт.
        updateButtons();
    }

    /**
     * Активность действий зависит от отмеченных кадров и вставленной карты.
     */
    private void updateButtons() {
        // Print and delete need at least one mark, writing to the card also needs a card that is
        // not full, and upload and clear need a card that holds at least one photo.
        ItemStack card = menu.card();
        boolean any = !chosen.isEmpty();
        print.active = any;
        delete.active = any;
        toCard.active = any && !card.isEmpty() && !MemoryCardItem.full(card);
        upload.active = !card.isEmpty() && !PhotoRec.of(card).isEmpty();
        clear.active = !card.isEmpty() && !PhotoRec.of(card).isEmpty();
    }

    private int maxScroll() {
        // Rounds the row count up: 50 photos in 6 columns make 9 rows, so with 7 visible rows the
        // top row can go as far as 2; 14 photos make 3 rows and allow no scrolling.
        int total = (menu.photos().size() + cols - 1) / cols;
        return Math.max(0, total - rows);
    }

    @Override
    public void renderBackground(GuiGraphics g, int x, int y, float partialTick) {
        // Draws the terminal window in place of the default background.
        renderBg(g, partialTick, x, y);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // The panels below use a shared top and bottom, so the grid panel and the dock panels line
        // up.
        window.draw(g, width, height);

        int top = topPos + 44 + 5;
        int bottom = topPos + imageHeight - 25 - 4;
        TerminalWindow.screenPanel(g, leftPos + PAD - 1, top, gridWidth + 2, bottom - top);

        TerminalWindow.screenPanel(g, leftPos + dockX, top, DOCK_W, 54);

        int invTop = topPos + inventoryLabelY - 5;
        TerminalWindow.screenPanel(g, leftPos + dockX, invTop, DOCK_W, bottom - invTop);

        // Draws a well under every slot at its laid-out position.
        for (var slot : menu.slots) {
            MachinePanel.well(g, leftPos, topPos, slot.x, slot.y);
        }

        drawGrid(g, mouseX, mouseY);
    }

    private void drawGrid(GuiGraphics g, int mouseX, int mouseY) {
        var photos = menu.photos();
        int hovered = cellAt(mouseX, mouseY);
        // Walks only the visible cells, rows times cols of them; cell i maps to photo scrollRow *
        // cols + i, so with 6 columns and scrollRow 2, i = 7 is photo 19 in column 1, row 1.
        for (int i = 0; i < cols * rows; i++) {
            int index = scrollRow * cols + i;
            int x = leftPos + PAD + (i % cols) * cellWidth;
            int y = topPos + GRID_Y + (i / cols) * CELL_H;
            // The 3 px cut from each cell leaves the gutter that cellAt treats as no cell.
            int w = cellWidth - 3;
            int h = CELL_H - 3;
            // Cells past the end of the list are still drawn as empty panels, so the grid keeps
            // its shape.
            if (index >= photos.size()) {
                TerminalWindow.panel(g, x + 2, y, w, h, 0xFF091510, 0xFF182B22);
                continue;
            }
            var rec = photos.get(index);
            boolean on = chosen.contains(rec.frame());
            int edge = on ? 0xFF73DBA2
                    : index == hovered ? 0xFF88AB9A : 0xFF28513F;
            TerminalWindow.panel(g, x + 2, y, w, h, on ? 0xFF17372C : 0xFF11231B, edge);
            thumb(g, rec, x + 5, y + 3, w - 6, h - 6);
            // Полоса вдоль нижнего края отмечает выбранный кадр.
            if (on) {
                g.fill(x + 3, y + h - 3, x + w + 1, y + h - 1, 0xFF73DBA2);
            }
        }
        // The scrollbar gets the visible row count and the total row count, which is rows plus
        // maxScroll.
        TerminalWindow.scroll(g, leftPos + PAD + gridWidth - 3, topPos + GRID_Y,
                rows * CELL_H - 3, rows, rows + maxScroll(), scrollRow);
    }

    private static void thumb(GuiGraphics g, PhotoRec rec, int x, int y, int w, int h) {
        // Uses the loaded image's size when the library has it; otherwise it falls back to the
        // record's shape size, and no texture is looked up.
        var frame = PhotoLibrary.get(rec.frame());
        var texture = frame == null ? null : PhotoTextures.get(rec.frame(), Tone.COLOUR);
        int fw = frame == null ? rec.shape().width : frame.width();
        int fh = frame == null ? rec.shape().height : frame.height();
        // Fits inside the box and keeps the aspect ratio: a 160x90 frame in a 26x19 box gives
        // scale 0.1625, so the draw size is 26x15, centred 2 px down.
        float scale = Math.min((float) w / fw, (float) h / fh);
        int drawW = Math.max(1, Math.round(fw * scale));
        int drawH = Math.max(1, Math.round(fh * scale));
        int drawX = x + (w - drawW) / 2;
        int drawY = y + (h - drawH) / 2;
        // With no texture, a plain rectangle of the fitted size stands in for the picture.
        if (texture == null) {
            g.fill(drawX, drawY, drawX + drawW, drawY + drawH, 0xFF14181C);
            return;
        }
        g.pose().pushPose();
        g.pose().translate(drawX, drawY, 0);
        // The texture is blitted at its natural size, and the pose scale shrinks it to the fitted
        // rectangle.
        g.pose().scale((float) drawW / fw, (float) drawH / fh, 1);
        g.blit(texture, 0, 0, 0, 0, fw, fh, fw, fh);
        g.pose().popPose();
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(font, Component.translatable("azeotrope.ostwald.title"),
                PAD, 8, 0xFF73DBA2, false);
        g.drawString(font, title.copy().withStyle(ChatFormatting.BOLD),
                PAD, 22, 0xFFE2F2E7, false);

        var photos = menu.photos();
        // Shows marked and total counts, right-aligned to the grid's right edge.
        Component count = Component.translatable("azeotrope.photo_archive.count", chosen.size(), photos.size());
        g.drawString(font, count, PAD + gridWidth - 7 - font.width(count),
                52, 0xFF88AB9A, false);
        g.drawString(font, Component.translatable("azeotrope.photo_archive.gallery"),
                15, 52, 0xFF88AB9A, false);

        g.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY,
                0xFF88AB9A, false);

        // When the list is empty, a message is centred over the grid area.
        if (photos.isEmpty()) {
            Component hint = Component.translatable("azeotrope.photo_archive.none");
            g.drawString(font, hint, PAD + (gridWidth - font.width(hint)) / 2,
                    GRID_Y + rows * CELL_H / 2 - 4, 0xFF88AB9A, false);
        }

        Slot cardSlot = menu.getSlot(0);
        Slot filmSlot = menu.getSlot(1);
        ItemStack card = menu.card();
        // Shows stored and capacity for the card, for example 3/8, or a no-card line.
        Component cardLine = card.isEmpty()
                ? Component.translatable("azeotrope.photo_archive.no_card")
                : Component.literal(PhotoRec.of(card).size() + "/" + MemoryCardItem.capacity(card));
        // A full card is drawn in a separate colour.
        int cardColour = !card.isEmpty() && MemoryCardItem.full(card)
                ? 0xFFE0A34B : 0xFFE2F2E7;
        g.drawString(font, Component.translatable("azeotrope.photo_archive.media_card"),
                cardSlot.x, cardSlot.y - 11, 0xFF88AB9A, false);
        g.drawString(font, cardLine, cardSlot.x + 21, cardSlot.y + 4,
                cardColour, false);

        g.drawString(font, Component.translatable("azeotrope.photo_archive.media_film"),
                filmSlot.x, filmSlot.y - 11, 0xFF88AB9A, false);
        ItemStack film = filmSlot.getItem();
        g.drawString(font, film.isEmpty() ? "—" : Integer.toString(film.getCount()),
                filmSlot.x + 21, filmSlot.y + 4, 0xFFE2F2E7, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Overlays are checked in order of priority, and an open overlay suppresses every tooltip
        // below.
        super.render(g, mouseX, mouseY, partialTick);
        if (showingHelp) {
            renderHelp(g);
            return;
        }
        if (viewing != null) {
            drawViewing(g);
            return;
        }
        // Holding an item in the cursor shows no tooltips at all.
        if (!menu.getCarried().isEmpty()) {
            // Пока предмет в курсоре, подсказки не показываются.
            return;
        }
        int index = cellAt(mouseX, mouseY);
        if (index >= 0) {
            // cellAt only returns indices inside the list, so this get is in range.
            var rec = menu.photos().get(index);
            g.renderTooltip(font, List.of(Component.translatable("azeotrope.photo_archive.view")),
                    Optional.of(new PhotoTooltip(rec.frame(), rec.shape(), Tone.COLOUR)), mouseX, mouseY);
            return;
        }
        // Only empty card and film slots get a hint naming what belongs there.
        if (hoveredSlot != null && !hoveredSlot.hasItem()) {
            int slot = menu.slots.indexOf(hoveredSlot);
            if (slot == 0 || slot == 1) {
                g.renderTooltip(font, Component.translatable(slot == 0
                        ? "azeotrope.photo_archive.slot_card" : "azeotrope.photo_archive.slot_film"),
                        mouseX, mouseY);
                return;
            }
        }
        renderTips(g, mouseX, mouseY);
    }

    /**
     * Короткая памятка поверх журнала; закрывается любым кликом или клавишей.
     */
    private void renderHelp(GuiGraphics g) {
        int w = Math.min(260, imageWidth - 22);
        var blocks = new ArrayList<List<FormattedCharSequence>>();
        // Height is 30 plus, for each hint, its wrapped lines at 11 px and a 5 px gap; two
        // one-line hints and one two-line hint give 30 + 16 + 16 + 27 = 89.
        int h = 30;
        for (int i = 1; i <= hintCount(); i++) {
            var lines = font.split(Component.translatable(
                    "azeotrope.hint." + hintKey() + "." + i), w - 24);
            blocks.add(lines);
            h += lines.size() * 11 + 5;
        }
        int x = leftPos + (imageWidth - w) / 2;
        int y = topPos + (imageHeight - h) / 2;
        g.pose().pushPose();
        // Raises depth so the shade and card cover slot items and widgets drawn earlier.
        g.pose().translate(0, 0, 400);
        g.fill(leftPos + 1, topPos + 1, leftPos + imageWidth - 1, topPos + imageHeight - 1,
                0xC0040A07);
        TerminalWindow.panel(g, x, y, w, h, 0xFF11231B, 0xFF73DBA2);
        g.drawString(font, title, x + 12, y + 9, 0xFF73DBA2, false);
        g.drawString(font, "✕", x + w - 18, y + 9, 0xFF88AB9A, false);
        int row = y + 27;
        for (var block : blocks) {
            for (var line : block) {
                g.drawString(font, line, x + 12, row, 0xFFE2F2E7, false);
                row += 11;
            }
            row += 5;
        }
        g.pose().popPose();
    }

    /** Индекс кадра под курсором либо {@code -1}. */
    private int cellAt(double mouseX, double mouseY) {
        // The 2 px offset matches the x + 2 that drawGrid adds to each panel.
        double inner = mouseX - leftPos - PAD - 2;
        double y = mouseY - topPos - GRID_Y;
        if (inner < 0 || y < 0 || inner >= cols * cellWidth || y >= rows * CELL_H) {
            return -1;
        }
        // Clicks in the 3 px gutter hit nothing: with cellWidth 32, inner 62 gives remainder 30,
        // which is at least 29, so -1; inner 70 gives remainder 6 in column 2.
        if (inner % cellWidth >= cellWidth - 3 || y % CELL_H >= CELL_H - 3) {
            return -1;
        }
        // Adds the scrolled rows, so the index refers to the whole list and not to the visible
        // page.
        int index = (scrollRow + (int) y / CELL_H) * cols + (int) inner / cellWidth;
        return index < menu.photos().size() ? index : -1;
    }

    private void drawViewing(GuiGraphics g) {
        g.pose().pushPose();
        g.pose().translate(0, 0, 400);
        g.fill(0, 0, width, height, 0xF0050807);
        var frame = PhotoLibrary.get(viewing.frame());
        // Крупнее натурального размера снимок увеличивается только в целое число раз.
        int fw = frame == null ? viewing.shape().width : frame.width();
        int fh = frame == null ? viewing.shape().height : frame.height();
        // Example on a 480x270 screen with a 160x90 frame: fit = min(2.875, 2.78), about 2.78, so
        // scale becomes 2 and the picture is 320x180 at (80, 45).
        float fit = Math.min((float) (width - PAD * 2) / fw, (float) (height - PAD * 2) / fh);
        float scale = fit >= 1 ? (float) Math.floor(fit) : fit;
        // The box handed to thumb already has the frame's proportions, so thumb fills it.
        thumb(g, viewing, (width - Math.round(fw * scale)) / 2, (height - Math.round(fh * scale)) / 2,
                Math.round(fw * scale), Math.round(fh * scale));
        g.pose().popPose();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Any click while an overlay is open only closes it.
        if (showingHelp) {
            showingHelp = false;
            return true;
        }
        if (viewing != null) {
            viewing = null;
            return true;
        }
        int index = cellAt(mouseX, mouseY);
        // A right click on a photo opens it full size; with an item in the cursor, clicks pass on
        // to slot handling.
        if (index >= 0 && button == 1 && menu.getCarried().isEmpty()) {
            viewing = menu.photos().get(index);
            return true;
        }
        if (index >= 0 && button == 0 && menu.getCarried().isEmpty()) {
            var photos = menu.photos();
            // Shift+click adds every photo between the anchor and the clicked one and leaves the
            // anchor in place; it never removes marks, and an anchor beyond a shrunken list is
            // ignored.
            if (Screen.hasShiftDown() && anchor >= 0 && anchor < photos.size()) {
                int a = Math.min(anchor, index);
                int b = Math.max(anchor, index);
                for (int i = a; i <= b; i++) {
                    chosen.add(photos.get(i).frame());
                }
            } else {
                String frame = photos.get(index).frame();
                // A plain click toggles one mark and makes that photo the new anchor.
                if (!chosen.remove(frame)) {
                    chosen.add(frame);
                }
                anchor = index;
            }
            updateButtons();
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        // Any key while an overlay is open, Escape included, only closes the overlay, so the
        // journal itself stays open.
        if (showingHelp) {
            showingHelp = false;
            return true;
        }
        if (viewing != null) {
            viewing = null;
            return true;
        }
        if (key == GLFW.GLFW_KEY_A && Screen.hasControlDown()) {
            var photos = menu.photos();
            // Ctrl+A clears when every photo is already marked and marks all of them otherwise.
            if (chosen.size() == photos.size()) {
                chosen.clear();
            } else {
                photos.forEach(p -> chosen.add(p.frame()));
            }
            updateButtons();
            return true;
        }
        return super.keyPressed(key, scanCode, modifiers);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The wheel does nothing while an overlay is open.
        if (viewing != null || showingHelp) {
            return true;
        }
        if (mouseX >= leftPos + PAD && mouseX < leftPos + PAD + gridWidth
                && mouseY >= topPos + GRID_Y && mouseY < topPos + GRID_Y + rows * CELL_H) {
            // Moves one row per event against the wheel direction, clamped between 0 and
            // maxScroll.
            scrollRow = Math.max(0, Math.min(maxScroll(), scrollRow - (int) Math.signum(scrollY)));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }
}
