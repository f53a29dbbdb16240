// Stand-in for Minecraft's MobCategory: only the members that azeotrope calls.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER,
    CREATURE,
    MISC
}
