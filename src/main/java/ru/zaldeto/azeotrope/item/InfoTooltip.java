package ru.zaldeto.azeotrope.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

import org.jetbrains.annotations.Nullable;

/**
 * Блок подсказки цвета {@code colour}: строки {@code lines}, раскрываемые по Shift
 * строки {@code more} и подсказка {@code hint} о том, что их можно раскрыть.
 */
public record InfoTooltip(int colour, List<Component> lines, List<Component> more, @Nullable Component hint)
        implements TooltipComponent {

    /**
     * Отдельная метка за пределами диапазона RGB.
     */
    public static final int POLAROID = 0x1000000;

    /**
     * Стальной серый.
     */
    public static final int STEEL = 0xA9B4BE;

    /**
     * Развернуть подсказку по Shift: без него {@code more} скрыт, а вместо него
     * показывается строка {@code hintKey}, если раскрывать есть что.
     */
    public static InfoTooltip folded(int colour, List<Component> lines,
                                     List<Component> more, String hintKey) {
        // The Shift state is read when the block is built, so the tooltip must be rebuilt to react
        // to Shift.
        boolean open = PharmaTooltip.shiftDown();
        // The hint appears only when folded content exists and is hidden; with Shift held or an
        // empty more list it is null.
        return new InfoTooltip(colour, lines, open ? more : List.of(),
                open || more.isEmpty() ? null : Component.translatable(hintKey));
    }
}
