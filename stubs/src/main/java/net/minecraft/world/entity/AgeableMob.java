// Stand-in for Minecraft's AgeableMob: only the members that azeotrope calls.
package net.minecraft.world.entity;

public class AgeableMob {
}
