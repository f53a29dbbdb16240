/*
 * Gives the blank chip a white name and a single folded info card in the Bavarium accent colour,
 * built from fixed translation keys.
 */
package ru.zaldeto.azeotrope.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A blank chip, with a white name and a folded info card.
 */
public class BlankChipItem extends Item implements TooltipBlocks {

    public BlankChipItem(Properties props) {
        super(props);
    }

    @Override
    public Component getName(ItemStack stack) {
        // Styles a copy, so the component returned by super is not restyled in place.
        return super.getName(stack).copy().withStyle(ChatFormatting.WHITE);
    }

    @Override
    public List<TooltipComponent> extraBlocks(ItemStack stack) {
        // One line for what the chip is and one for how it is used, plus the key for the folded
        // part.
        return List.of(InfoTooltip.folded(BavariumTools.COLOUR,
                List.of(Component.translatable("azeotrope.blank_chip.what")),
                List.of(Component.translatable("azeotrope.blank_chip.how")),
                "azeotrope.blank_chip.more"));
    }
}
