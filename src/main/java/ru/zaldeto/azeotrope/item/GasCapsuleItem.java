/*
 * Declares a gas capsule as a fluid vessel whose flag is set to true.
 */
package ru.zaldeto.azeotrope.item;

import net.minecraft.world.item.Item;

/**
 * Капсула под газ.
 */
public class GasCapsuleItem extends FluidVesselItem {

    public GasCapsuleItem(Properties props) {
        super(props, true);
    }
}
