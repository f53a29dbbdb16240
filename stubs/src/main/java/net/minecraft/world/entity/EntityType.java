// Stand-in for Minecraft's EntityType: only the members that azeotrope calls.
package net.minecraft.world.entity;

public class EntityType<T> {
    public static class Builder {
    }
}
