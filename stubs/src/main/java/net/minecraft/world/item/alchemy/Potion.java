// Stand-in for Minecraft's Potion: only the members that azeotrope calls.
package net.minecraft.world.item.alchemy;

/** A potion kind, known by its registry id. */
public class Potion {
    private final String name;

    /**
     * Holds no effects here; a game potion also carries its effect list.
     */
    public Potion(String name) {
        this.name = name;
    }
}
