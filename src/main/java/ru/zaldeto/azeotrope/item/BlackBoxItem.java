/*
 * Names the black box item, colouring the name of any stack whose style is 9 with that style's
 * colour from BlackBoxBlock; stacks of any other style keep the plain block name.
 */
package ru.zaldeto.azeotrope.item;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import ru.zaldeto.azeotrope.block.BlackBoxBlock;

/**
 * The black box as an item.
 *
 * <p>Stacks of style 9 show their name in that style's colour.
 */
public class BlackBoxItem extends BlockItem {

    public BlackBoxItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    public Component getName(ItemStack stack) {
        Component base = super.getName(stack);
        if (BlackBoxBlock.styleOf(stack) == 9) {
            // copy() leaves the base component untouched and restyles a new one instead.
            return base.copy().withStyle(s -> s.withColor(TextColor.fromRgb(
                    BlackBoxBlock.styleColour(9))));
        }
        return base;
    }
}
