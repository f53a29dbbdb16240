/*
 * Full-screen reader for text records, working in two modes: one fixed heading and body, or a
 * folder of log indices whose heading and body come from translation keys built from each index.
 * init sizes and centres the panel, decides from its width whether a side list fits, and wraps the
 * body; pick switches entries and rewraps once a font exists. render draws the frame, the list,
 * the clipped scrolled text with a scrollbar and, for folders, a pager whose arrow positions it
 * stores for mouseClicked. Clicks, arrow keys and the wheel change the entry, the list offset or
 * the text offset.
 */
package ru.zaldeto.azeotrope.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.lwjgl.glfw.GLFW;

import ru.zaldeto.azeotrope.item.DataCoreItem;

public class RecordScreen extends Screen {

    private static final int BG = 0xF2071009;
    private static final int BG_HEAD = 0xFF0B1A12;
    private static final int BG_LIST = 0xFF081410;
    private static final int BORDER = 0xFF2FBF71;
    private static final int LINE = 0xFF1B4A31;
    private static final int TEXT = 0xFF9BE8B4;
    private static final int TEXT_DIM = 0xFF4E7A5E;
    private static final int TEXT_HEAD = 0xFFCDFAE1;
    private static final int PICKED = 0xFF15301F;

    /**
     * Shared geometry: inner margin, row height for both text and list, list column width, and
     * header and footer band heights.
     */
    private static final int PAD = 14;
    private static final int LINE_H = 11;
    private static final int LIST_W = 150;
    private static final int HEAD_H = 24;
    private static final int FOOT_H = 18;

    /**
     * Immutable copy of the log indices, or null in single mode; current is a position in this
     * list, not a log index.
     */
    private final List<Integer> folder;
    private int current;

    /**
     * Fixed in single mode; replaced by pick in folder mode.
     */
    private Component heading;
    private Component body;

    /**
     * Computed in init and read by render and input handling; textX moves right past the list
     * column when the list is shown.
     */
    private int panelX;
    private int panelY;
    private int panelW;
    private int panelH;
    private int textX;
    private int textW;

    /**
     * Pixel offsets of the body text and of the list; larger values show later rows, and
     * mouseScrolled clamps both at 0 and above.
     */
    private int scroll = 0;

    private int listScroll = 0;

    /**
     * Wrapped body lines; empty until the first layoutText.
     */
    private List<FormattedCharSequence> lines = List.of();

    /**
     * Written by drawPager on each frame and read by mouseClicked, so clicks hit where the arrows
     * were last drawn; before the first render they are 0.
     */
    private int pagerLeftX;
    private int pagerRightX;
    private int pagerY;

    public RecordScreen(Component heading, Component body) {
        super(heading);
        // A null folder selects single mode.
        this.folder = null;
        this.heading = heading;
        this.body = body;
    }

    public RecordScreen(List<Integer> folder, int start) {
        super(Component.translatable("item.azeotrope.record_folder"));
        this.folder = List.copyOf(folder);
        // Clamps start into 0..size-1, so a start of 7 with 5 entries opens entry 4.
        this.current = Math.max(0, Math.min(start, folder.size() - 1));
        // font is still null here, so pick only sets heading and body; wrapping waits for init.
        pick(this.current);
    }

    private boolean isFolder() {
        // An empty folder is also treated as single mode.
        return folder != null && !folder.isEmpty();
    }

    private static Component titleOf(int index) {
        return Component.translatable("azeotrope.core.log." + index + ".title");
    }

    private void pick(int at) {
        this.current = at;
        int index = folder.get(at);
        this.heading = titleOf(index);
        this.body = Component.translatable("azeotrope.core.log." + index + ".text");
        // A new entry starts at the top of its text.
        this.scroll = 0;
        // Skips wrapping before init has given the screen a font.
        if (font != null) {
            layoutText();
        }
    }

    @Override
    protected void init() {
        // Folder mode asks for a wider panel to fit the list; both sizes shrink to leave 20 px on
        // each side, so a 400 px wide screen in folder mode gives panelW 360 at panelX 20.
        this.panelW = Math.min(isFolder() ? 540 : 360, this.width - 40);
        this.panelH = Math.min(isFolder() ? 260 : 220, this.height - 40);
        this.panelX = (this.width - panelW) / 2;
        this.panelY = (this.height - panelH) / 2;
        // The list column is used only when the panel is at least 350 px wide; otherwise the text
        // takes the full width.
        boolean list = isFolder() && panelW >= 350;
        this.textX = panelX + (list ? LIST_W : 0) + PAD;
        this.textW = (panelX + panelW - PAD) - textX;
        // Rewrapping resets scroll, so a resize returns the text to its top.
        layoutText();
    }

    private void layoutText() {
        // Wrap width never drops below 40 px; the result is copied into an ArrayList.
        this.lines = new ArrayList<>(font.split(body, Math.max(40, textW)));
        this.scroll = 0;
    }

