// Stand-in for Minecraft's Pose: only the members that azeotrope calls.
package net.minecraft.world.entity;

public enum Pose {
    STANDING
}
