package ru.zaldeto.azeotrope.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * A cooling tube. It holds nothing itself: a chiller walks the connected tubes to find the
 * bavarium reactors they touch (see ChillerBlockEntity).
 */
public class CoolingTubeBlock extends Block {
    public CoolingTubeBlock(BlockBehaviour.Properties props) {
        super(props);
    }
}
