package ru.zaldeto.azeotrope.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * A relay cabinet. It has no block entity; AzEvents gives it an energy storage that holds and
 * passes nothing, so cables join it as an energy block.
 */
public class RelayCabinetBlock extends Block {
    /**
     * Takes only the properties; there is no state or block entity to set up.
     */
    public RelayCabinetBlock(BlockBehaviour.Properties props) {
        super(props);
    }
}
