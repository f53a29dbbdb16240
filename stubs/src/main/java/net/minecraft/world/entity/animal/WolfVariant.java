// Stand-in for Minecraft's WolfVariant: only the members that azeotrope calls.
package net.minecraft.world.entity.animal;

public class WolfVariant {
}
