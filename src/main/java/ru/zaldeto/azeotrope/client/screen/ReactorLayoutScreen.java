/*
 * Draws a planning sheet for the fission core: a square grid of cells, a summary column and three
 * buttons. Each frame, sync() either copies the formed core into the plan or keeps the player's
 * edits, depending on whether anything was edited and whether the core's diameter stayed the same.
 * The plan is then checked with ReactorLattice, and that report colours each cell's frame, fills
 * the summary and builds the hover tooltip. Clicks cycle a cell's type in the plan only. The
 * screen closes itself once the player's open container is no longer the console's menu, and Back
 * returns to the parent screen.
 */
package ru.zaldeto.azeotrope.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import ru.zaldeto.azeotrope.block.entity.ReactorConsoleBlockEntity;
import ru.zaldeto.azeotrope.block.entity.ReactorLattice;
import ru.zaldeto.azeotrope.menu.FissionMenu;

/**
 * Planning sheet for the fission core. Shows the formed core cell by cell,
 * lets the player edit a plan and checks it with {@link ReactorLattice}.
 *
 * <p>The plan is edited in place on the client only and never changes the
 * built core. "Load reference" lays the standard pattern.
 */
public class ReactorLayoutScreen extends Screen {

    /**
     * The colours are ARGB values: GOOD, WARN and BAD frame cells and summary lines by severity,
     * and HEAD marks edits and the hovered cell.
     */
    private static final int BG = 0xF20A150F;
    private static final int RIM = 0xFF255C3E;
    private static final int WELL = 0xFF0E2217;
    private static final int TEXT = 0xFF9BE8B4;
    private static final int TEXT_DIM = 0xFF6FAE88;
    private static final int HEAD = 0xFFCDFAE1;
    private static final int GOOD = 0xFF5FD38F;
    private static final int WARN = 0xFFE0A34B;
    private static final int BAD = 0xFFD8483C;

    private static final int W = 272;
    private static final int H = 202;
    private static final int GRID_X = 10;
    private static final int GRID_Y = 22;
    private static final int GRID = 150;
    /**
     * The summary column starts 8 pixels right of the grid: 10 + 150 + 8 = 168.
     */
    private static final int COL_X = GRID_X + GRID + 8;
    private static final int COL_W = 96;
    /**
     * The button row sits 24 pixels above the panel's bottom edge, at y 178.
     */
    private static final int BUTTON_Y = H - 24;

    private final Screen parent;
    private final FissionMenu menu;

    /**
     * Top-left corner of the centred panel, set in init whenever the screen is laid out.
     */
    private int x0;
    private int y0;

    /** The plan being edited; empty until {@link #sync} adopts the real one. */
    private int[] plan = new int[0];
    /** The diameter {@link #plan} was drawn for — a re-forming plant resets it. */
    private int planD = -1;
    /**
     * Set by any cell click or by Load reference, and cleared by the Actual button or a change of
     * diameter; while it is true, sync() leaves the plan alone.
     */
    private boolean edited;

    public ReactorLayoutScreen(Screen parent, FissionMenu menu) {
        super(Component.translatable("azeotrope.fission.layout.title"));
        this.parent = parent;
        this.menu = menu;
    }

    @Override
    protected void init() {
        // Centres the W by H panel; every other position is an offset from x0 and y0.
        x0 = (width - W) / 2;
        y0 = (height - H) / 2;

        int row = y0 + BUTTON_Y;
        Component reference = Component.translatable(
                "azeotrope.fission.layout.reference");
        // The reference button is as wide as its text plus 8, capped at 110, and the Actual button
        // takes the rest of the grid width; text 60 wide gives 68 and 150 - 72 = 78.
        int refW = Math.min(110, font.width(reference) + 8);
        addRenderableWidget(new AzWidgets.AzButton(
                x0 + GRID_X, row, refW, 14, reference, this::loadReference));
        addRenderableWidget(new AzWidgets.AzButton(
                x0 + GRID_X + refW + 4, row, GRID - refW - 4, 14,
                Component.translatable("azeotrope.fission.layout.actual"),
                () -> edited = false));
        addRenderableWidget(new AzWidgets.AzButton(
                x0 + COL_X, row, COL_W, 14,
                Component.translatable("azeotrope.fission.layout.back"),
                this::onClose));
    }

    private int d() {
        // A diameter of 0 when the core isn't formed makes every array empty and every grid loop
        // run zero times.
        return menu.formed() ? menu.width() : 0;
    }

    /** What is actually in the core. Empty where nothing is formed. */
    private int[] actual() {
        int d = d();
        int[] out = new int[d * d];
        for (int z = 0; z < d; z++) {
            for (int x = 0; x < d; x++) {
                // The low three bits of a menu cell hold its type code.
                out[z * d + x] = menu.cell(x, z) & 0x07;
            }
        }
        return out;
    }

