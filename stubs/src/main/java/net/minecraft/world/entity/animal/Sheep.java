// Stand-in for Minecraft's Sheep: only the members that azeotrope calls.
package net.minecraft.world.entity.animal;

public class Sheep {
}
