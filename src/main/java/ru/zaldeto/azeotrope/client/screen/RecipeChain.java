/*
 * Builds and draws a stepper that walks backward from a target item or fluid through the recipes
 * that produce it. build indexes every recipe that RecipeCard.entry accepts under the keys of its
 * outputs. It then walks breadth-first: stage 0 holds the recipes that make the target, and each
 * later stage holds the recipes that make the azeotrope-namespaced inputs of earlier recipes that
 * Depths rates as shortest. After construction the stage list is fixed, and render, scroll, back,
 * forward and click share the stage, scroll and lastOverflow fields.
 */
package ru.zaldeto.azeotrope.client.screen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;

import org.jetbrains.annotations.Nullable;

/** The book's craft-chain stepper: every stage is a column of recipe cards. */
public final class RecipeChain {
    /**
     * Caps the number of stages, counting stage 0, because the build loop stops once stages.size()
     * reaches it.
     */
    private static final int MAX_STAGES = 12;

    private static final int GAP = 4;
    private static final int TITLE_H = 14;
    private static final int BAR_H = 22;
    private static final int BTN_W = 26;
    private static final int BTN_H = 16;

    private static final int BG_BAR = 0xFF0B1A12;
    private static final int BORDER = 0xFF2FBF71;
    private static final int LINE = 0xFF1F4E36;
    private static final int TEXT = 0xFFCDFAE1;
    private static final int TEXT_DIM = 0xFF7FA890;

    private final Component title;
    /**
     * Index 0 holds the target's own recipes, and each higher index lies one step further back
     * toward raw materials.
     */
    private final List<List<RecipeCard.Entry>> stages = new ArrayList<>();

    private int stage;
    private int scroll;
    /**
     * Set by render to the number of pixels by which the current column is taller than its room;
     * scroll is clamped to it, so it stays 0 until the first render.
     */
    private int lastOverflow;

    private RecipeChain(Component title) {
        this.title = title;
    }

    public static RecipeChain forItem(Level level, ItemStack target) {
        RecipeChain chain = new RecipeChain(target.getHoverName());
        chain.build(level, itemKey(target));

        return chain;
    }

    public static RecipeChain forFluid(Level level, Fluid target) {
        // The 1000-unit stack exists only to get the fluid's display name.
        RecipeChain chain = new RecipeChain(new FluidStack(target, 1000).getHoverName());
        chain.build(level, fluidKey(target));

        return chain;
    }

    /**
     * The "i:" and "f:" prefixes keep an item and a fluid that share a registry id apart in the
     * index.
     */
    private static String itemKey(ItemStack stack) {
        return "i:" + BuiltInRegistries.ITEM.getKey(stack.getItem());
    }

    private static String fluidKey(Fluid fluid) {
        return "f:" + BuiltInRegistries.FLUID.getKey(fluid);
    }

    private static @Nullable String key(RecipeCard.Cell cell) {
        if (cell == null || cell.empty())
            return null;

        return cell.fluidCell() ? fluidKey(cell.fluid().getFluid()) : itemKey(cell.item());
    }

    /**
     * Cell keys come first, then one key per shape ingredient built from its first matching stack
     * only; an ingredient with no stack or an empty first stack adds nothing, and the linked set
     * drops duplicates but keeps order.
     */
    private static Set<String> inputs(RecipeCard.Entry e) {
        Set<String> keys = new LinkedHashSet<>();
        for (RecipeCard.Cell cell : e.inputs()) {
            String k = key(cell);
            if (k != null)
                keys.add(k);
        }

        for (Ingredient ing : e.shape()) {
            ItemStack[] items = ing.getItems();
            if (items.length > 0 && !items[0].isEmpty())
                keys.add(itemKey(items[0]));
        }

        return keys;
    }

    // Only Azeotrope's own materials lead further back
    private static boolean ours(String key) {
        return key.startsWith("i:azeotrope:") || key.startsWith("f:azeotrope:");
    }

    private record Found(ResourceLocation id, RecipeCard.Entry entry) {}