    /**
     * Burnup of the built core's fuel cells (code 3) where the plan also has
     * fuel; zero elsewhere.
     */
    private double[] burnup(int[] types) {
        int d = d();
        double[] out = new double[d * d];
        for (int z = 0; z < d; z++) {
            for (int x = 0; x < d; x++) {
                int cell = menu.cell(x, z);
                if (types[z * d + x] == 3
                        && (cell & 0x07) == 3) {
                    // Bits 8 to 14 of the menu cell hold burnup in hundredths, so the value lies
                    // between 0 and 1.27.
                    out[z * d + x] = ((cell >> 8) & 0x7F) / 100.0;
                }
            }
        }
        return out;
    }

    private void sync() {
        int d = d();
        // A changed diameter makes old edits meaningless, so they are dropped and the plan is
        // copied from the core again.
        if (d != planD) {
            planD = d;
            edited = false;
        }
        // While unedited, the plan is recopied on every call, so the grid follows the live core.
        if (!edited) plan = actual();
    }

    private void loadReference() {
        int d = d();
        // With no formed core there is no diameter to lay a reference for, so the current plan is
        // kept.
        if (d == 0) return;
        plan = ReactorLattice.reference(d);
        edited = true;
    }

    @Override
    public void tick() {
        super.tick();
        // The console's container was closed; nothing left to edit.
        if (minecraft != null && minecraft.player != null
                && minecraft.player.containerMenu != menu) {
            minecraft.setScreen(null);
        }
    }

    private int pitch() {
        // The divisor has a floor of 1, so an unformed core gives a pitch of 150 instead of
        // dividing by zero.
        return GRID / Math.max(1, d());
    }

    /**
     * Centres the d-by-d grid in the 150-pixel well; with d = 7 the pitch is 21, 7 × 21 = 147, so
     * the grid is shifted 1 pixel.
     */
    private int cellX(int x) { return x0 + GRID_X + (GRID - d() * pitch()) / 2 + x * pitch(); }
    private int cellY(int z) { return y0 + GRID_Y + (GRID - d() * pitch()) / 2 + z * pitch(); }

    private int cellAt(double mx, double my) {
        int d = d();
        int p = pitch();
        for (int z = 0; z < d; z++) {
            for (int x = 0; x < d; x++) {
                // Positions outside the core shape are skipped here and when drawing, so they are
                // never hit, drawn or edited.
                if (!ReactorConsoleBlockEntity.inCore(d, x, z)) continue;
                int px = cellX(x);
                int py = cellY(z);
                // The hit box is one pixel smaller than the pitch, matching the drawn cell, so the
                // gap between cells hits nothing.
                if (mx >= px && my >= py && mx < px + p - 1 && my < py + p - 1) {
                    return z * d + x;
                }
            }
        }
        // Returns -1 when nothing is hit, which is always the case with no formed core.
        return -1;
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        int i = cellAt(mx, my);
        // Misses and buttons other than left (0) and right (1) go to the widgets, so the buttons
        // still get their clicks.
        if (i < 0 || button != 0 && button != 1) {
            return super.mouseClicked(mx, my, button);
        }
        // Syncing first means the edit starts from the current core when nothing had been edited
        // before.
        sync();
        int t = plan[i];
        if (t == 5 || t == 0) {
            // Empty and type-5 cells always become type 1 first, whichever button is pressed.
            plan[i] = 1;
        } else if (button == 0) {
            // Left click cycles 1 -> 3 -> 4 -> 1, right click the other way.
            plan[i] = t == 1 ? 3
                    : t == 3 ? 4
                    : 1;
        } else {
            plan[i] = t == 1 ? 4
                    : t == 4 ? 3
                    : 1;
        }
        edited = true;
        return true;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Sync comes before anything reads the plan, so this frame's grid, report and tooltip all
        // use the same plan.
        sync();
        super.render(g, mouseX, mouseY, partialTick);

        int d = d();
        g.drawString(font, title, x0 + GRID_X, y0 + 8, HEAD, false);

        if (d == 0) {
            g.drawString(font,
                    Component.translatable("azeotrope.fission.not_formed"),
                    x0 + GRID_X, y0 + GRID_Y + 4, WARN, false);
            // With no formed core only the warning is drawn; the grid, summary and tooltip are
            // skipped.
            return;
        }
        Component size = Component.translatable(
                "azeotrope.fission.layout.diameter", d);
        g.drawString(font, size,
                x0 + W - 10 - font.width(size), y0 + 8, TEXT_DIM, false);

        int[] types = actual();
        double[] burnup = burnup(plan);
        // Burnup is taken only where both the plan and the built core have fuel, so a fuel cell
        // added in the plan is checked as fresh.
        ReactorLattice.Report report = ReactorLattice.check(plan, burnup, d);

        int hovered = cellAt(mouseX, mouseY);

        g.fill(x0 + GRID_X - 2, y0 + GRID_Y - 2,
                x0 + GRID_X + GRID + 2, y0 + GRID_Y + GRID + 2, WELL);
        g.renderOutline(x0 + GRID_X - 2, y0 + GRID_Y - 2,
                GRID + 4, GRID + 4, RIM);

        int p = pitch();
        for (int z = 0; z < d; z++) {
            for (int x = 0; x < d; x++) {
                if (!ReactorConsoleBlockEntity.inCore(d, x, z)) continue;
                int i = z * d + x;
                // The cell is drawn at pitch - 1 so a one-pixel gap of the well shows between
                // neighbours; the edit mark appears where the plan differs from the core.
                drawCell(g, cellX(x), cellY(z), p - 1, plan[i],
                        report.notes()[i], plan[i] != types[i], i == hovered);
            }
        }
        drawSummary(g, report, types);

        if (hovered >= 0) {
            g.renderComponentTooltip(font, tip(hovered, report, types),
                    mouseX, mouseY);
        }
    }

