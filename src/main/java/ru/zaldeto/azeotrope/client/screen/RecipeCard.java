/*
 * Builds recipe cards for a client screen and draws them. forItem and forFluid run every recipe in
 * the level's recipe manager through convert, which turns each supported recipe kind into an Entry
 * of input and output Cells plus window, footer and rating. They keep the entries whose outputs
 * contain the wanted item or fluid. height and body walk the same sections in the same order with
 * the same pixel sizes, and pageClick rebuilds the footer's page label exactly as body draws it,
 * so a layout change has to be made in all three. body draws the card and hands back the hover
 * tooltip as a closure for the caller to run last.
 */
package ru.zaldeto.azeotrope.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.BlastingRecipe;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.fluids.FluidStack;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.ProcessKind;
import ru.zaldeto.azeotrope.chem.DistillRecipe;
import ru.zaldeto.azeotrope.chem.EducationData;
import ru.zaldeto.azeotrope.chem.ElectrolysisRecipe;
import ru.zaldeto.azeotrope.chem.GrindingRecipe;
import ru.zaldeto.azeotrope.chem.PressureRecipe;
import ru.zaldeto.azeotrope.chem.ReactionRecipe;
import ru.zaldeto.azeotrope.chem.ReactionWindow;
import ru.zaldeto.azeotrope.chem.ThermalRecipe;
import ru.zaldeto.azeotrope.chem.Veracity;

/**
 * A recipe card: input and output cells (or the recipe strip for recipes that have one), the
 * enthalpy line, the reaction-window scales, the rating mark in the header line and the footer
 * line with the page number.
 *
 * <p>Fluids are cells too: drawn with their own atlas sprite and the amount in the corner.
 */
public final class RecipeCard {

    /**
     * Opaque ARGB colours of the card: backgrounds, separator lines, border, text, heat line, the
     * two scale fills and the highlight mark.
     */
    private static final int BG = 0xFF0A150F;
    private static final int BG_HEAD = 0xFF0E1F16;
    private static final int LINE = 0xFF1F4E36;
    private static final int BORDER = 0xFF2FBF71;
    private static final int TEXT = 0xFFCDFAE1;
    private static final int TEXT_DIM = 0xFF7FA890;
    private static final int HEAT = 0xFFE0A34B;
    private static final int WARM_OK = 0xFF6FD88A;
    private static final int COOL = 0xFF4C8FD8;
    private static final int MARK = 0xFFF7D64B;

    /**
     * Fixed pixel width of every card; every horizontal offset, including right-aligned text and
     * the result slot, is measured from it.
     */
    public static final int WIDTH = 192;
    /**
     * PAD is the inner margin, CELL the slot size with the 16px item drawn 1px inside it, and
     * SCALE_H the label row plus bar reserved for one scale.
     */
    private static final int PAD = 6;
    private static final int HEAD_H = 13;
    private static final int CELL = 18;
    private static final int SCALE_H = 24;
    private static final int FOOT_H = 14;

    /**
     * Static helpers only; never instantiated.
     */
    private RecipeCard() {
    }

    /**
     * One factor: an item with its count or a fluid with its amount, and an optional note line.
     */
    public record Cell(ItemStack item, FluidStack fluid, Component note) {
        public static Cell of(ItemStack stack) {
            return new Cell(stack, FluidStack.EMPTY, null);
        }

        public static Cell of(ItemStack stack, String noteKey) {
            return new Cell(stack, FluidStack.EMPTY, Component.translatable(noteKey));
        }

        public static Cell of(FluidStack stack) {
            return new Cell(ItemStack.EMPTY, stack, null);
        }

        public static Cell of(FluidStack stack, String noteKey) {
            return new Cell(ItemStack.EMPTY, stack, Component.translatable(noteKey));
        }

        /**
         * Returns null when the ingredient matches no items, so callers pass it through add, which
         * drops null. The first matching stack is copied before its count is set, so the
         * ingredient's own stack keeps its count. The count is clamped to at least 1, so a count
         * of 0 or -3 shows as 1.
         */
        public static Cell of(Ingredient ingredient, int count) {
            ItemStack[] items = ingredient.getItems();
            if (items.length == 0) {
                return null;
            }
            ItemStack stack = items[0].copy();
            stack.setCount(Math.max(1, count));
            return of(stack);
        }

