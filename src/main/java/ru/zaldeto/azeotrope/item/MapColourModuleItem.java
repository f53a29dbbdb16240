/*
 * Plain item whose only behaviour is a white display name and one folded tooltip block with two
 * always-visible lines and a key for the fold prompt.
 */
package ru.zaldeto.azeotrope.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Модуль цветной карты для планшета и терминала.
 */
public class MapColourModuleItem extends Item implements TooltipBlocks {
    public MapColourModuleItem(Properties props) {
        super(props);
    }

    @Override
    public Component getName(ItemStack stack) {
        return super.getName(stack).copy().withStyle(ChatFormatting.WHITE);
    }

    @Override
    public List<TooltipComponent> extraBlocks(ItemStack stack) {
        // The colour value is passed to the tooltip block as it stands; the empty second list
        // means unfolding adds no further lines.
        return List.of(InfoTooltip.folded(
                0x1000000,
                List.of(
                        Component.translatable("azeotrope.map_colour_module.tablet"),
                        Component.translatable("azeotrope.map_colour_module.terminal")),
                List.of(),
                "azeotrope.map_colour_module.more"));
    }
}
