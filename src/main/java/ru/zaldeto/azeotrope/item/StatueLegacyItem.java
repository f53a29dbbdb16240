package ru.zaldeto.azeotrope.item;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;

/**
 * Статуя-наследие в руках: награда за полный карбоновый комплект (see LegacyCall). It places
 * the statue block like any block item.
 */
public class StatueLegacyItem extends BlockItem {

    /**
     * No behaviour of its own. Placing the statue is plain BlockItem work.
     */
    public StatueLegacyItem(Block block, Properties props) {
        super(block, props);
    }
}