        /**
         * A cell holding both an item and a fluid counts as a fluid cell, and drawing and tooltips
         * then use only the fluid.
         */
        public boolean fluidCell() {
            return !fluid.isEmpty();
        }

        public boolean empty() {
            return item.isEmpty() && fluid.isEmpty();
        }
    }

    /**
     * One card: machine name, cells, reaction window, footer, rating and the source recipe.
     */
    public record Entry(Component machine, List<Cell> inputs, List<Cell> outputs, ReactionWindow window,
            Component footer, Veracity veracity, Optional<EducationData> education,
            boolean grid, List<Ingredient> shape, @Nullable Object source) {

        /**
         * Leaves source null, so strip() is false and the card is laid out from cells or the
         * crafting grid.
         */
        public Entry(Component machine, List<Cell> inputs, List<Cell> outputs, ReactionWindow window,
                Component footer, Veracity veracity, Optional<EducationData> education,
                boolean grid, List<Ingredient> shape) {
            this(machine, inputs, outputs, window, footer, veracity, education, grid, shape, null);
        }

        /** Recipes drawn as a strip; all others fall back to the cells. */
        public boolean strip() {
            // A ThermalRecipe gets a strip only when RecipeStrip.kindOf knows its machine; other
            // thermal recipes fall back to cells. body's last strip branch casts to ThermalRecipe
            // on the strength of this test.
            return source instanceof ReactionRecipe || source instanceof PressureRecipe
                    || source instanceof DistillRecipe || source instanceof ElectrolysisRecipe
                    || source instanceof ThermalRecipe t && RecipeStrip.kindOf(t.machine()) != null;
        }

        @Nullable
        public Object source() {
            return source;
        }
    }

    /** Every recipe in the level's recipe manager whose result is this item. */
    public static List<Entry> forItem(Level level, ItemStack target) {
        // A null level or empty target gives an empty, mutable list. Every recipe is converted in
        // full before its outputs are checked. Only item cells are compared, and isSameItem
        // ignores count. The break adds a recipe once even if the target appears in several
        // outputs.
        List<Entry> found = new ArrayList<>();
        if (level == null || target.isEmpty()) {
            return found;
        }
        for (RecipeHolder<?> holder : level.getRecipeManager().getRecipes()) {
            Entry entry = convert(level, holder.value());
            if (entry == null) {
                continue;
            }
            for (Cell out : entry.outputs()) {
                if (!out.fluidCell() && ItemStack.isSameItem(out.item(), target)) {
                    found.add(entry);
                    break;
                }
            }
        }
        return found;
    }

    /** Every recipe in the level's recipe manager that outputs this fluid. */
    public static List<Entry> forFluid(Level level, Fluid target) {
        // Same scan as forItem, but only fluid cells are checked and the Fluid is compared by
        // identity.
        List<Entry> found = new ArrayList<>();
        if (level == null || target == null) {
            return found;
        }
        for (RecipeHolder<?> holder : level.getRecipeManager().getRecipes()) {
            Entry entry = convert(level, holder.value());
            if (entry == null) {
                continue;
            }
            for (Cell out : entry.outputs()) {
                if (out.fluidCell() && out.fluid().getFluid() == target) {
                    found.add(entry);
                    break;
                }
            }
        }
        return found;
    }

    /**
     * Drops the null that Cell.of(Ingredient, int) returns for an ingredient with no items, and
     * drops cells with neither item nor fluid.
     */
    private static void add(List<Cell> to, Cell cell) {
        if (cell != null && !cell.empty()) {
            to.add(cell);
        }
    }

    private static Component machineName(String key) {
        return Component.translatable(key);
    }

    /**
     * Looks for the ProcessKind whose serialized name equals the machine string; an unknown name
     * is shown as the raw string.
     */
    private static Component thermalName(String machine) {
        for (ProcessKind kind : ProcessKind.values()) {
            if (kind.getSerializedName().equals(machine)) {
                return Component.translatable(kind.translationKey());
            }
        }
        return Component.literal(machine);
    }

