// Stand-in for Minecraft's Pig: only the members that azeotrope calls.
package net.minecraft.world.entity.animal;

public class Pig {
}
