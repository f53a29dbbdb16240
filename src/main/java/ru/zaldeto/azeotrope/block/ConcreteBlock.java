package ru.zaldeto.azeotrope.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Concrete, plain and reinforced. Both share this class; the registry gives each its own
 * strength, so the reinforced kind is as hard to mine and to blast as bavarium ore.
 */
public class ConcreteBlock extends Block {
    /**
     * No behaviour of its own; hardness and blast resistance come only from the properties passed
     * in.
     */
    public ConcreteBlock(BlockBehaviour.Properties props) {
        super(props);
    }
}
