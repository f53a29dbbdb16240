// Stand-in for Minecraft's Wolf: only the members that azeotrope calls.
package net.minecraft.world.entity.animal;

public class Wolf {
}
