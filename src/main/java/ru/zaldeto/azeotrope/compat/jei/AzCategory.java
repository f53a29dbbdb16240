/*
 * Holds the behaviour shared by the mod's JEI categories. The constructor creates the icon
 * drawable, slot drawable, translated title and fixed height once, and the getters hand them to
 * JEI; subclasses widen a page by overriding width(). Subclasses call drawFrame first in draw, so
 * the background and header lie under the strip art, slots and text. They then use the scale,
 * strip-line and footer helpers, and build their header tooltip with veracityTooltip.
 */
package ru.zaldeto.azeotrope.compat.jei;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;

import ru.zaldeto.azeotrope.chem.EducationData;
import ru.zaldeto.azeotrope.chem.ReactionWindow;
import ru.zaldeto.azeotrope.chem.Veracity;
import ru.zaldeto.azeotrope.client.screen.RecipeStrip;

/**
 * Wspólna baza kategorii JEI: tytuł + ikona, ramka z etykietą Veracity,
 * tooltip z danymi edukacyjnymi i źródłem receptury.
 */
public abstract class AzCategory<T> implements IRecipeCategory<T> {

    /**
     * Default page width; the strip pages override width() to return 192.
     */
    public static final int WIDTH = 168;

    /**
     * Colours are ARGB. BG has alpha 0xF2, so the page background is drawn almost opaque.
     */
    protected static final int TEXT = 0xFFCDFAE1;
    protected static final int TEXT_DIM = 0xFF7FA890;
    protected static final int VALUE = 0xFF9BE8B4;
    protected static final int BG = 0xF20A150F;
    protected static final int BG_HEAD = 0xFF0E1F16;
    protected static final int LINE = 0xFF1F4E36;
    protected static final int BORDER = 0xFF2FBF71;

    private final IDrawable icon;
    private final IDrawable slot;
    private final Component title;
    private final int height;

    /**
     * Position at which subclasses draw the machine strip; OX and OY below are derived from the
     * same 2 and 14.
     */
    protected static final int STRIP_AT_X = 2;
    protected static final int STRIP_AT_Y = 14;
    protected static final int BELOW_STRIP = 80;
    protected static final int STRIP_PAGE_W = 192;

    protected int width() { return WIDTH; }

    protected AzCategory(IGuiHelper helpers, ItemStack iconStack, String titleKey, int height) {
        this.icon = helpers.createDrawableItemStack(iconStack);
        this.slot = helpers.getSlotDrawable();
        this.title = Component.translatable(titleKey);
        this.height = height;
    }

    @Override public Component getTitle() { return title; }
    @Override public IDrawable getIcon() { return icon; }
    @Override public int getWidth() { return width(); }
    @Override public int getHeight() { return height; }

    protected static Font font() { return Minecraft.getInstance().font; }

    /**
     * Shifts by one pixel because the slot drawable includes a border around the 16-pixel item
     * area, so an ingredient slot at x, y sits inside it.
     */
    protected void drawSlot(GuiGraphics g, int x, int y) { slot.draw(g, x - 1, y - 1); }

    protected void drawFrame(GuiGraphics g, Veracity veracity) {
        // Draws the background, the 12-pixel header band, the outline and the divider at y = 12,
        // in that order, so each layer paints over the one before.
        g.fill(0, 0, width(), height, BG);
        g.fill(0, 0, width(), 12, BG_HEAD);
        g.renderOutline(0, 0, width(), height, BORDER);
        g.hLine(0, width() - 1, 12, LINE);

        Component label = veracity.label();
        // The label is right-aligned with a 4-pixel margin: on a 168-wide page, a 40-pixel label
        // starts at x = 124.
        g.drawString(font(), label, width() - font().width(label) - 4, 2, 0xFFFFFF, false);
    }

    protected static final int OX = RecipeStrip.ox(2);
    protected static final int OY = RecipeStrip.oy(14);

    /** Skala zakresu okna reakcji (temperatura / ciśnienie). */
    protected void drawScale(GuiGraphics g, int x, int y, int w, String labelKey,
            ReactionWindow.Range range, double lo, double hi, boolean warm) {
        RecipeStrip.scale(g, font(), x, y, w, labelKey, range, lo, hi, warm);
    }

    /** Wiersz parametrów procesu pod paskiem maszyny. */
    protected void drawInStrip(GuiGraphics g, List<Component> parts) {
        // Parts are joined with a dot separator, so [A, B] renders as "A  ·  B"; an empty list
        // draws an empty line.
        MutableComponent line = Component.empty();
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) line.append("  ·  ");
            line.append(parts.get(i));
        }
        // Placed 21 pixels under the shared slot row at OY + 78 and centred on x = 96, half of the
        // 192-wide pages that call this method.
        int y = OY + 78 + 21;
        g.drawCenteredString(font(), line, 96, y, TEXT_DIM);
    }

    protected void drawFooter(GuiGraphics g, int y, List<Component> lines) {
        // Lines are left-aligned at x = 5, each 10 pixels below the previous one.
        int x = 5;
        for (Component line : lines) {
            g.drawString(font(), line, x, y, TEXT_DIM, false);
            y += 10;
        }
    }

    protected List<Component> veracityTooltip(Veracity veracity, Optional<EducationData> education) {
        List<Component> lines = new ArrayList<>();
        // The veracity label always comes first; education lines follow in a fixed order:
        // enthalpy, catalyst, note, source.
        lines.add(veracity.label());
        education.ifPresent(edu -> {
            // Negative enthalpy picks the exothermic key, and zero or positive picks endothermic.
            // Only the magnitude is shown, rounded to a whole number, so -92.6 reads as exothermic
            // with "93".
            edu.enthalpy().ifPresent(h -> lines.add(
                    Component.translatable(h < 0 ? "azeotrope.gui.exothermic" : "azeotrope.gui.endothermic",
                            String.format("%.0f", Math.abs(h))).withStyle(ChatFormatting.GOLD)));
            edu.catalyst().ifPresent(c -> lines.add(Component.translatable("azeotrope.gui.catalyst", c).withStyle(ChatFormatting.GRAY)));
            // note is used as a translation key, while source is shown as literal text.
            edu.note().ifPresent(n -> lines.add(Component.translatable(n).withStyle(ChatFormatting.GRAY)));
            edu.source().ifPresent(s -> lines.add(Component.literal(s).withStyle(ChatFormatting.DARK_GRAY)));
        });
        return lines;
    }
}
