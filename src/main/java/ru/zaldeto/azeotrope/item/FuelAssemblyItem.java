/*
 * Stores a fuel assembly's burnup in an item-stack data component and shows it to the player. The
 * static accessors clamp every read and write to the range 0 to FULL. The durability bar and the
 * tooltip both take their values from burnup(): the bar shows the remaining share, and the tooltip
 * shows the burnt share as a whole percentage.
 */
package ru.zaldeto.azeotrope.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import ru.zaldeto.azeotrope.registry.AzNuclear;

/**
 * ТВС — тепловыделяющая сборка.
 */
public class FuelAssemblyItem extends Item implements TooltipBlocks {

    /**
     * Полное выгорание сборки.
     */
    public static final int FULL = 100_000;

    private static final int COLOUR = 0xA9B4BE;

    public FuelAssemblyItem(Properties props) {
        super(props);
    }

    // ── состояние ───────────────────────────────────────────────────────────

    public static int burnup(ItemStack stack) {
        // A missing component reads as 0, and a stored value outside 0..FULL is clamped on the way
        // out. Every caller therefore sees a value in range.
        return Math.max(0, Math.min(FULL, stack.getOrDefault(AzNuclear.BURNUP.get(), 0)));
    }

    public static double burnupFraction(ItemStack stack) {
        // Burnup as a share of FULL, from 0.0 to 1.0; for example, 50 000 gives 0.5.
        return burnup(stack) / (double) FULL;
    }

    /**
     * Изменить выгорание, обрезав его до диапазона [0, FULL].
     */
    public static void setBurnup(ItemStack stack, int value) {
        // Out-of-range input is clamped before it is stored: 120 000 is stored as 100 000, and -5
        // is stored as 0.
        stack.set(AzNuclear.BURNUP.get(), Math.max(0, Math.min(FULL, value)));
    }

    // ── бар ─────────────────────────────────────────────────────────────────

    @Override
    public boolean isBarVisible(ItemStack stack) {
        // A fresh assembly with zero burnup shows no bar at all.
        return burnup(stack) > 0;
    }

    /**
     * Бар показывает остаток ресурса, а не выгорание.
     */
    @Override
    public int getBarWidth(ItemStack stack) {
        // Width on the 13-pixel bar: at burnup 25 000 it is round(13 × 75 000 / 100 000) =
        // round(9.75) = 10.
        return Math.round(13f * (FULL - burnup(stack)) / FULL);
    }

    @Override
    public int getBarColor(ItemStack stack) {
        return 0x78DCA0;
    }

    // ── подсказка ───────────────────────────────────────────────────────────

    @Override
    public List<TooltipComponent> extraBlocks(ItemStack stack) {
        // Flooring means the tooltip reads 100 only at exactly FULL; 99 999 shows 99.
        int percent = (int) Math.floor(burnup(stack) * 100.0 / FULL);
        return List.of(InfoTooltip.folded(
                COLOUR,
                List.of(
                        Component.translatable("azeotrope.fuel_assembly.what"),
                        Component.translatable("azeotrope.fuel_assembly.burnup", percent)
                ),
                List.of(),
                "azeotrope.fuel_assembly.more"
        ));
    }
}
