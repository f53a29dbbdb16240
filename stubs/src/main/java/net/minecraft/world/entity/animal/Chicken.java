// Stand-in for Minecraft's Chicken: only the members that azeotrope calls.
package net.minecraft.world.entity.animal;

public class Chicken {
}
