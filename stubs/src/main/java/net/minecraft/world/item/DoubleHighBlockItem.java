// Stand-in for Minecraft's DoubleHighBlockItem: only the members that azeotrope calls.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Places a two-tall block: the space above must be free too (the block fills it in setPlacedBy). */
public class DoubleHighBlockItem extends BlockItem {
    public DoubleHighBlockItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    protected boolean placeBlock(BlockPlaceContext context, BlockState state) {
        Level level = context.getLevel();
        BlockPos above = context.getClickedPos().above();
        // Unlike Minecraft, tests the space above rather than clearing it.
        if (!level.getBlockState(above).canBeReplaced()) return false;
        return super.placeBlock(context, state);
    }
}