    /**
     * Integer seconds, never below 1: 100 ticks gives 5, 30 ticks gives 1, 10 ticks gives 0 and is
     * raised to 1.
     */
    private static Component seconds(int ticks) {
        return Component.translatable("azeotrope.jei.time", Math.max(1, ticks / 20));
    }

    /** The shaped recipe in its grid: ingredient N stands at column N % width, row N / width. */
    private static List<Ingredient> grid(CraftingRecipe recipe) {
        // A shaped recipe is padded into nine slots: the ingredient at row*w+col moves to
        // row*3+col, so in a 2x2 recipe flat index 3 (row 1, col 1) lands in slot 4. Rows or
        // columns past 3 and indexes past the list end are skipped. Other crafting recipes return
        // their ingredient list unchanged, and body lays its first nine in rows of three.
        List<Ingredient> flat = recipe.getIngredients();
        if (recipe instanceof ShapedRecipe shaped) {
            int w = shaped.getWidth();
            int h = shaped.getHeight();
            List<Ingredient> cells = new ArrayList<>(9);
            for (int i = 0; i < 9; i++) {
                cells.add(Ingredient.EMPTY);
            }
            for (int row = 0; row < h && row < 3; row++) {
                for (int col = 0; col < w && col < 3; col++) {
                    int from = row * w + col;
                    if (from < flat.size()) {
                        cells.set(row * 3 + col, flat.get(from));
                    }
                }
            }
            return cells;
        }
        return flat;
    }

    /** Builds the card for a recipe, or null for unsupported kinds. */
    @Nullable
    public static Entry entry(Level level, Object recipe) {
        // Public entry point to convert for a single recipe.
        return convert(level, recipe);
    }

