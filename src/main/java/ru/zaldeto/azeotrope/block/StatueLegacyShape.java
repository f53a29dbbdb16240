/*
 * Holds the statue's two fixed hitbox boxes on the 0–16 block scale.
 */
package ru.zaldeto.azeotrope.block;

/** Статические хитбоксы статуи. */
public final class StatueLegacyShape {
    public static final double[][] BOXES = {
        {4.471D, 0.0D, 4.208D, 11.671D, 5.682D, 11.409D},
        {4.329D, 4.421D, 4.707D, 11.553D, 9.481D, 11.791D},
    };

    private StatueLegacyShape() {
    }
}
