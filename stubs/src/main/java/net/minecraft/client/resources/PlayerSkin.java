// Stand-in for Minecraft's PlayerSkin: only the members that azeotrope calls.
package net.minecraft.client.resources;

/** A player's look; the code only walks the two arm models. */
public class PlayerSkin {
    private PlayerSkin() {
    }

    public enum Model {
        SLIM("slim"),
        WIDE("default");

        private final String id;

        Model(String id) {
            this.id = id;
        }
    }
}
