/*
 * Item form of the lab bench block. Its tooltip adds a steel-grey foldable block with two summary
 * lines and three lines that appear on Shift, one of which takes a formatted throughput figure.
 */
package ru.zaldeto.azeotrope.item;

import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * Предмет лабораторного стола.
 */
public class LabBenchItem extends BlockItem implements TooltipBlocks {

    public LabBenchItem(Block block, Properties props) {
        super(block, props);
    }

    @Override
    public List<TooltipComponent> extraBlocks(ItemStack stack) {
        // With Locale.ROOT, the %,d pattern groups digits with commas, which are then swapped for
        // spaces, so 16000 becomes "16 000".
        String flow = String.format(Locale.ROOT, "%,d", 16000).replace(',', ' ');
        return List.of(InfoTooltip.folded(
                InfoTooltip.STEEL,
                List.of(
                        Component.translatable("azeotrope.lab_bench.what"),
                        Component.translatable("azeotrope.lab_bench.power")
                ),
                List.of(
                        Component.translatable("azeotrope.lab_bench.shape"),
                        Component.translatable("azeotrope.lab_bench.throughput", flow),
                        Component.translatable("azeotrope.lab_bench.lamp")
                ),
                "azeotrope.lab_bench.more"
        ));
    }
}