    /**
     * Tests the recipe kinds in order and the first matching type decides the entry; a recipe of
     * none of them yields null, which forItem and forFluid skip.
     */
    private static Entry convert(Level level, Object recipe) {
        List<Cell> in = new ArrayList<>();
        List<Cell> out = new ArrayList<>();
        if (recipe instanceof ReactionRecipe r) {
            // The main input carries the recipe's count; the fluid input follows it, and the
            // byproduct sits below the result with its note.
            add(in, Cell.of(r.input(), r.inputCount()));
            r.fluidInput().ifPresent(f -> add(in, Cell.of(f)));
            add(out, Cell.of(r.result()));
            r.byproduct().ifPresent(b -> add(out, Cell.of(b, "azeotrope.book.card.byproduct")));
            r.fluidOutput().ifPresent(f -> add(out, Cell.of(f)));
            return new Entry(machineName("azeotrope.jei.reaction"), in, out, r.window(),
                    seconds(r.baseTime()), r.veracity(), r.education(), false, List.of(), r);
        }
        if (recipe instanceof PressureRecipe r) {
            // The catalyst is built without a note by Cell.of(Ingredient, int), then rebuilt with
            // the catalyst note; the null check covers a catalyst that matches no items.
            r.input().ifPresent(i -> add(in, Cell.of(i, r.inputCount())));
            r.catalyst().ifPresent(c -> {
                Cell cell = Cell.of(c, 1);
                if (cell != null) {
                    add(in, new Cell(cell.item(), FluidStack.EMPTY,
                            Component.translatable("azeotrope.book.card.catalyst")));
                }
            });
            r.fluidA().ifPresent(f -> add(in, Cell.of(f)));
            r.fluidB().ifPresent(f -> add(in, Cell.of(f)));
            add(out, Cell.of(r.result()));
            r.outputA().ifPresent(f -> add(out, Cell.of(f)));
            r.outputB().ifPresent(f -> add(out, Cell.of(f)));
            return new Entry(machineName("azeotrope.jei.pressure"), in, out, r.window(),
                    seconds(r.baseTime()), r.veracity(), r.education(), false, List.of(), r);
        }
        if (recipe instanceof ThermalRecipe r) {
            // Both solid inputs carry their own counts; the machine name comes from the recipe's
            // machine string rather than a fixed key.
            r.inputA().ifPresent(i -> add(in, Cell.of(i, r.countA())));
            r.inputB().ifPresent(i -> add(in, Cell.of(i, r.countB())));
            r.fluidIn().ifPresent(f -> add(in, Cell.of(f)));
            add(out, Cell.of(r.result()));
            if (!r.byproduct().isEmpty()) {
                add(out, Cell.of(r.byproduct(), "azeotrope.book.card.byproduct"));
            }
            r.fluidOut().ifPresent(f -> add(out, Cell.of(f)));
            return new Entry(thermalName(r.machine()), in, out, r.window(), seconds(r.time()),
                    r.veracity(), r.education(), false, List.of(), r);
        }
        if (recipe instanceof ElectrolysisRecipe r) {
            // One input cell; the anode, cathode and residue outputs each carry a note, and the
            // ANY window means no scales are drawn.
            add(in, Cell.of(r.input()));
            r.anode().ifPresent(f -> add(out, Cell.of(f, "azeotrope.jei.anode")));
            r.cathode().ifPresent(f -> add(out, Cell.of(f, "azeotrope.jei.cathode")));
            r.residue().ifPresent(s -> add(out, Cell.of(s, "azeotrope.book.card.residue")));
            return new Entry(machineName("azeotrope.jei.electrolysis"), in, out, ReactionWindow.ANY,
                    seconds(r.time()), r.veracity(), r.education(), false, List.of(), r);
        }
        if (recipe instanceof DistillRecipe r) {
            add(in, Cell.of(r.input()));
            r.head().ifPresent(f -> add(out, Cell.of(f, "azeotrope.jei.head")));
            r.tail().ifPresent(f -> add(out, Cell.of(f, "azeotrope.jei.tail")));
            return new Entry(machineName("azeotrope.jei.distill"), in, out, r.window(),
                    seconds(r.time()), r.veracity(), r.education(), false, List.of(), r);
        }
        if (recipe instanceof GrindingRecipe r) {
            // Built without a source, so it never becomes a strip; the footer shows the stroke
            // count instead of a time.
            add(in, Cell.of(r.input(), 1));
            add(out, Cell.of(r.result()));
            return new Entry(machineName("azeotrope.jei.grinding"), in, out, ReactionWindow.ANY,
                    Component.translatable("azeotrope.jei.strokes", r.strokes()), r.veracity(),
                    r.education(), false, List.of());
        }

        if (recipe instanceof CraftingRecipe r) {
            // Recipes whose result is empty are dropped. The card has no input cells: inputs are
            // drawn from shape in the grid, with an empty footer and the FICTION rating.
            ItemStack result = r.getResultItem(level.registryAccess());
            if (result.isEmpty()) {
                return null;
            }
            add(out, Cell.of(result));
            return new Entry(machineName("azeotrope.book.card.crafting"), List.of(), out,
                    ReactionWindow.ANY, Component.empty(), Veracity.FICTION, Optional.empty(),
                    true, grid(r));
        }
        if (recipe instanceof AbstractCookingRecipe r) {
            ItemStack result = r.getResultItem(level.registryAccess());
            if (result.isEmpty()) {
                return null;
            }
            // Only the first ingredient is shown. Blasting gets its own label; every other cooking
            // recipe gets the smelting label.
            List<Ingredient> ing = r.getIngredients();
            if (!ing.isEmpty()) {
                add(in, Cell.of(ing.get(0), 1));
            }
            add(out, Cell.of(result));
            String key = recipe instanceof BlastingRecipe
                    ? "azeotrope.book.card.blasting" : "azeotrope.book.card.smelting";
            return new Entry(machineName(key), in, out, ReactionWindow.ANY,
                    seconds(r.getCookingTime()), Veracity.FICTION, Optional.empty(), false,
                    List.of());
        }
        return null;
    }

    public static int height(Font font, Entry e) {
        // Must add up the same sections body draws: 66 for a strip, 3*CELL+4 = 58 for a grid, or
        // 20 per cell row plus 2. Example: single-line head 13 + 4, two rows 42, enthalpy 10, one
        // temperature scale 24 and footer 14 give 107.
        int h = headHeight(font, e) + 4;
        if (e.strip()) {
            h += 66;
        } else {
            h += e.grid() ? 3 * CELL + 4 : rows(e) * 20 + 2;
        }
        if (e.education().isPresent()) {
            EducationData edu = e.education().get();
            if (edu.enthalpy().isPresent()) {
                h += 10;
            }
        }
        if (e.window().temperature().isPresent()) {
            h += SCALE_H;
        }
        if (e.window().pressure().isPresent()) {
            h += SCALE_H;
        }
        return h + FOOT_H;
    }

