// Stand-in for Minecraft's Monster: only the members that azeotrope calls.
package net.minecraft.world.entity.monster;

public class Monster {
}
