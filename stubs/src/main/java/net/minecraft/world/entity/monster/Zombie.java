// Stand-in for Minecraft's Zombie: only the members that azeotrope calls.
package net.minecraft.world.entity.monster;

public class Zombie {
}
