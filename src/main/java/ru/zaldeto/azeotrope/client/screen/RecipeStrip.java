/*
 * Renders recipe previews that look like the machine screens. Each public recipe method first
 * draws a base: a slice of the panel texture, slot and tank frames, and an animated progress
 * graphic. It then places item icons and flat fluid gauges at the window positions of the
 * machine's layout. Strip coordinates are converted to panel-local ones by ox and oy, so offsets
 * from MachineLayout and MachinePanel line up with the blitted texture. Every drawn item or gauge
 * is recorded as a Spot and the list is returned, so the caller can match the mouse against it.
 * Empty stacks are skipped and leave no spot; scale draws a separate labelled range bar.
 */
package ru.zaldeto.azeotrope.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.fluids.FluidStack;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.MachineLayout;
import ru.zaldeto.azeotrope.block.ProcessKind;
import ru.zaldeto.azeotrope.chem.DistillRecipe;
import ru.zaldeto.azeotrope.chem.ElectrolysisRecipe;
import ru.zaldeto.azeotrope.chem.PressureRecipe;
import ru.zaldeto.azeotrope.chem.ReactionRecipe;
import ru.zaldeto.azeotrope.chem.ReactionWindow;
import ru.zaldeto.azeotrope.chem.ThermalRecipe;
import ru.zaldeto.azeotrope.menu.AutoclaveMenu;
import ru.zaldeto.azeotrope.menu.ElectrolyzerMenu;
import ru.zaldeto.azeotrope.menu.RetortMenu;

/**
 * Draws machine-styled recipe strips (panel background, item slots and fluid gauges) using the
 * same {@link MachinePanel} art as the machine screens, and reports the hoverable spots drawn.
 */
public final class RecipeStrip {

    /**
     * Size of the strip in pixels; base and distillBase blit exactly this region from
     * MachinePanel.TEXTURE, starting at texture u=10, v=56.
     */
    public static final int WIDTH = 188;
    public static final int HEIGHT = 62;

    /**
     * Colours used only by scale: dim label text, bar outline, warm and cool fills for the
     * accepted band, and the optimum marker with its number.
     */
    private static final int TEXT_DIM = 0xFF7FA890;
    private static final int LINE = 0xFF1F4E36;
    private static final int WARM_OK = 0xFF6FD88A;
    private static final int COOL = 0xFF4C8FD8;
    private static final int MARK = 0xFFF7D64B;

    private RecipeStrip() {}

    // machine -> kind, by serialized name

    @Nullable
    public static ProcessKind kindOf(String machine) {
        // Linear scan returning the first kind whose serialized name equals machine exactly, else
        // null; a null argument also yields null because equals(null) is false.
        for (ProcessKind k : ProcessKind.values()) {
            if (k.getSerializedName().equals(machine)) return k;
        }
        return null;
    }

    /**
     * Autoclave tank columns: output A uses right tank index 1 and output B index 0, the reverse
     * of the input order.
     */
    public static final int CLAVE_A_X = MachineLayout.tankLeft(0);
    public static final int CLAVE_B_X = MachineLayout.tankLeft(1);
    public static final int CLAVE_OUT_A_X = MachineLayout.tankRight(1);
    public static final int CLAVE_OUT_B_X = MachineLayout.tankRight(0);

    /** Panel-local x for a strip drawn at x (the strip starts 10 px into the panel texture). */
    public static int ox(int x) {
        // Removes the 10 px texture offset so panel-local positions land where the blitted texture
        // shows them; for a strip at x=100, a window at panel x 30 appears at 90+30=120.
        return x - 10;
    }

    /** Panel-local y for a strip drawn at y (the strip starts 56 px into the panel texture). */
    public static int oy(int y) {
        // An item row at panel y 78 ends up 22 px below the strip top (y-56+78), and a gauge at
        // panel y 60 ends up 4 px below it.
        return y - 56;
    }

    /** A hoverable area of the strip with the item or fluid shown there and an optional note. */
    public record Spot(int x, int y, int w, int h, ItemStack item, FluidStack fluid, @Nullable Component note) {
        /**
         * Shorthand for spots without a note; note becomes null.
         */
        public Spot(int x, int y, int w, int h, ItemStack item, FluidStack fluid) {
            this(x, y, w, h, item, fluid, null);
        }

        @Nullable
        public Component note() {
            return note;
        }
    }

    /**
     * Used only for the arrow position in distillBase, which does not draw this layout's slot
     * frames.
     */
    public static final MachineLayout STILL_LAYOUT = new MachineLayout(0, 1, true, true);

