/*
 * Makes the dosimeter chip an item whose name always shows in white and whose tooltip adds one
 * folded blue info block.
 */
package ru.zaldeto.azeotrope.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Dosimeter chip.
 */
public class DosimeterChipItem extends Item implements TooltipBlocks {

    public DosimeterChipItem(Properties p) {
        super(p);
    }

    /**
     * The name is always drawn in plain white.
     */
    @Override
    public Component getName(ItemStack stack) {
        // copy() gives a new mutable component to restyle, so the component returned by super is
        // left untouched.
        return super.getName(stack).copy().withStyle(ChatFormatting.WHITE);
    }

    @Override
    public List<TooltipComponent> extraBlocks(ItemStack stack) {
        // The first list is the summary and the second holds the details shown once the block is
        // unfolded.
        return List.of(InfoTooltip.folded(0x41A6E0,
                List.of(Component.translatable("azeotrope.dosimeter_chip.what")),
                List.of(Component.translatable("azeotrope.dosimeter_chip.how")),
                "azeotrope.dosimeter_chip.more"));
    }
}
