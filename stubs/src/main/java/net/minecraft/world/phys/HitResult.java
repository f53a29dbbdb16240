// Stand-in for Minecraft's HitResult: only the members that azeotrope calls.
package net.minecraft.world.phys;

public class HitResult {
    public static class Type<T> {
    }
}