    private static int headHeight(Font font, Entry e) {
        // A two-line head adds a 10px row for the rating mark.
        return twoLineHead(font, e) ? HEAD_H + 10 : HEAD_H;
    }

    /**
     * When the machine label and its rating mark do not fit beside each other, the mark drops
     * to the second row of the head.
     */
    private static boolean twoLineHead(Font font, Entry e) {
        // Sums both text widths with PAD, the mark's 4px right margin and 8px of gap. Example:
        // label 150 and mark 25 give 150+25+18 = 193 > 192, so the head takes two lines.
        return font.width(e.machine()) + font.width(e.veracity().label()) + PAD + 4 + 8 > WIDTH;
    }

    private static int rows(Entry e) {
        // At least one row, so a card with no cells still reserves a row and its arrow.
        return Math.max(1, Math.max(e.inputs().size(), e.outputs().size()));
    }

    /**
     * Draws the card and then its tooltip, if any cell is hovered.
     */
    public static void draw(GuiGraphics g, Font font, int x, int y, Entry e,
            int page, int total, int mouseX, int mouseY) {
        // The tooltip runs straight after the body here; callers that draw more on top should call
        // body and run the closure themselves.
        Runnable tip = body(g, font, x, y, e, page, total, mouseX, mouseY);
        if (tip != null) {
            tip.run();
        }
    }

