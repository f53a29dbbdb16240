/*
 * Blight's periodic damage, with its own colour and the radiation damage type.
 */
package ru.zaldeto.azeotrope.effect;

import ru.zaldeto.azeotrope.world.AzDamage;

public class RadiationEffect extends BlightEffect {

    public static final int COLOUR = 0xE8D23A;

    public RadiationEffect() {
        super(COLOUR, AzDamage.RADIATION);
    }
}