    private void build(Level level, String target) {
        // With no level, stages stays empty and render shows the no-recipe card.
        if (level == null)
            return;

        Map<String, List<Found>> index = new HashMap<>();
        for (RecipeHolder<?> holder : level.getRecipeManager().getRecipes()) {
            RecipeCard.Entry e = RecipeCard.entry(level, holder.value());
            if (e == null)
                continue;

            // A recipe that lists the same output twice is indexed under that key only once.
            Set<String> outs = new HashSet<>();
            for (RecipeCard.Cell cell : e.outputs()) {
                String k = key(cell);
                if (k != null && outs.add(k))
                    index.computeIfAbsent(k, x -> new ArrayList<>()).add(new Found(holder.id(), e));
            }
        }

        Depths depths = new Depths(index);

        // shown holds recipe ids, so a recipe appears in at most one stage; seen holds keys that
        // have already been expanded or queued.
        Set<ResourceLocation> shown = new HashSet<>();
        Set<String> seen = new HashSet<>();
        seen.add(target);

        List<Map.Entry<Found, String>> current = new ArrayList<>();
        for (Found f : index.getOrDefault(target, List.of())) {
            if (shown.add(f.id()))
                current.add(Map.entry(f, target));
        }

        // Stage 0 is added even when nothing makes the target, so render still has a column to
        // show.
        stages.add(entries(current));
        while (!current.isEmpty() && stages.size() < MAX_STAGES) {
            // The snapshot is taken before this round's targets join seen, so the loop test below
            // ignores inputs that are only this round's targets.
            Set<String> before = new HashSet<>(seen);
            Set<String> targets = new LinkedHashSet<>();

            for (Map.Entry<Found, String> pick : current) {
                // Only recipes on a shortest route to their output are followed further back;
                // longer alternatives stay visible in their stage but end there.
                if (!depths.shortest(pick.getKey(), pick.getValue()))
                    continue;

                for (String k : inputs(pick.getKey().entry()))
                    if (ours(k) && !seen.contains(k))
                        targets.add(k);
            }

            List<Map.Entry<Found, String>> next = new ArrayList<>();
            for (String t : targets) {
                for (Found f : index.getOrDefault(t, List.of())) {
                    if (shown.contains(f.id()))
                        continue;

                    // A recipe that needs something already seen in an earlier stage would loop
                    boolean loop = false;
                    for (String k : inputs(f.entry())) {
                        if (before.contains(k)) {
                            loop = true;
                            break;
                        }
                    }

                    if (!loop) {
                        shown.add(f.id());
                        next.add(Map.entry(f, t));
                    }
                }
            }

            // Targets join seen even when none of their recipes were kept, so they are not tried
            // again in later rounds.
            seen.addAll(targets);
            // Stopping here avoids adding an empty trailing stage.
            if (next.isEmpty())
                break;

            current = next;
            stages.add(entries(current));
        }
    }

    // Depth 0 = bottom of the chain (nothing in the index makes it)
    private static final class Depths {
        /**
         * Marks a key that is unreachable or that is reached again while it is still being
         * resolved; recipe never adds 1 to it.
         */
        private static final int FAR = 1_000_000;

        private final Map<String, List<Found>> index;
        private final Map<String, Integer> memo = new HashMap<>();
        private final Set<String> walking = new HashSet<>();

        Depths(Map<String, List<Found>> index) {
            this.index = index;
        }

        /**
         * Depth is the minimum over every recipe for the key, memoized, and leaf keys with no
         * recipe are 0; walking holds the keys being resolved on the current call path, so a cycle
         * returns FAR without being stored.
         */
        int of(String key) {
            Integer known = memo.get(key);
            if (known != null)
                return known;

            if (walking.contains(key))
                return FAR;

            List<Found> ways = index.getOrDefault(key, List.of());

            if (ways.isEmpty()) {
                memo.put(key, 0);
                return 0;
            }

            walking.add(key);

            int best = FAR;
            for (Found f : ways)
                best = Math.min(best, recipe(f, key));

            walking.remove(key);

            memo.put(key, best);
            return best;
        }

