// Stand-in for Minecraft's Cow: only the members that azeotrope calls.
package net.minecraft.world.entity.animal;

public class Cow {
}
