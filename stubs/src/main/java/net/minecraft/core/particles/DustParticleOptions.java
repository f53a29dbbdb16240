// Stand-in for Minecraft's DustParticleOptions: only the members that azeotrope calls.
package net.minecraft.core.particles;

public class DustParticleOptions {
}
