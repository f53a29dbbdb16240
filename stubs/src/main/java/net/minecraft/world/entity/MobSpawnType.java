// Stand-in for Minecraft's MobSpawnType: only the members that azeotrope calls.
package net.minecraft.world.entity;

public enum MobSpawnType {
    NATURAL,
    SPAWN_EGG,
    CONVERSION
}
