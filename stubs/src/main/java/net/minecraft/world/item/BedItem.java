// Stand-in for Minecraft's BedItem: only the members that azeotrope calls.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

/** A bed's item; the bed block places its head half itself. */
public class BedItem extends BlockItem {
    /**
     * With no placeBlock override, this places with UPDATE_ALL. Minecraft's bed item uses other
     * flags.
     */
    public BedItem(Block block, Properties properties) {
        super(block, properties);
    }
}
