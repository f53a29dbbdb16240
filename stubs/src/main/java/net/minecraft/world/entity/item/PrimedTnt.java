// Stand-in for Minecraft's PrimedTnt: only the members that azeotrope calls.
package net.minecraft.world.entity.item;

public class PrimedTnt {
}