    /**
     * The card body: background, head, cells or strip, the reading lines. The tooltip comes
     * back as a closure so the caller can run it after its own drawing.
     */
    @Nullable
    public static Runnable body(GuiGraphics g, Font font, int x, int y, Entry e,
            int page, int total, int mouseX, int mouseY) {
        // The card is filled to the full height first; section offsets below advance the row
        // cursor in the same order height adds them.
        int h = height(font, e);
        int head = headHeight(font, e);
        g.fill(x, y, x + WIDTH, y + h, BG);
        g.fill(x, y, x + WIDTH, y + head, BG_HEAD);
        g.renderOutline(x, y, WIDTH, h, BORDER);
        g.hLine(x, x + WIDTH - 1, y + head, LINE);

        g.drawString(font, e.machine(), x + PAD, y + 3, TEXT, false);
        Component mark = e.veracity().label();
        // The rating mark is right-aligned 4px from the edge, on the first row or on the second
        // row of a two-line head.
        g.drawString(font, mark, x + WIDTH - font.width(mark) - 4,
                twoLineHead(font, e) ? y + HEAD_H : y + 3, 0xFFFFFF, false);

        // Running y of the next section; each branch advances it by the same amount height
        // reserves.
        int row = y + head + 4;
        Cell hovered = null;
        ItemStack hoveredItem = ItemStack.EMPTY;
        if (e.strip()) {
            List<RecipeStrip.Spot> spots;
            // The strip drawer is picked from the source type; the final else is reached only for
            // a ThermalRecipe whose machine has a strip kind, as strip() requires.
            if (e.source() instanceof ReactionRecipe r) {
                spots = RecipeStrip.reaction(g, font, x + 2, row, r);
            } else if (e.source() instanceof PressureRecipe r) {
                spots = RecipeStrip.pressure(g, font, x + 2, row, r);
            } else if (e.source() instanceof DistillRecipe r) {
                spots = RecipeStrip.distill(g, font, x + 2, row, r);
            } else if (e.source() instanceof ElectrolysisRecipe r) {
                spots = RecipeStrip.electrolysis(g, font, x + 2, row, r);
            } else {
                ThermalRecipe r = (ThermalRecipe) e.source();
                spots = RecipeStrip.thermal(g, font, x + 2, row,
                        RecipeStrip.kindOf(r.machine()), r);
            }
            // A later spot under the mouse overrides an earlier one. An item spot is shown as an
            // item tooltip; any other spot becomes a fluid cell carrying the spot's note.
            for (RecipeStrip.Spot spot : spots) {
                if (mouseX >= spot.x() && mouseX < spot.x() + spot.w()
                        && mouseY >= spot.y() && mouseY < spot.y() + spot.h()) {
                    if (!spot.item().isEmpty()) {
                        hoveredItem = spot.item();
                    } else {
                        hovered = new Cell(ItemStack.EMPTY, spot.fluid(), spot.note());
                    }
                }
            }
            row += 66;
        } else if (e.grid()) {
            // Slot i sits at column i % 3 and row i / 3. Slots past the shape list, or whose
            // ingredient matches no items, stay empty; otherwise the first matching item is shown.
            int gx = x + PAD;
            int totalGrid = 3 * CELL;
            for (int i = 0; i < 9; i++) {
                int cx = gx + (i % 3) * CELL;
                int cy = row + (i / 3) * CELL;
                slot(g, cx, cy);
                if (i < e.shape().size()) {
                    ItemStack[] items = e.shape().get(i).getItems();
                    if (items.length > 0) {
                        g.renderFakeItem(items[0], cx + 1, cy + 1);
                        g.renderItemDecorations(font, items[0], cx + 1, cy + 1);
                        if (over(mouseX, mouseY, cx, cy)) {
                            hoveredItem = items[0];
                        }
                    }
                }
            }
            // The result slot sits on the grid's middle row at the right edge, with the arrow
            // between grid and result; only the first output is drawn.
            int cx = x + WIDTH - PAD - CELL;
            int cy = row + CELL;
            arrow(g, font, gx + totalGrid + 6, cy + 5);
            slot(g, cx, cy);
            Cell result = e.outputs().isEmpty() ? null : e.outputs().get(0);
            if (result != null) {
                g.renderFakeItem(result.item(), cx + 1, cy + 1);
                g.renderItemDecorations(font, result.item(), cx + 1, cy + 1);
                if (over(mouseX, mouseY, cx, cy)) {
                    hoveredItem = result.item();
                }
            }
            row += totalGrid + 4;
        } else {
            // Row i pairs input i on the left with output i on the right; the shorter list yields
            // null there and cell draws nothing.
            int rows = rows(e);
            for (int i = 0; i < rows; i++) {
                int cy = row + i * 20;
                Cell left = i < e.inputs().size() ? e.inputs().get(i) : null;
                Cell right = i < e.outputs().size() ? e.outputs().get(i) : null;
                if (cell(g, font, x + PAD, cy, left, mouseX, mouseY)) {
                    hovered = left;
                }
                if (cell(g, font, x + WIDTH - PAD - CELL, cy, right, mouseX, mouseY)) {
                    hovered = right;
                }
                if (left != null && left.note() != null) {
                    // Input notes start just right of the input slot; output notes are
                    // right-aligned to end 3px left of the output slot.
                    g.drawString(font, left.note(), x + PAD + CELL + 3,
                            cy + 5, TEXT_DIM, false);
                }
                if (right != null && right.note() != null) {
                    int w = font.width(right.note());
                    g.drawString(font, right.note(),
                            x + WIDTH - PAD - CELL - 3 - w, cy + 5, TEXT_DIM, false);
                }
            }
            // The arrow is centred on the rows: with two rows it sits at row + 20 - 4.
            arrow(g, font, x + WIDTH / 2 - 3, row + rows * 20 / 2 - 4);
            row += rows * 20 + 2;
        }

        if (e.education().isPresent()) {
            EducationData edu = e.education().get();
            if (edu.enthalpy().isPresent()) {
                // A negative enthalpy reads as exothermic, any other value as endothermic, and the
                // magnitude has no decimals: -57.4 prints as 57.
                double kj = edu.enthalpy().get();
                g.drawString(font, Component.translatable(
                                kj < 0 ? "azeotrope.gui.exothermic" : "azeotrope.gui.endothermic",
                                String.format("%.0f", Math.abs(kj))),
                        x + PAD, row, HEAT, false);
                row += 10;
            }
        }
        if (e.window().temperature().isPresent()) {
            // Temperature is drawn against a fixed 250 to 1800 scale in the warm colour, pressure
            // against 90 to 3200 in the cool colour.
            scale(g, font, x + PAD, row, WIDTH - PAD * 2,
                    "azeotrope.jei.scale.temperature", e.window().temperature().get(),
                    250, 1800, true);
            row += SCALE_H;
        }
        if (e.window().pressure().isPresent()) {
            scale(g, font, x + PAD, row, WIDTH - PAD * 2,
                    "azeotrope.jei.scale.pressure", e.window().pressure().get(),
                    90, 3200, false);
            row += SCALE_H;
        }

        // The footer text sits 3px under the separator line, inside the last FOOT_H pixels of the
        // card.
        int footY = y + h - FOOT_H + 3;
        g.hLine(x, x + WIDTH - 1, footY - 3, LINE);
        g.drawString(font, e.footer(), x + PAD, footY, TEXT_DIM, false);
        if (total > 1) {
            // Pages are shown from 1: page 0 of 3 reads "◀ 1/3 ▶". pageClick builds the same
            // string to find the arrows.
            Component pages = Component.literal("◀ " + (page + 1) + "/" + total + " ▶");
            g.drawString(font, pages, x + WIDTH - font.width(pages) - PAD, footY, TEXT, false);
        }

        // A hovered item wins over a hovered cell. Locals are copied into effectively final
        // variables so the closures can capture them.
        if (!hoveredItem.isEmpty()) {
            ItemStack shown = hoveredItem;
            return () -> g.renderTooltip(font, shown, mouseX, mouseY);
        }
        if (hovered != null) {
            Cell shown = hovered;
            if (shown.fluidCell()) {
                // Fluid tooltip: name, amount and the note in gray; copy() keeps withStyle from
                // restyling the component held by the cell.
                List<Component> lines = new ArrayList<>();
                lines.add(shown.fluid().getHoverName());
                lines.add(Component.translatable("azeotrope.book.card.amount", shown.fluid().getAmount()));
                if (shown.note() != null) {
                    lines.add(shown.note().copy().withStyle(ChatFormatting.GRAY));
                }
                return () -> g.renderTooltip(font, lines, Optional.empty(), mouseX, mouseY);
            }
            return () -> g.renderTooltip(font, shown.item(), mouseX, mouseY);
        }
        return null;
    }