    private boolean listShown() {
        // Derived from the textX chosen in init, so it agrees with the width decision there
        // without repeating the threshold.
        return isFolder() && textX > panelX + PAD;
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Dims the whole screen with translucent black instead of the default background.
        g.fill(0, 0, this.width, this.height, 0xB4000000);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);

        g.fill(panelX, panelY, panelX + panelW, panelY + panelH, BG);
        g.fill(panelX, panelY, panelX + panelW, panelY + HEAD_H, BG_HEAD);
        g.renderOutline(panelX, panelY, panelW, panelH, BORDER);
        g.hLine(panelX, panelX + panelW - 1, panelY + HEAD_H, LINE);

        if (isFolder()) {
            // Folder header shows how many entries are held, alongside DataCoreItem.LOGS.
            Component head = Component.translatable("azeotrope.folder.head", folder.size(), DataCoreItem.LOGS);
            g.drawString(font, head, panelX + PAD, panelY + 8, TEXT_HEAD, false);
        } else {
            g.drawString(font, heading, panelX + PAD, panelY + 8, TEXT_HEAD, false);
        }

        // Text area runs from 6 px below the header rule to the top of the footer band.
        int viewTop = panelY + HEAD_H + 6;
        int viewBottom = panelY + panelH - FOOT_H;

        if (listShown()) {
            // The list starts at the header rule, above the text area, and runs to the footer.
            drawList(g, mouseX, mouseY, viewTop - 6, viewBottom);
            g.drawString(font, heading, textX, viewTop, TEXT_HEAD, false);
            g.hLine(textX, panelX + panelW - PAD, viewTop + 11, LINE);
            // With the list, the heading gets a rule under it and the text starts 16 px lower.
            viewTop += LINE_H + 5;
        } else if (isFolder()) {
            g.drawString(font, heading, textX, viewTop, TEXT_HEAD, false);
            // Narrow folder view: heading without a rule, and the text starts 14 px lower.
            viewTop += LINE_H + 3;
        }

        // Clipping hides lines scrolled above or below the text area.
        g.enableScissor(textX - 1, viewTop, panelX + panelW - 1, viewBottom);
        int y = viewTop - scroll;
        for (FormattedCharSequence line : lines) {
            g.drawString(font, line, textX, y, TEXT, false);
            y += LINE_H;
        }
        g.disableScissor();

        // Scrollbar appears only when text overflows; the thumb is proportional with a 12 px
        // minimum. With view 100, content 400 and scroll 150: barH 25, max 300, barY = viewTop +
        // 75*150/300 = viewTop+37.
        int content = lines.size() * LINE_H;
        int view = viewBottom - viewTop;
        if (content > view) {
            int barH = Math.max(12, view * view / content);
            int max = content - view;
            // Math.min keeps the thumb inside the track even if scroll exceeds the current
            // maximum.
            int barY = viewTop + (view - barH) * Math.min(scroll, max) / Math.max(1, max);
            g.fill(panelX + panelW - 5, viewTop, panelX + panelW - 3, viewBottom, 0x40000000);
            g.fill(panelX + panelW - 5, barY, panelX + panelW - 3, barY + barH, BORDER);
        }

