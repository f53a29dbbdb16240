package ru.zaldeto.azeotrope.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;

import ru.zaldeto.azeotrope.chem.Element;
import ru.zaldeto.azeotrope.chem.FormulaTooltip;

/**
 * Draws a {@link FormulaTooltip}: the formula in full and, while Shift is held, a row of the chemical
 * elements it is made of- each symbol with its name scaled down under it.
 */
public class FormulaTooltipClient implements ClientTooltipComponent {

    private static final int BACKGROUND = 0xFF0E2418;
    private static final int BORDER = 0xFF2FBF71;
    private static final int TEXT = 0xFF6FE8B0;
    private static final int DIM = 0xFF7A8C82;

    /**
     * Internal padding.
     */
    private static final int PAD_X = 4;
    private static final int PAD_Y = 3;

    /**
     * Element name scale.
     */
    private static final float SMALL = 0.7F;
    /**
     * Gap between chips.
     */
    private static final int GAP = 6;

    /**
     * An element symbol: a capital, optionally followed by a lowercase letter.
     */
    private static final Pattern SYMBOL = Pattern.compile("[A-Z][a-z]?");

    private final FormulaTooltip formula;
    private final List<Element> elements;

    public FormulaTooltipClient(FormulaTooltip formula) {
        this.formula = formula;
        this.elements = parse(formula.formula());
    }

    /**
     * The elements appearing in the formula, each exactly once, in the order they are first written out.
     * Symbols with no known element are skipped.
     */
    private static List<Element> parse(String formula) {
        // A LinkedHashSet drops repeats but keeps first-seen order, so "CH3COOH" gives C, H, O.
        Set<String> seen = new LinkedHashSet<>();
        Matcher matcher = SYMBOL.matcher(formula);
        while (matcher.find()) {
            seen.add(matcher.group());
        }
        List<Element> elements = new ArrayList<>();
        for (String symbol : seen) {
            Element element = Element.bySymbol(symbol);
            if (element != null) {
                elements.add(element);
            }
        }
        // Returned unmodifiable, since getHeight, getWidth and renderImage must all see the same
        // list.
        return List.copyOf(elements);
    }

    /**
     * Whether the composition panel is shown: it has something to show, and the player asked for it.
     */
    private boolean expanded() {
        // Read on every call, so height and width change as soon as Shift is pressed or released.
        return !elements.isEmpty() && Screen.hasShiftDown();
    }

    /**
     * One chip's width: the symbol, or the (scaled) name under it, whichever is wider.
     */
    private int chipWidth(Font font, Element element) {
        // Rounded so the chip width is a whole pixel; the name is drawn at this scale in
        // renderImage.
        var name = Math.round(font.width(element.displayName()) * SMALL);
        return Math.max(font.width(element.symbol()), name);
    }

    /**
     * The whole composition row's width, gaps included.
     */
    private int compositionWidth(Font font) {
        int width = 0;
        for (int i = 0; i < elements.size(); i++) {
            width += chipWidth(font, elements.get(i));
            // No gap after the last chip, so the row ends flush with the padding.
            if (i < elements.size() - 1) {
                width += GAP;
            }
        }
        return width;
    }

    @Override
    public int getHeight() {
        // 9 is the font line height; the extra 2 is taken back off in renderImage, leaving a
        // margin under the box.
        int height = PAD_Y * 2 + 9 + 2;
        if (!expanded()) {
            return height;
        }

        // symbol row + name row + margin
        return height + 9 + Math.round(9 * SMALL) + 4;
    }

    @Override
    public int getWidth(Font font) {
        int width = font.width(formula.formula());
        if (expanded()) {
            // The box widens to fit the composition row only while it is shown.
            width = Math.max(width, compositionWidth(font));
        }
        return width + PAD_X * 2;
    }

    @Override
    public void renderImage(Font font, int x, int y, GuiGraphics graphics) {
        int width = getWidth(font);
        // Less 2 to match the margin added in getHeight.
        int height = getHeight() - 2;

        graphics.fill(x, y, x + width, y + height, BACKGROUND);
        graphics.renderOutline(x, y, width, height, BORDER);

        int row = y + PAD_Y;
        graphics.drawString(font, Component.literal(formula.formula()), x + PAD_X, row, TEXT, false);
        if (!expanded()) {
            return;
        }

        // Moves down one text line plus padding before the chip row.
        row += 9 + PAD_Y;
        int cursor = x + PAD_X;
        for (Element element : elements) {
            int chip = chipWidth(font, element);

            // the symbol, centred in its chip
            int symbolX = cursor + (chip - font.width(element.symbol())) / 2;
            graphics.drawString(font, element.symbol(), symbolX, row, DIM, false);

            // the element's name, scaled down under it
            Component name = element.displayName();
            float nameWidth = font.width(name) * SMALL;
            PoseStack pose = graphics.pose();
            pose.pushPose();
            // The name is centred on its scaled width, and one pixel under the symbol row.
            pose.translate(cursor + (chip - nameWidth) / 2.0F, row + 9 + 1, 0);
            pose.scale(SMALL, SMALL, 1);
            graphics.drawString(font, name, 0, 0, DIM, false);
            pose.popPose();

            cursor += chip + GAP;
        }
    }
}
