// Stand-in for Minecraft's ItemParticleOption: only the members that azeotrope calls.
package net.minecraft.core.particles;

public class ItemParticleOption {
}
