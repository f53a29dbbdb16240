/*
 * Defines an item whose name always renders in white. Its tooltip adds one foldable info block: a
 * description line, plus a usage line that appears when the block is unfolded.
 */
package ru.zaldeto.azeotrope.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Микросхема георадара.
 */
public class GeoradarChipItem extends Item implements TooltipBlocks {

    public GeoradarChipItem(Properties props) {
        super(props);
    }

    /**
     * Имя всегда выводится белым.
     */
    @Override
    public Component getName(ItemStack stack) {
        // The name is copied first so that the style is applied to a new mutable component and not
        // to the one the parent returned.
        return super.getName(stack).copy().withStyle(ChatFormatting.WHITE);
    }

    @Override
    public List<TooltipComponent> extraBlocks(ItemStack stack) {
        // The "how" line sits in the Shift-only list, so folded() replaces it with the "more" hint
        // until Shift is held.
        return List.of(InfoTooltip.folded(
                0x41A6E0,
                List.of(Component.translatable("azeotrope.georadar_chip.what")),
                List.of(Component.translatable("azeotrope.georadar_chip.how")),
                "azeotrope.georadar_chip.more"
        ));
    }
}
