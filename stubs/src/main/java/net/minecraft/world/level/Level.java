// Stand-in for Minecraft's Level: only the members that azeotrope calls.
package net.minecraft.world.level;

public class Level {
    public static class ExplosionInteraction {
    }
}
