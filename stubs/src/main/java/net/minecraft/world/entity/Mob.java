// Stand-in for Minecraft's Mob: only the members that azeotrope calls.
package net.minecraft.world.entity;

public class Mob {
}
