package ru.zaldeto.azeotrope.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Глазурованная плитка: кобальтовая, медная и марганцевая. Отличаются только цветом на карте.
 */
public class GlazedTileBlock extends Block {
    /**
     * Adds nothing to Block; the variants differ only in the properties passed in.
     */
    public GlazedTileBlock(BlockBehaviour.Properties props) {
        super(props);
    }
}