    /**
     * Hit-tests the page arrows in the footer line.
     *
     * @return -1 previous page, 1 next page, 0 elsewhere
     */
    public static int pageClick(Font font, int x, int y, Entry e, int page, int total,
            double mouseX, double mouseY) {
        // One page or none has no arrows. The hit band runs from 1px above the text to 9px below
        // its top, matching where body draws the label.
        if (total <= 1) {
            return 0;
        }
        int h = height(font, e);
        int footY = y + h - FOOT_H + 3;
        if (mouseY < footY - 1 || mouseY > footY + 9) {
            return 0;
        }
        Component pages = Component.literal("◀ " + (page + 1) + "/" + total + " ▶");
        // The label's left 8px count as the previous arrow and its right 8px as the next arrow;
        // clicks on the numbers between return 0.
        int left = x + WIDTH - font.width(pages) - PAD;
        if (mouseX >= left && mouseX < left + 8) {
            return -1;
        }
        if (mouseX >= left + font.width(pages) - 8 && mouseX < left + font.width(pages)) {
            return 1;
        }
        return 0;
    }

    private static void slot(GuiGraphics g, int x, int y) {
        // An 18x18 dark square with a line-coloured outline; items and fluids are drawn 1px inside
        // it.
        g.fill(x, y, x + CELL, y + CELL, 0xFF11241A);
        g.renderOutline(x, y, CELL, CELL, LINE);
    }

    private static void arrow(GuiGraphics g, Font font, int x, int y) {
        g.drawString(font, "→", x, y, TEXT, false);
    }

    private static boolean cell(GuiGraphics g, Font font, int x, int y, Cell cell,
            int mouseX, int mouseY) {
        // A null cell draws no slot and is never hovered; otherwise returns whether the mouse is
        // over the 18px slot.
        if (cell == null) {
            return false;
        }
        slot(g, x, y);
        if (cell.fluidCell()) {
            fluid(g, x + 1, y + 1, cell.fluid());
            amount(g, font, x + 1, y + 1, cell.fluid().getAmount());
        } else {
            g.renderFakeItem(cell.item(), x + 1, y + 1);
            g.renderItemDecorations(font, cell.item(), x + 1, y + 1);
        }
        return over(mouseX, mouseY, x, y);
    }

