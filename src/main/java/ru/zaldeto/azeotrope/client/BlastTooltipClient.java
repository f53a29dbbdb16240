/*
 * Draws the tooltip image for a BlastTooltip. It shows a filled, outlined box with a centred title
 * naming the blast kind in its zone colour, and below it a bar of three dimmed zones with a marker
 * at the blast power, on a scale of 0 to 30. The width is the wider of the bar and the title plus
 * side padding. The height is fixed.
 */
package ru.zaldeto.azeotrope.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;

import ru.zaldeto.azeotrope.item.BlastTooltip;

/** Тултип-шкала взрыва: название типа взрыва и шкала мощности с тремя зонами и ползунком */
public class BlastTooltipClient implements ClientTooltipComponent {

    private static final int PAD_X = 5;
    private static final int PAD_Y = 4;
    private static final int BAR_W = 112;
    private static final int BAR_H = 3;
    private static final int LINE = 10;
    /**
     * One-pixel gap left between neighbouring zones.
     */
    private static final int TICK = 1;

    /**
     * Indexed by kind.cells − 1, so cells must be 1 to 3 or the lookup fails with an array-index
     * exception.
     */
    private static final int[] ZONE = {0xFF6FD06A, 0xFFE0A34B, 0xFFE0604B};

    /**
     * The border colour mixed 84% toward black; mix returns RGB only, so full alpha is ORed in.
     */
    private static final int BACKGROUND = 0xFF000000 | mix(0xA9B4BE, 0x000000, 0.84F);
    private static final int BORDER = 0xFFA9B4BE;
    /**
     * The border colour mixed 55% toward white.
     */
    private static final int TEXT = 0xFF000000 | mix(0xA9B4BE, 0xFFFFFF, 0.55F);

    private final BlastTooltip tip;

    public BlastTooltipClient(BlastTooltip tip) {
        this.tip = tip;
    }

    private int colour() {
        return ZONE[tip.kind().cells - 1];
    }

    private Component title() {
        return Component.translatable("azeotrope.blast.title",
                Component.translatable("azeotrope.blast." + tip.kind().id)
                        .withStyle(s -> s.withColor(colour() & 0xFFFFFF)));
    }

    @Override
    public int getHeight() {
        // 27 px; the box is drawn 2 px shorter, leaving a gap below it inside the tooltip.
        return 27;
    }

    @Override
    public int getWidth(Font font) {
        return Math.max(BAR_W, font.width(title())) + 2 * PAD_X;
    }

    @Override
    public void renderImage(Font font, int x, int y, GuiGraphics g) {
        int w = getWidth(font);
        int h = getHeight() - 2;

        g.fill(x, y, x + w, y + h, BACKGROUND);
        g.renderOutline(x, y, w, h, BORDER);

        int cy = y + PAD_Y;
        Component title = title();
        g.drawString(font, title, x + (w - font.width(title)) / 2, cy, TEXT, false);
        // Moves 13 px down from the title baseline row to the top of the bar.
        cy += 13;

        // шкала до мощности 30: первая зона — до 20%, вторая — до 50%, дальше третья
        int barX = x + (w - BAR_W) / 2;
        // weakEnd = round(22.4) = 22 and strongEnd = 56, so the zones cover pixels 0–21, 23–55 and
        // 57–111 after the gaps.
        int weakEnd = Math.round(BAR_W * 0.2F);
        int strongEnd = Math.round(BAR_W * 0.5F);
        g.fill(barX, cy, barX + weakEnd, cy + BAR_H, dim(ZONE[0]));
        g.fill(barX + weakEnd + TICK, cy, barX + strongEnd, cy + BAR_H, dim(ZONE[1]));
        g.fill(barX + strongEnd + TICK, cy, barX + BAR_W, cy + BAR_H, dim(ZONE[2]));

        // ползунок: светлая подложка + цвет типа взрыва.
        // min 2 / max BAR_W - 3 — чтобы ползунок не уходил за край шкалы
        int at = Math.max(2, Math.min(BAR_W - 3, Math.round(tip.power() / 30.0F * BAR_W)));
        int px = barX + at;
        // The marker is layered: two light crossing rectangles form a halo one pixel wider in each
        // direction, then a 3-px core in the kind's colour is drawn on top.
        g.fill(px - 1, cy - 1, px + 2, cy + BAR_H + 1, TEXT);
        g.fill(px - 2, cy, px + 3, cy + BAR_H, TEXT);
        g.fill(px - 1, cy, px + 2, cy + BAR_H, colour());
    }

    private static int dim(int argb) {
        // The zone colour pulled 55% toward the background, so the unlit bar reads darker than the
        // marker.
        return 0xFF000000 | mix(argb & 0xFFFFFF, BACKGROUND & 0xFFFFFF, 0.55F);
    }

    private static int mix(int a, int b, float k) {
        // Per-channel linear blend: k = 0 returns a and k = 1 returns b. The result has no alpha
        // byte, and callers add it themselves.
        int r = Math.round(((a >> 16) & 0xFF) * (1 - k) + ((b >> 16) & 0xFF) * k);
        int gr = Math.round(((a >> 8) & 0xFF) * (1 - k) + ((b >> 8) & 0xFF) * k);
        int bl = Math.round((a & 0xFF) * (1 - k) + (b & 0xFF) * k);
        return r << 16 | gr << 8 | bl;
    }
}
