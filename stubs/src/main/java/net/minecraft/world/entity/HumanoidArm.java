// Stand-in for Minecraft's HumanoidArm: only the members that azeotrope calls.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT,
    RIGHT;
}
