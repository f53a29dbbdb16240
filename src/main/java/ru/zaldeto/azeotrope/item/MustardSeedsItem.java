/*
 * Seed item built on ItemNameBlockItem, so it places the given block while keeping its own item
 * name. Its tooltip is one folded block with a single visible line and two more lines that appear
 * only when the block is unfolded.
 */
package ru.zaldeto.azeotrope.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemNameBlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * Семена горчицы.
 */
public class MustardSeedsItem extends ItemNameBlockItem implements TooltipBlocks {
    public MustardSeedsItem(Block block, Properties props) {
        super(block, props);
    }

    @Override
    public List<TooltipComponent> extraBlocks(ItemStack stack) {
        return List.of(InfoTooltip.folded(
                0x9DB24A,
                List.of(Component.translatable("azeotrope.mustard_seeds.what")),
                List.of(
                        Component.translatable("azeotrope.mustard_seeds.how"),
                        Component.translatable("azeotrope.mustard_seeds.where")),
                "azeotrope.mustard_seeds.more"));
    }
}