    /**
     * Draws the fluid's still sprite, tinted with its tint color, in a 16x16 square.
     */
    public static void fluid(GuiGraphics g, int x, int y, FluidStack stack) {
        var ext = IClientFluidTypeExtensions.of(stack.getFluid());
        ResourceLocation texture = ext.getStillTexture(stack);
        // A fluid without a still texture is left undrawn.
        if (texture == null) {
            return;
        }
        TextureAtlasSprite sprite = Minecraft.getInstance()
                .getTextureAtlas(InventoryMenu.BLOCK_ATLAS).apply(texture);
        int tint = ext.getTintColor(stack);
        // The ARGB tint is split into 0..1 channels. An alpha byte of zero is treated as opaque,
        // so a tint of 0x3F76E4 still draws at full alpha.
        float alpha = ((tint >> 24) & 0xFF) / 255.0f;
        float red = ((tint >> 16) & 0xFF) / 255.0f;
        float green = ((tint >> 8) & 0xFF) / 255.0f;
        float blue = (tint & 0xFF) / 255.0f;
        g.blit(x, y, 0, 16, 16, sprite, red, green, blue, alpha <= 0.0f ? 1.0f : alpha);
    }

    private static void amount(GuiGraphics g, Font font, int x, int y, int millibuckets) {
        // Zero or negative amounts print nothing.
        if (millibuckets <= 0) {
            return;
        }
        String text = String.valueOf(millibuckets);
        g.pose().pushPose();
        // The origin moves to the slot's bottom-right, raised to z 200 so the number lands above
        // the item layer, then shrinks to 75%. Drawing at -width right-aligns the scaled text so
        // it ends at x + 17.
        g.pose().translate(x + 17.0f, y + 11.0f, 200.0f);
        g.pose().scale(0.75f, 0.75f, 1.0f);
        g.drawString(font, text, -font.width(text), 0, 0xFFFFFFFF, true);
        g.pose().popPose();
    }

    private static boolean over(int mouseX, int mouseY, int x, int y) {
        // Half-open 18x18 box: the pixel at x + CELL is already outside.
        return mouseX >= x && mouseX < x + CELL && mouseY >= y && mouseY < y + CELL;
    }

    private static void scale(GuiGraphics g, Font font, int x, int y, int w, String labelKey,
            ReactionWindow.Range range, double lo, double hi, boolean warm) {
        // The optimum value is right-aligned on the label row, and the label is trimmed to the
        // width left beside it.
        String opt = String.format("%.0f", range.opt());
        g.drawString(font, opt, x + w - font.width(opt), y, MARK, false);
        int room = w - font.width(opt) - 6;
        String label = Component.translatable(labelKey).getString();
        if (font.width(label) > room) {
            label = font.plainSubstrByWidth(label, Math.max(0, room));
        }
        g.drawString(font, label, x, y, TEXT_DIM, false);

        int barY = y + 10;
        g.fill(x, barY, x + w, barY + 6, 0xFF0B1A12);
        g.renderOutline(x, barY, w, 6, LINE);
        // Min, max and optimum map linearly onto the inner bar, w - 2 wide; span is at least 1 so
        // equal bounds cannot divide by zero. Example: w 180 on the 250..1800 scale, min 800 gives
        // (550/1550)*178 = 63, so the fill starts at x + 64.
        double span = Math.max(1, hi - lo);
        int from = x + 1 + (int) ((range.min() - lo) / span * (w - 2));
        int to = x + 1 + (int) ((range.max() - lo) / span * (w - 2));
        from = Math.max(x + 1, Math.min(x + w - 1, from));
        // Both ends are clamped inside the bar, and the fill is kept at least 1px wide even when
        // min equals max.
        to = Math.max(from + 1, Math.min(x + w - 1, to));
        g.fill(from, barY + 1, to, barY + 5, warm ? WARM_OK : COOL);
        // A translucent white line across the top of the fill.
        g.fill(from, barY + 1, to, barY + 2, 0x44FFFFFF);
        int mark = x + 1 + (int) ((range.opt() - lo) / span * (w - 2));
        // The optimum tick is clamped inside the bar and runs 2px above to 1px below it.
        g.vLine(Math.max(x + 1, Math.min(x + w - 2, mark)), barY - 2, barY + 7, MARK);
    }
}