        /**
         * Depth is one more than the deepest azeotrope input other than the output itself, and
         * other inputs count as 0; inputs at depths 0 and 2 give 3, while a FAR input gives FAR.
         */
        int recipe(Found f, String output) {
            int deepest = 0;

            for (String k : inputs(f.entry()))
                if (ours(k) && !k.equals(output))
                    deepest = Math.max(deepest, of(k));

            return deepest >= FAR ? FAR : deepest + 1;
        }

        /**
         * The test passes for a tie with the output's best depth, and also when both sides are
         * FAR.
         */
        boolean shortest(Found f, String output) {
            return recipe(f, output) <= of(output);
        }
    }

    private static List<RecipeCard.Entry> entries(List<Map.Entry<Found, String>> found) {
        List<RecipeCard.Entry> out = new ArrayList<>(found.size());
        for (Map.Entry<Found, String> f : found)
            out.add(f.getKey().entry());

        return out;
    }

    /**
     * Back moves to a higher index, further from the target, and forward returns toward stage 0.
     */
    public boolean canBack() {
        return stage < stages.size() - 1;
    }

    public boolean canForward() {
        return stage > 0;
    }

    public void back() {
        if (canBack()) {
            stage++;
            scroll = 0;
        }
    }

    public void forward() {
        if (canForward()) {
            stage--;
            scroll = 0;
        }
    }

    /**
     * One wheel unit moves 20 pixels and a positive amount scrolls up; for example, scroll 30 with
     * amount 1 becomes 10, clamped to between 0 and lastOverflow.
     */
    public void scroll(double amount) {
        scroll = Math.max(0, Math.min(lastOverflow, scroll - (int) Math.round(amount * 20)));
    }

    private boolean hasBar() {
        return stages.size() > 1;
    }

    private int columnTop() {
        return 20;
    }

    private int columnBottom(int screenH) {
        // Keeps a 6-pixel margin at the bottom, plus the bar and a gap when there is more than one
        // stage.
        return screenH - 6 - (hasBar() ? BAR_H + GAP : 0);
    }

    /**
     * 192 is the card width used throughout, so the column is centred.
     */
    private static int columnX(int screenW) {
        return (screenW - 192) / 2;
    }

    public void render(GuiGraphics g, Font font, int screenW, int screenH, int mouseX, int mouseY) {
        int x = columnX(screenW);
        int top = columnTop();
        int bottom = columnBottom(screenH);

        List<RecipeCard.Entry> column = stages.isEmpty() ? List.of() : stages.get(stage);
        // Stage 0 shows the bare title, and later stages wrap it in the chain.for translation.
        Component head = stage == 0 ? title : Component.translatable("azeotrope.book.chain.for", title);
        g.drawCenteredString(font, head, screenW / 2, 8, TEXT);

        if (column.isEmpty()) {
            g.fill(x, top, x + 192, top + 34, 0xFF0A150F);
            g.renderOutline(x, top, 192, 34, BORDER);
            g.drawString(font, Component.translatable("azeotrope.book.no_recipe"), x + 6, top + 7, TEXT_DIM, false);
            g.drawString(font, Component.translatable("azeotrope.book.click_close"), x + 6, top + 19, TEXT_DIM, false);

            return;
        }

        // Starting at -GAP gives n cards only n-1 gaps; two 40-pixel cards total -4+44+44 = 84.
        int total = -GAP;
        for (RecipeCard.Entry e : column)
            total += RecipeCard.height(font, e) + GAP;

        int room = bottom - top;
        lastOverflow = Math.max(0, total - room);
        scroll = Math.min(scroll, lastOverflow);

        // A column that fits is centred vertically; a taller one starts above top by the scroll
        // offset.
        int y = total <= room ? top + (room - total) / 2 : top - scroll;
        // Outside the column's rows, cards get -1 coordinates so clipped parts do not react to the
        // mouse.
        boolean inside = mouseY >= top && mouseY < bottom;

        // The tooltip is deferred until after clipping ends and the bar is drawn, so it lands on
        // top; if several cards return one, the last wins.
        Runnable tip = null;
        g.enableScissor(0, top, screenW, bottom);

        for (RecipeCard.Entry e : column) {
            int h = RecipeCard.height(font, e);
            // Cards lying wholly outside the visible rows are skipped but still advance y.
            if (y + h >= top && y <= bottom) {
                Runnable t = RecipeCard.body(g, font, x, y, e, 0, 1, inside ? mouseX : -1, inside ? mouseY : -1);
                if (t != null)
                    tip = t;
            }

            y += h + GAP;
        }

        g.disableScissor();

        if (lastOverflow > 0) {
            int trackX = x + 192 + 4;
            // Thumb height is room squared over total, at least 12: room 200 and total 400 give
            // 100, and thumbY then runs from top to top+100 as scroll goes from 0 to 200.
            int thumbH = Math.max(12, room * room / Math.max(1, total));
            int thumbY = top + (room - thumbH) * scroll / Math.max(1, lastOverflow);

            g.fill(trackX, top, trackX + 4, bottom, 0xFF11241A);
            g.fill(trackX, thumbY, trackX + 4, thumbY + thumbH, BORDER);
        }

        if (hasBar())
            bar(g, font, screenW, screenH, mouseX, mouseY);

        if (tip != null)
            tip.run();
    }