    @Override
    public void renderBackground(
            GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(g, mouseX, mouseY, partialTick);
        // The panel is filled after the default background, so it sits over the dimmed world and
        // below the widgets.
        g.fill(x0, y0, x0 + W, y0 + H, BG);
        g.renderOutline(x0, y0, W, H, RIM);
    }

    private void drawCell(
            GuiGraphics g, int px, int py, int size, int type,
            int notes, boolean edited, boolean hovered) {
        int fill = switch (type) {
            case 1 -> 0xFF26302A;
            case 3 -> 0xFF2C6E4A;
            case 4 -> 0xFF6E6630;
            case 5 -> 0xFF6E5424;
            default -> WELL;
        };
        g.fill(px, py, px + size, py + size, fill);

        // The inset is a quarter of the cell but at least 2 pixels, so small cells still show
        // their inner mark.
        int pad = Math.max(2, size / 4);
        if (type == 3) {
            g.fill(px + pad, py + pad, px + size - pad, py + size - pad,
                    0xFF78DCA0);
        } else if (type == 4) {
            // Type 4 gets a cross two pixels thick, drawn as a vertical and then a horizontal bar
            // through the centre.
            g.fill(px + size / 2 - 1, py + pad - 1,
                    px + size / 2 + 1, py + size - pad + 1, 0xFFE0D26A);
            g.fill(px + pad - 1, py + size / 2 - 1,
                    px + size - pad + 1, py + size / 2 + 1, 0xFFE0D26A);
        } else if (type == 5) {
            g.fill(px + pad, py + pad, px + size - pad, py + size - pad,
                    0xFF3A2C12);
        }

        // Frame colour reflects the cell's findings; cells 3 and 4 without
        // findings get a green frame.
        int burn;
        if (notes != 0) {
            burn = ReactorLattice.serious(notes) ? BAD : WARN;
        } else if (type == 3
                || type == 4) {
            burn = GOOD;
        } else {
            burn = 0;
        }
        if (burn != 0) {
            g.renderOutline(px, py, size, size, burn);
            // Serious findings get a second frame one pixel inside the first, so they stand out
            // from warnings.
            if (ReactorLattice.serious(notes)) {
                g.renderOutline(px + 1, py + 1, size - 2, size - 2, burn);
            }
        }

        if (edited) {
            // Corner mark on cells whose plan differs from the core.
            for (int k = 0; k < 4; k++) {
                // Each pass fills a wider strip, building a small triangle in the cell's top-right
                // corner.
                g.fill(px + size - 4 + k, py, px + size, py + 1 + k, HEAD);
            }
        }
        if (hovered) g.renderOutline(px - 1, py - 1, size + 2, size + 2, HEAD);
    }