        int footY = panelY + panelH - FOOT_H + 6;
        if (isFolder()) {
            drawPager(g, mouseX, mouseY, footY);
        } else {
            g.drawCenteredString(font, Component.translatable("azeotrope.core.close"),
                    width / 2, footY, TEXT_DIM);
        }
    }

    private void drawList(GuiGraphics g, int mouseX, int mouseY, int top, int bottom) {
        int x0 = panelX + 1;
        int x1 = panelX + LIST_W;
        g.fill(x0, top + 1, x1, bottom, BG_LIST);
        g.vLine(x1, top, bottom, LINE);

        g.enableScissor(x0, top + 1, x1, bottom);
        // Rows begin 4 px below top, shifted up by listScroll; mouseClicked uses the same origin,
        // panelY+HEAD_H+4.
        int y = top + 4 - listScroll;
        for (int i = 0; i < folder.size(); i++) {
            // Hover is also limited to the list's vertical bounds, so rows scrolled out of the
            // clip never highlight.
            boolean over = mouseX >= x0 && mouseX < x1 && mouseY >= y && mouseY < y + LINE_H
                    && mouseY >= top && mouseY < bottom;
            if (i == current || over) {
                // The current entry is always highlighted, in a different shade from a hovered
                // row.
                g.fill(x0, y - 1, x1, y + LINE_H - 1, i == current ? PICKED : 0xFF0E2016);
            }
            // Shows the log index plus one, not the position in the folder.
            String number = (folder.get(i) + 1) + ".";
            g.drawString(font, number, x0 + 5, y, TEXT_DIM, false);
            // Names start at a fixed column after the width of "30.", and are cut to the space
            // left before the divider.
            int nameX = x0 + 5 + font.width("30.") + 3;
            String name = font.plainSubstrByWidth(titleOf(folder.get(i)).getString(), x1 - nameX - 3);
            g.drawString(font, name, nameX, y, i == current ? TEXT_HEAD : TEXT, false);
            y += LINE_H;
        }
        g.disableScissor();
    }

    private void drawPager(GuiGraphics g, int mouseX, int mouseY, int y) {
        Component page = Component.translatable("azeotrope.folder.page", current + 1, folder.size());
        // Centres the pager under the text column, not the whole panel.
        int centre = textX + (panelX + panelW - PAD - textX) / 2;
        int w = font.width(page);
        this.pagerY = y;
        // Left arrow sits 14 px before the label and right arrow 6 px after it; hit uses these
        // stored positions.
        this.pagerLeftX = centre - w / 2 - 14;
        this.pagerRightX = centre + w / 2 + 6;

        boolean canBack = current > 0;
        boolean canNext = current < folder.size() - 1;
        // Arrows are drawn dim when there is no entry in that direction.
        g.drawString(font, "◀", pagerLeftX, y,
                arrowColour(canBack, mouseX, mouseY, pagerLeftX, y), false);
        g.drawCenteredString(font, page, centre, y, TEXT_DIM);
        g.drawString(font, "▶", pagerRightX, y,
                arrowColour(canNext, mouseX, mouseY, pagerRightX, y), false);
        g.drawString(font, Component.translatable("azeotrope.core.close"), panelX + PAD, y, 0xFF33503F, false);
    }

    private int arrowColour(boolean enabled, int mouseX, int mouseY, int x, int y) {
        if (!enabled) return 0xFF22382B;
        // Same 12x12 box, starting 2 px above and left of the glyph, as hit uses for clicks.
        boolean over = mouseX >= x - 2 && mouseX < x + 10 && mouseY >= y - 2 && mouseY < y + 10;
        return over ? TEXT_HEAD : BORDER;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (isFolder() && button == 0) {
            // Arrow clicks act only when a move is possible; otherwise the click falls through to
            // the next checks.
            if (hit(mouseX, mouseY, pagerLeftX, pagerY) && current > 0) {
                pick(current - 1);
                return true;
            }
            if (hit(mouseX, mouseY, pagerRightX, pagerY) && current < folder.size() - 1) {
                pick(current + 1);
                return true;
            }
            if (listShown() && mouseX >= panelX && mouseX < panelX + LIST_W) {
                int top = panelY + HEAD_H + 4;
                // Row from the mouse offset plus list scroll; with the mouse 25 px below top and
                // listScroll 11, floor(36/11) selects row 3.
                int row = (int) Math.floor((mouseY - top + listScroll) / (double) LINE_H);
                // Ignores clicks above the first row, past the last entry, or in the footer band.
                if (mouseY >= top && row >= 0 && row < folder.size()
                        && mouseY < panelY + panelH - FOOT_H) {
                    pick(row);
                    return true;
                }
            }
        }
        // Anything not handled goes to Screen, including single mode.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private static boolean hit(double mouseX, double mouseY, int x, int y) {
        return mouseX >= x - 2 && mouseX < x + 10 && mouseY >= y - 2 && mouseY < y + 10;
    }

    @Override
    public boolean keyPressed(int key, int scan, int modifiers) {
        if (isFolder()) {
            // Left or Up goes back and Right or Down goes forward; at either end the key falls
            // through to Screen, so its default keys, such as Escape, still work.
            if ((key == GLFW.GLFW_KEY_LEFT || key == GLFW.GLFW_KEY_UP) && current > 0) {
                pick(current - 1);
                return true;
            }
            if ((key == GLFW.GLFW_KEY_RIGHT || key == GLFW.GLFW_KEY_DOWN)
                    && current < folder.size() - 1) {
                pick(current + 1);
                return true;
            }
        }
        return super.keyPressed(key, scan, modifiers);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (listShown() && mouseX < panelX + LIST_W) {
            // Over the list, one wheel notch moves two rows (22 px), and positive scrollY scrolls
            // up. The view height is estimated from the panel, so 30 entries in a 260 px panel
            // give view 210 and max offset 120.
            int view = panelH - HEAD_H - FOOT_H - 8;
            int max = Math.max(0, folder.size() * LINE_H - view);
            listScroll = Math.max(0, Math.min(max, listScroll - (int) (scrollY * LINE_H * 2)));
            return true;
        }
        int content = lines.size() * LINE_H;
        // Folder mode subtracts extra room for the heading line above the text.
        int view = panelH - HEAD_H - FOOT_H - (isFolder() ? LINE_H + 11 : 6);
        int max = Math.max(0, content - view);
        // Always consumes the wheel event, even when nothing can scroll.
        scroll = Math.max(0, Math.min(max, scroll - (int) (scrollY * LINE_H * 2)));
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running while the screen is open.
        return false;
    }
}
