// Stand-in for Minecraft's Entity: only the members that azeotrope calls.
package net.minecraft.world.entity;

public class Entity {
    public static class MoveFunction {
    }
    public static class RemovalReason {
    }
}
