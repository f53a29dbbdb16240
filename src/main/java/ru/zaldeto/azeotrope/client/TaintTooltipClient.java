/*
 * Adds a taint chip to item tooltips and draws it. onGather reads the stack's TAINT tier and, when
 * it is positive, inserts a TaintTooltip right after the first tooltip line. An instance of this
 * class wraps one TaintTooltip and derives four colours from its hue once, in the constructor.
 * renderImage draws a filled, outlined box, a drop icon built pixel by pixel from the DROP mask,
 * the translated label, and three pips, lighting as many as the level.
 */
package ru.zaldeto.azeotrope.client;

import com.mojang.datafixers.util.Either;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;

import ru.zaldeto.azeotrope.item.TaintTooltip;
import ru.zaldeto.azeotrope.registry.AzDataComponents;

/**
 * Paints the taint chip as one of the item's own tooltip lines: a drop icon, the taint label,
 * and three pips showing the taint level, all coloured from the tooltip's colour.
 */
@EventBusSubscriber(modid = "azeotrope", value = Dist.CLIENT)
public class TaintTooltipClient implements ClientTooltipComponent {

    private static final int PAD_X = 4;
    private static final int PAD_Y = 3;
    private static final int ICON = 11;
    private static final int GAP = 4;
    private static final int PIP = 4;
    private static final int PIP_GAP = 2;
    /**
     * Each pip has a gap after it except the last: 3*(4+2) - 2 = 16 pixels.
     */
    private static final int PIPS_W = 3 * (PIP + PIP_GAP) - PIP_GAP;

    /**
     * The mask is 11 rows of 11 characters, matching ICON. Each '#' becomes one pixel in the
     * border colour, and any other character is left empty.
     */
    private static final String[] DROP = {
            "...#...#...",
            "..##...##..",
            "..#.###.#..",
            "..##...##..",
            ".####.####.",
            "##..#.#..##",
            "#..#.#.#..#",
            "#.#..#..#.#",
            "#..#...#..#",
            ".###.#.###.",
            "..........."
    };

    private final TaintTooltip tip;
    private final int background;
    private final int border;
    private final int text;
    private final int track;

    public TaintTooltipClient(TaintTooltip tip) {
        this.tip = tip;
        int hue = tip.colour();
        // The background is the hue pulled 84% toward black, the text is pulled 35% toward white,
        // and the unlit pip track is pulled 62% toward black. ORing with 0xFF000000 makes each
        // colour fully opaque.
        this.background = 0xFF000000 | mix(hue, 0x000000, 0.84f);
        this.border = 0xFF000000 | hue;
        this.text = 0xFF000000 | mix(hue, 0xFFFFFF, 0.35f);
        this.track = 0xFF000000 | mix(hue, 0x000000, 0.62f);
    }

    /**
     * Each 8-bit channel is blended separately: k = 0 keeps a and k = 1 gives b. For example, red
     * 200 mixed toward black with k = 0.84 gives round(200 * 0.16) = 32. Masking drops any alpha
     * bits of a.
     */
    private static int mix(int a, int b, float k) {
        int r = Math.round(((a >> 16) & 0xFF) * (1 - k) + ((b >> 16) & 0xFF) * k);
        int g = Math.round(((a >> 8) & 0xFF) * (1 - k) + ((b >> 8) & 0xFF) * k);
        int bl = Math.round((a & 0xFF) * (1 - k) + (b & 0xFF) * k);
        return (r << 16) | (g << 8) | bl;
    }

    private static Component label() {
        return Component.translatable("azeotrope.taint");
    }

    @Override
    public int getHeight() {
        // The box takes 11 + 6 = 17 pixels, plus 2 spare pixels below it that renderImage
        // subtracts again.
        return ICON + PAD_Y * 2 + 2 + 2;
    }

    @Override
    public int getWidth(Font font) {
        // This follows renderImage's layout left to right: padding, icon, gap, label, gap plus one
        // pixel, the pips, then the right padding.
        return PAD_X * 2 + ICON + GAP + font.width(label()) + GAP + 1 + PIPS_W;
    }

    @Override
    public void renderImage(Font font, int x, int y, GuiGraphics g) {
        int w = getWidth(font);
        int h = getHeight() - 2;
        g.fill(x, y, x + w, y + h, background);
        g.renderOutline(x, y, w, h, border);

        int ix = x + PAD_X;
        // Centres the icon vertically in the box.
        int iy = y + (h - ICON) / 2;
        for (int r = 0; r < DROP.length; r++) {
            for (int c = 0; c < DROP[r].length(); c++) {
                if (DROP[r].charAt(c) == '#') {
                    g.fill(ix + c, iy + r, ix + c + 1, iy + r + 1, border);
                }
            }
        }

        int tx = ix + ICON + GAP;
        // The label is centred assuming glyphs 8 pixels tall, then nudged down one pixel.
        g.drawString(font, label(), tx, y + (h - 8) / 2 + 1, text, false);

        int px = tx + font.width(label()) + GAP + 1;
        int py = y + (h - PIP) / 2;
        for (int i = 0; i < 3; i++) {
            int x0 = px + i * (PIP + PIP_GAP);
            // A pip is lit when its index is below the level, so level 2 lights the first two
            // pips. A level above 3 still lights only three.
            boolean lit = i < tip.level();
            // Two overlapping rectangles, one narrowed horizontally and one vertically, give each
            // 4x4 pip clipped corners.
            g.fill(x0 + 1, py, x0 + PIP - 1, py + PIP, lit ? border : track);
            g.fill(x0, py + 1, x0 + PIP, py + PIP - 1, lit ? border : track);
        }
    }

    @SubscribeEvent
    public static void onGather(RenderTooltipEvent.GatherComponents event) {
        Integer tier = event.getItemStack().get(AzDataComponents.TAINT.get());
        // An absent or non-positive tier adds no chip.
        if (tier == null || tier <= 0) {
            return;
        }
        // On its own line, just under the name.
        List<Either<FormattedText, TooltipComponent>> elements = event.getTooltipElements();
        // Math.min keeps the index valid. On an empty list the chip goes at index 0; otherwise it
        // goes right after the first line.
        elements.add(Math.min(1, elements.size()), Either.right(new TaintTooltip(tier)));
    }
}
