/*
 * Plain item whose only behaviour is its tooltip: one grey info block with a single summary line
 * and an empty folded section under the "more" key.
 */
package ru.zaldeto.azeotrope.item;

import java.util.List;

import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ControlRodItem extends Item implements TooltipBlocks {

    /** Цвет подсказки стержня. */
    private static final int COLOUR = 0xA9B4BE;

    public ControlRodItem(Properties props) {
        super(props);
    }

    @Override
    public List<TooltipComponent> extraBlocks(ItemStack stack) {
        return List.of(InfoTooltip.folded(
            COLOUR,
            List.of(net.minecraft.network.chat.Component.translatable(
                "azeotrope.control_rod.what")),
            List.of(),
            "azeotrope.control_rod.more"));
    }
}
