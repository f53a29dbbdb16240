// Stand-in for Minecraft's Creeper: only the members that azeotrope calls.
package net.minecraft.world.entity.monster;

public class Creeper {
}
