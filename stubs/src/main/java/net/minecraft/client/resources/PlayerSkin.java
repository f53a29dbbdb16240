// Stand-in for Minecraft's PlayerSkin: only the members that azeotrope calls.
package net.minecraft.client.resources;

public class PlayerSkin {
    public static class Model {
    }
}
