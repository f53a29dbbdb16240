/*
 * Declares a liquid flask as a fluid vessel whose flag is set to false.
 */
package ru.zaldeto.azeotrope.item;

import net.minecraft.world.item.Item;

/**
 * Колба для жидкостей.
 */
public class LiquidFlaskItem extends FluidVesselItem {

    public LiquidFlaskItem(Properties props) {
        super(props, false);
    }
}