    /**
     * Height scale reports as used: the bar starts 10 px below the label row, is 6 px tall, and 2
     * px remain as spacing.
     */
    public static final int SCALE_H = 18;
    /**
     * Fixed lo/hi axis pairs of the kind scale takes; any part of a range beyond its pair is
     * clamped at the bar ends there.
     */
    public static final double REACTION_LO = 250;
    public static final double REACTION_HI = 1600;
    public static final double THERMAL_LO = 250;
    public static final double THERMAL_HI = 1900;
    public static final double PRESSURE_T_LO = 250;
    public static final double PRESSURE_T_HI = 1800;
    public static final double PRESSURE_LO = 90;
    public static final double PRESSURE_HI = 3200;

    /** The panel background and the layout's slot frames, without contents. */
    private static void base(GuiGraphics g, int x, int y, MachineLayout layout) {
        // Copies the panel texture region under the strip, then lets MachinePanel.shape draw the
        // layout's slot frames from the panel-local origin.
        g.blit(MachinePanel.TEXTURE, x, y, 10, 56, WIDTH, HEIGHT);
        MachinePanel.shape(g, ox(x), oy(y), layout);
    }

    /** Animation frame for the progress arrows, 0..31, advancing every 40 ms. */
    private static int step() {
        // Wall-clock based, so every strip animates in step without stored state; at 1000 ms the
        // frame is 25 % 32 = 25.
        return (int) (System.currentTimeMillis() / 40 % 32);
    }

    public static void reactionBase(GuiGraphics g, int x, int y) { base(g, x, y, RetortMenu.LAYOUT);
        // Frames are capped at 24, so the arrow fills over 24 steps (960 ms), then stays full for
        // the remaining 8 (320 ms) before restarting.
        MachinePanel.arrow(g, ox(x), oy(y), RetortMenu.LAYOUT, Math.min(step(), 24));
    }

    public static void pressureBase(GuiGraphics g, int x, int y) {
        base(g, x, y, AutoclaveMenu.LAYOUT);
        // Draws tank frames for input B and output A explicitly, on top of the frames the layout's
        // shape call drew.
        MachinePanel.tank(g, ox(x), oy(y), CLAVE_B_X);
        MachinePanel.tank(g, ox(x), oy(y), CLAVE_OUT_A_X);
        MachinePanel.arrow(g, ox(x), oy(y), AutoclaveMenu.LAYOUT, Math.min(step(), 24));
    }

    public static void thermalBase(GuiGraphics g, int x, int y, ProcessKind kind) {
        base(g, x, y, kind.layout());
        // Thermal kinds use the progress graphic chosen by kind instead of the layout arrow, with
        // the same 0..24 cap.
        MachinePanel.progress(g, ox(x), oy(y), kind, Math.min(step(), 24));
    }

    public static void distillBase(GuiGraphics g, int x, int y) {
        // Blits the panel directly instead of calling base, so no slot frames are drawn; only the
        // feed tank and the two product tanks are framed.
        g.blit(MachinePanel.TEXTURE, x, y, 10, 56, WIDTH, HEIGHT);
        MachinePanel.tank(g, ox(x), oy(y), MachineLayout.tankLeft(0));
        MachinePanel.tank(g, ox(x), oy(y), MachineLayout.tankRight(1));
        MachinePanel.tank(g, ox(x), oy(y), MachineLayout.tankRight(0));
        MachinePanel.arrow(g, ox(x), oy(y), STILL_LAYOUT, Math.min(step(), 24));
    }

    public static void electrolysisBase(GuiGraphics g, int x, int y) {
        base(g, x, y, ElectrolyzerMenu.LAYOUT);
        MachinePanel.tank(g, ox(x), oy(y), MachineLayout.tankRight(1));
        MachinePanel.arrow(g, ox(x), oy(y), ElectrolyzerMenu.LAYOUT, Math.min(step(), 24));
    }

    public static List<Spot> distill(GuiGraphics g, Font font, int x, int y, DistillRecipe r) {
        distillBase(g, x, y);
        List<Spot> spots = new ArrayList<>();
        // Gauges carry translated notes for their spots; a recipe without head or tail passes
        // EMPTY, so that gauge and its spot are skipped.
        gauge(g, x, y, MachineLayout.tankLeft(0), r.input(), spots, "azeotrope.gui.feed");
        gauge(g, x, y, MachineLayout.tankRight(1), r.head().orElse(FluidStack.EMPTY), spots, "azeotrope.jei.head");
        gauge(g, x, y, MachineLayout.tankRight(0), r.tail().orElse(FluidStack.EMPTY), spots, "azeotrope.jei.tail");
        return spots;
    }

