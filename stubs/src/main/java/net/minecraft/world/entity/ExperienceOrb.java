// Stand-in for Minecraft's ExperienceOrb: only the members that azeotrope calls.
package net.minecraft.world.entity;

public class ExperienceOrb {
}
