// Stand-in for Minecraft's ParticleTypes: only the members that azeotrope calls.
package net.minecraft.core.particles;

public class ParticleTypes {
}