    public static List<Spot> electrolysis(GuiGraphics g, Font font, int x, int y, ElectrolysisRecipe r) {
        electrolysisBase(g, x, y);
        List<Spot> spots = new ArrayList<>();
        // The input gauge has no note; only the anode and cathode outputs are labelled.
        gauge(g, x, y, MachineLayout.tankLeft(0), r.input(), spots, null);
        gauge(g, x, y, MachineLayout.tankRight(1), r.anode().orElse(FluidStack.EMPTY), spots, "azeotrope.jei.anode");
        gauge(g, x, y, MachineLayout.tankRight(0), r.cathode().orElse(FluidStack.EMPTY), spots, "azeotrope.jei.cathode");
        // Residue goes in the layout's first output slot, and only when present.
        item(g, font, x, y, ElectrolyzerMenu.LAYOUT.outputX(0), r.residue().orElse(ItemStack.EMPTY), spots);
        return spots;
    }

    public static List<Spot> reaction(GuiGraphics g, Font font, int x, int y, ReactionRecipe r) {
        reactionBase(g, x, y);
        List<Spot> spots = new ArrayList<>();
        MachineLayout l = RetortMenu.LAYOUT;
        // Shows the ingredient's first listed item at the recipe count; result is passed
        // unconditionally, but item still skips an empty stack.
        item(g, font, x, y, l.inputX(0), stack(r.input(), r.inputCount()), spots);
        item(g, font, x, y, l.outputX(0), r.result(), spots);
        item(g, font, x, y, l.outputX(1), r.byproduct().orElse(ItemStack.EMPTY), spots);
        gauge(g, x, y, MachineLayout.tankLeft(0), r.fluidInput().orElse(FluidStack.EMPTY), spots);
        gauge(g, x, y, MachineLayout.tankRight(0), r.fluidOutput().orElse(FluidStack.EMPTY), spots);
        return spots;
    }

    public static List<Spot> pressure(GuiGraphics g, Font font, int x, int y, PressureRecipe r) {
        pressureBase(g, x, y);
        List<Spot> spots = new ArrayList<>();
        MachineLayout l = AutoclaveMenu.LAYOUT;
        // Both item inputs are optional; the catalyst is always shown with count 1.
        item(
            g, font, x, y, l.inputX(0),
            r.input()
            .map(in -> stack(in, r.inputCount()))
            .orElse(ItemStack.EMPTY),
            spots
        );
        item(
            g, font, x, y, l.inputX(1),
            r.catalyst()
            .map(in -> stack(in, 1))
            .orElse(ItemStack.EMPTY),
            spots
        );
        item(g, font, x, y, l.outputX(0), r.result(), spots);
        // Fluid inputs take the left tanks and outputs the mirrored right tanks given by the CLAVE
        // constants.
        gauge(g, x, y, CLAVE_A_X, r.fluidA().orElse(FluidStack.EMPTY), spots);
        gauge(g, x, y, CLAVE_B_X, r.fluidB().orElse(FluidStack.EMPTY), spots);
        gauge(g, x, y, CLAVE_OUT_A_X, r.outputA().orElse(FluidStack.EMPTY), spots);
        gauge(g, x, y, CLAVE_OUT_B_X, r.outputB().orElse(FluidStack.EMPTY), spots);
        return spots;
    }

    public static List<Spot> thermal(GuiGraphics g, Font font, int x, int y, ProcessKind kind, ThermalRecipe r) {
        thermalBase(g, x, y, kind);
        List<Spot> spots = new ArrayList<>();
        MachineLayout l = kind.layout();
        // Only slots the kind's layout has are filled, so a recipe part with no matching slot,
        // such as inputB on a one-input layout, is not shown.
        if (l.inputs() > 0) item(g, font, x, y, l.inputX(0), r.inputA().map(in -> stack(in, r.countA())).orElse(ItemStack.EMPTY), spots);
        if (l.inputs() > 1) item(g, font, x, y, l.inputX(1), r.inputB().map(in -> stack(in, r.countB())).orElse(ItemStack.EMPTY), spots);
        if (l.outputs() > 0) item(g, font, x, y, l.outputX(0), r.result(), spots);
        if (l.outputs() > 1) item(g, font, x, y, l.outputX(1), r.byproduct(), spots);
        if (l.feed()) gauge(g, x, y, MachinePanel.FEED_X, r.fluidIn().orElse(FluidStack.EMPTY), spots);
        if (l.product()) gauge(g, x, y, MachinePanel.PRODUCT_X, r.fluidOut().orElse(FluidStack.EMPTY), spots);
        return spots;
    }

    public static ItemStack stack(Ingredient ingredient, int count) {
        // Takes the first listed item and copies it before setCount so the ingredient's own stack
        // is untouched; a count of 0 or less shows as 1, and an ingredient listing no items yields
        // EMPTY, which item skips.
        ItemStack[] items = ingredient.getItems();
        if (items.length == 0) return ItemStack.EMPTY;
        ItemStack s = items[0].copy();
        s.setCount(Math.max(1, count));
        return s;
    }