    private void bar(GuiGraphics g, Font font, int screenW, int screenH, int mouseX, int mouseY) {
        int y = screenH - BAR_H - 4;
        int w = Math.min(screenW - 8, 260);
        int x = (screenW - w) / 2;

        g.fill(x, y, x + w, y + BAR_H, BG_BAR);
        g.renderOutline(x, y, w, BAR_H, LINE);

        // Stages are numbered from the far end, so the deepest stage reads 1 and stage 0 reads the
        // total count.
        int number = stages.size() - stage;
        Component label = Component.translatable("azeotrope.book.chain.stage", number, stages.size());
        g.drawCenteredString(font, label, screenW / 2, y + 7, TEXT);

        button(g, font, leftX(screenW), y + 3, "\u25C0", canBack(), mouseX, mouseY);
        button(g, font, rightX(screenW), y + 3, "\u25B6", canForward(), mouseX, mouseY);
    }

    private void button(GuiGraphics g, Font font, int x, int y, String arrow, boolean on, int mouseX, int mouseY) {
        // A disabled button never shows the hover fill.
        boolean over = on && mouseX >= x && mouseX < x + BTN_W && mouseY >= y && mouseY < y + BTN_H;

        g.fill(x, y, x + BTN_W, y + BTN_H, over ? LINE : 0xFF11241A);
        g.renderOutline(x, y, BTN_W, BTN_H, on ? BORDER : LINE);
        g.drawCenteredString(font, arrow, x + BTN_W / 2, y + 4, on ? TEXT : 0xFF2E4A3A);
    }

    private static int barW(int screenW) {
        return Math.min(screenW - 8, 260);
    }

    private static int leftX(int screenW) {
        // The left button sits 3 pixels inside the bar's left edge, and rightX mirrors this at the
        // right edge.
        return (screenW - barW(screenW)) / 2 + 3;
    }

    private static int rightX(int screenW) {
        return (screenW + barW(screenW)) / 2 - 3 - BTN_W;
    }

    /**
     * Returns true when the click is used: a bar button, anywhere on the bar row, or inside the
     * card column. The button row is 3 pixels below the bar top, matching render.
     */
    public boolean click(double mouseX, double mouseY, int screenW, int screenH) {
        if (hasBar()) {
            int y = screenH - BAR_H - 4 + 3;
            if (mouseY >= y && mouseY < y + BTN_H) {
                if (mouseX >= leftX(screenW) && mouseX < leftX(screenW) + BTN_W) {
                    back();
                    return true;
                }

                if (mouseX >= rightX(screenW) && mouseX < rightX(screenW) + BTN_W) {
                    forward();
                    return true;
                }
            }

            // Any click on the bar row is consumed
            if (mouseY >= screenH - BAR_H - 4)
                return true;
        }

        int x = columnX(screenW);

        // A click outside both the bar and the column returns false and leaves the state
        // unchanged.
        return mouseX >= x && mouseX < x + 192 && mouseY >= columnTop() && mouseY < columnBottom(screenH);
    }
}