    private void drawSummary(GuiGraphics g, ReactorLattice.Report r, int[] types) {
        int x = x0 + COL_X;
        int y = y0 + GRID_Y;

        y = para(g, Component.translatable(
                "azeotrope.fission.layout.fuel", r.fuel()), x, y, TEXT);
        y = para(g, Component.translatable(
                "azeotrope.fission.layout.rods", r.rods()), x, y, TEXT);
        y += 3;

        // With no fuel only the empty message is shown; the hold and start lines need a fuel count
        // to mean anything.
        y = r.fuel() == 0
                ? para(g, Component.translatable("azeotrope.fission.layout.empty"),
                        x, y, WARN)
                : para(g, Component.translatable(
                        r.holds() ? "azeotrope.fission.layout.holds"
                                  : "azeotrope.fission.layout.no_hold",
                        k(r.in())), x, y, r.holds() ? GOOD : BAD);
        if (r.fuel() != 0) {
            y = para(g, Component.translatable(
                    r.starts() ? "azeotrope.fission.layout.starts"
                               : "azeotrope.fission.layout.no_start",
                    k(r.out())), x, y, r.starts() ? GOOD : BAD);
        }
        y += 3;

        // Set once any note type has a non-zero count; the clean message needs it unset, fuel
        // present, and both hold and start met.
        boolean clean = false;
        for (int n : ReactorLattice.NOTES) {
            int count = r.count(n);
            if (count == 0) continue;
            clean = true;
            y = para(g, Component.translatable(
                    "azeotrope.fission.layout.sum." + noteName(n), count), x, y,
                    ReactorLattice.serious(n) ? BAD : WARN);
        }
        if (!clean && r.fuel() > 0 && r.holds() && r.starts()) {
            y = para(g, Component.translatable(
                    "azeotrope.fission.layout.clean"), x, y, GOOD);
        }

        int changed = 0;
        // Both bounds are checked because the plan and the core copy can differ in length.
        for (int i = 0; i < plan.length && i < types.length; i++) {
            if (plan[i] != types[i]) changed++;
        }
        Component help = changed > 0
                ? Component.translatable("azeotrope.fission.layout.planned", changed)
                : Component.translatable("azeotrope.fission.layout.help");
        List<FormattedCharSequence> lines = font.split(help, COL_W);
        // The help text is anchored just above the button row, 9 pixels per line; two lines start
        // at y0 + 178 - 4 - 18 = y0 + 156.
        int fitted = y0 + BUTTON_Y - 4 - lines.size() * 9;
        // If the summary already reaches that height the help text is left out rather than drawn
        // over it.
        if (fitted > y) {
            for (FormattedCharSequence line : lines) {
                g.drawString(font, line, x, fitted,
                        changed > 0 ? HEAD : TEXT_DIM, false);
                fitted += 9;
            }
        }
    }

    private int para(GuiGraphics g, Component line, int x, int y, int colour) {
        for (FormattedCharSequence row : font.split(line, COL_W)) {
            g.drawString(font, row, x, y, colour, false);
            y += 9;
        }
        // Returns the y for the next paragraph, 9 pixels per wrapped row plus a 1-pixel gap.
        return y + 1;
    }

    private List<Component> tip(int i, ReactorLattice.Report r, int[] types) {
        List<Component> out = new ArrayList<>();
        int type = plan[i];
        out.add(Component.translatable("azeotrope.fission.cell." + type)
                .withStyle(ChatFormatting.WHITE));

        if (plan[i] != types[i]) {
            out.add(Component.translatable("azeotrope.fission.layout.now",
                    Component.translatable("azeotrope.fission.cell." + types[i]))
                    .withStyle(ChatFormatting.GRAY));
        }
        // The two factors, as passed to k, are shown only for fuel cells.
        if (type == 3) {
            out.add(Component.translatable("azeotrope.fission.layout.k",
                    k(r.kOut()[i]), k(r.kIn()[i])).withStyle(ChatFormatting.GRAY));
        }

        int notes = r.notes()[i];
        for (int n : ReactorLattice.NOTES) {
            // Notes are bit flags, so one cell can list several findings, in the order of
            // ReactorLattice.NOTES.
            if ((notes & n) != 0) {
                out.add(Component.translatable(
                        "azeotrope.fission.layout.note." + noteName(n))
                        .withStyle(ReactorLattice.serious(n)
                                ? ChatFormatting.RED : ChatFormatting.GOLD));
            }
        }
        if (notes == 0 && (type == 3
                || type == 4)) {
            out.add(Component.translatable("azeotrope.fission.layout.note.ok")
                    .withStyle(ChatFormatting.GREEN));
        }
        return out;
    }

    private static String noteName(int note) {
        // Flags 1 to 16 map to their own names; any other value, including higher bits, maps to
        // "spent".
        return switch (note) {
            case 1 -> "edge";
            case 2 -> "pair";
            case 4 -> "unheld";
            case 8 -> "weak";
            case 16 -> "idle_rod";
            default -> "spent";
        };
    }

    private static String k(double v) {
        // Two decimals with a comma separator, independent of the locale.
        return String.format(Locale.ROOT, "%.2f", v).replace('.', ',');
    }

    @Override
    public void onClose() {
        // Returns to the parent screen rather than closing all screens, so Back and Escape lead
        // back to the console.
        if (minecraft != null) minecraft.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the sheet is open, so the core's readings keep updating.
        return false;
    }
}