    /** Every accepted stack at the recipe's count. */
    public static List<ItemStack> stacks(Ingredient ingredient, int count) {
        // Same minimum-1 count rule applied to a copy of each listed item in the ingredient's
        // order; an ingredient with no items gives an empty list.
        List<ItemStack> out = new ArrayList<>();
        for (ItemStack s : ingredient.getItems()) {
            ItemStack c = s.copy();
            c.setCount(Math.max(1, count));
            out.add(c);
        }
        return out;
    }

    private static void item(GuiGraphics g, Font font, int x, int y, int winX, ItemStack stack, List<Spot> spots) {
        // Empty stacks draw nothing and add no spot, so a missing optional part leaves the slot
        // frame blank.
        if (stack.isEmpty()) return;
        // renderItemDecorations adds the count overlay, so counts above 1 are visible; the spot
        // covers the 16x16 icon.
        int sx = ox(x) + winX, sy = oy(y) + 78;
        g.renderFakeItem(stack, sx, sy);
        g.renderItemDecorations(font, stack, sx, sy);
        spots.add(new Spot(sx, sy, 16, 16, stack, FluidStack.EMPTY));
    }

    /** A flat fluid gauge filled with the fluid's tint colour. */
    private static void gauge(GuiGraphics g, int x, int y, int winX, FluidStack fluid, List<Spot> spots) {
        gauge(g, x, y, winX, fluid, spots, null);
    }

    private static void gauge(GuiGraphics g, int x, int y, int winX, FluidStack fluid, List<Spot> spots, @Nullable String noteKey) {
        // Empty fluids draw nothing and add no spot.
        if (fluid.isEmpty()) return;
        int gx = ox(x) + winX, gy = oy(y) + 60;
        // The gauge is always drawn full at 18x54 whatever the amount; the amount is carried only
        // in the spot's FluidStack.
        int w = 18, h = 54;
        // Keeps the tint's RGB and forces full alpha; & binds tighter than |, so a tint of
        // 0x803F76E4 becomes 0xFF3F76E4.
        int colour = 0xFF000000 | IClientFluidTypeExtensions.of(fluid.getFluid()).getTintColor(fluid) & 0xFFFFFF;
        g.fill(gx, gy, gx + w, gy + h, colour);
        // One-pixel translucent white highlight along the top edge.
        g.fill(gx, gy, gx + w, gy + 1, 0x66FFFFFF);
        spots.add(new Spot(gx, gy, w, h, ItemStack.EMPTY, fluid,
                noteKey == null ? null : Component.translatable(noteKey)));
    }

    /** A labelled bar showing the range between lo and hi with a marker at the optimum; returns the height used. */
    public static int scale(GuiGraphics g, Font font, int x, int y, int w,
                            String labelKey, ReactionWindow.Range range, double lo, double hi, boolean warm) {
        // The optimum, rounded to a whole number, is right-aligned on the label row; the label
        // gets the remaining width minus a 6 px gap and is cut to fit, with room floored at 0 for
        // very narrow bars.
        String optS = String.format("%.0f", range.opt());
        g.drawString(font, optS, x + w - font.width(optS), y, MARK, false);
        int room = w - font.width(optS) - 6;
        String label = Component.translatable(labelKey).getString();
        if (font.width(label) > room) label = font.plainSubstrByWidth(label, Math.max(0, room));
        g.drawString(font, label, x, y, TEXT_DIM, false);
        int barY = y + 10;
        g.fill(x, barY, x + w, barY + 6, 0xFF0B1A12);
        g.renderOutline(x, barY, w, 6, LINE);
        // Values map linearly onto the inner w-2 pixels, and span is at least 1 so equal or
        // reversed bounds cannot divide by zero. With lo 250, hi 1600, w 100 and range 500..800,
        // opt 650: from = x+19, to = x+40, marker at x+30.
        double span = Math.max(1, hi - lo);
        int from = x + 1 + (int) ((range.min() - lo) / span * (w - 2));
        int to = x + 1 + (int) ((range.max() - lo) / span * (w - 2));
        // Clamps keep the band within the bar and at least 1 px wide, so a range wholly outside
        // lo..hi still shows as a sliver at the nearer end.
        from = Math.max(x + 1, Math.min(x + w - 1, from));
        to = Math.max(from + 1, Math.min(x + w - 1, to));
        // Warm ranges fill green and others blue; the next fill adds a faint top highlight to the
        // band.
        g.fill(from, barY + 1, to, barY + 5, warm ? WARM_OK : COOL);
        g.fill(from, barY + 1, to, barY + 2, 0x44FFFFFF);
        int opt = x + 1 + (int) ((range.opt() - lo) / span * (w - 2));
        // The marker is clamped inside the outline and runs from 2 px above the bar to just past
        // its bottom.
        g.vLine(Math.max(x + 1, Math.min(x + w - 2, opt)), barY - 2, barY + 7, MARK);
        // Always returns the fixed height, whatever the label or range.
        return SCALE_H;
    }
}
