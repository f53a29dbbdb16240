package ru.zaldeto.azeotrope.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import ru.zaldeto.azeotrope.item.Chargeable;

/**
 * Шкала запаса энергии: полоса из делений, подпись «запас / ёмкость EF» и
 * всплывающая подсказка при наведении.
 */
public final class ChargeBar {

    /** Цвет заливки по умолчанию. */
    public static final int COLOUR = 0xFF41A6E0;
    /** Цвет текущего значения в подписи. */
    private static final int VALUE = 0xFF41A6E0;

    /** Цвет ёмкости в подписи. */
    private static final int LIMIT = 0xFF6F8794;

    /** Внутренние поля полосы: по два пикселя с каждой стороны. */
    private static final int GAP = 4;
    /** Высота блока, когда цифры уходят на две строки. */
    public static final int TALL = 20;

    /** Высота полосы. */
    public static final int HEIGHT = 11;
    /** Ширина полосы по умолчанию. */
    public static final int WIDTH = 62;

    /** Шаг делений. */
    private static final int STEP = 4;
    /** Деление на пиксель уже шага — между ними остаётся зазор. */
    private static final int TICK = STEP - 1;

    /** Рамка полосы. */
    private static final int FRAME = 0xFF2B3036;
    /** Фон под делениями. */
    private static final int WELL = 0xFF12161A;
    /** Незаполненное деление. */
    private static final int EMPTY_TICK = 0xFF1C2228;

    private ChargeBar() {}

    /** Число делений для заданной ширины полосы, не меньше одного. */
    public static int steps(int width) {
        // Example: width 62 gives (62 - 4 + 1) / 4 = 14 ticks.
        return Math.max(1, (width - GAP + 1) / STEP);
    }

    /** Ширина полосы внутри полей. */
    private static int well(int width) {
        return Math.max(1, width - GAP);
    }

    /** Полоса цветом по умолчанию. */
    public static void render(GuiGraphics g, int x, int y, int width, int fill, int capacity) {
        render(g, x, y, width, fill, capacity, COLOUR);
    }

    /** Полоса с заданным цветом заливки. */
    public static void render(GuiGraphics g, int x, int y, int width, int fill, int capacity, int colour) {
        g.fill(x, y, x + width, y + HEIGHT, FRAME);
        g.fill(x + 1, y + 1, x + width - 1, y + HEIGHT - 1, WELL);

        int units = steps(width);
        // Zero or negative capacity shows nothing lit; the rounded count is capped at the tick
        // number if fill exceeds capacity.
        int lit = capacity <= 0 ? 0 : (int) Math.min(units, Math.round((double) units * fill / capacity));
        if (lit == 0 && fill > 0) lit = 1; // ненулевой запас всегда виден хотя бы одним делением

        /* Деления равномерно распределены по всей ширине полосы. */
        int top = y + 2;
        int bottom = y + HEIGHT - 2;
        int well = well(width);
        for (int step = 0; step < units; step++) {
            // Tick edges are spread by integer division across the inner width, so spacing stays
            // even when it does not divide exactly; each tick is at least 1 pixel wide.
            int left = x + 2 + step * (well + GAP - TICK) / units;
            int right = Math.max(left + 1, x + 2 + (step + 1) * (well + GAP - TICK) / units - 1);
            if (step < lit) {
                g.fill(left, top, right, bottom, colour);
                g.fill(left, top, right, top + 1, lighten(colour, 0.45f));
                g.fill(left, bottom - 1, right, bottom, darken(colour, 0.45f));
            } else {
                g.fill(left, top, right, bottom, EMPTY_TICK);
            }
        }
    }

    /** Полоса стандартной ширины WIDTH. */
    public static void render(GuiGraphics g, int x, int y, int fill, int capacity) {
        render(g, x, y, WIDTH, fill, capacity);
    }

    /**
     * Полоса с цифрами справа: в одну строку, если влезает, иначе в две.
     * Возвращает высоту, которую занял блок.
     */
    public static int render(GuiGraphics g, Font font, int x, int y, int width, int fill, int capacity) {
        render(g, x, y, width, fill, capacity);
        int textX = x + width + 4;
        String now = Chargeable.number(fill);
        String cap = Chargeable.number(capacity) + " EF";
        String inline = now + " / " + cap; // хватит ли до правой границы панели
        // 170 is the right limit for the one-line form; otherwise value and capacity are stacked,
        // and the taller height is returned for layout.
        if (textX + font.width(inline) <= 170) {
            g.drawString(font, now, textX, y + 2, VALUE, false);
            g.drawString(font, " / " + cap, textX + font.width(now), y + 2, LIMIT, false);
            return HEIGHT;
        }
        g.drawString(font, now, textX, y - 3, VALUE, false);
        g.drawString(font, "/ " + cap, textX, y + 7, LIMIT, false);
        return HEIGHT + 9;
    }

    /** Строки подсказки при наведении на полосу; пустой список, если курсор вне её. */
    public static List<Component> lines(int mouseX, int mouseY, int x, int y, int width,
                                        int fill, int capacity, int draw) {
        // The hover area is the bar only, not the text beside it.
        if (mouseX < x || mouseX >= x + width || mouseY < y || mouseY >= y + HEIGHT) return List.of();
        List<Component> lines = new ArrayList<>(2);
        lines.add(Chargeable.line(fill, capacity).withStyle(s -> s.withColor(VALUE)));
        if (draw > 0) {
            lines.add(Component.translatable("azeotrope.gui.draw", Chargeable.number(draw))
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
        return lines;
    }

    /** Смешивает цвет с белым в доле k. */
    static int lighten(int colour, float k) {
        return blend(colour, 0xFFFFFF, k);
    }

    /** Смешивает цвет с чёрным в доле k. */
    static int darken(int colour, float k) {
        return blend(colour, 0x000000, k);
    }

    private static int blend(int colour, int towards, float k) {
        // Alpha is kept unchanged; only the colour channels are blended.
        int a = colour >>> 24;
        int r = mix((colour >> 16) & 0xFF, (towards >> 16) & 0xFF, k);
        int gg = mix((colour >> 8) & 0xFF, (towards >> 8) & 0xFF, k);
        int b = mix(colour & 0xFF, towards & 0xFF, k);
        return (a << 24) | (r << 16) | (gg << 8) | b;
    }

    private static int mix(int from, int to, float k) {
        // Example: channel 0x41 toward white at 0.45 gives round(65 + 190 × 0.45) = 151.
        return Math.max(0, Math.min(255, Math.round(from + (to - from) * k)));
    }
}
