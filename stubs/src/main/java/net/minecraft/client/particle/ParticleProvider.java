// Stand-in for Minecraft's ParticleProvider: only the members that azeotrope calls.
package net.minecraft.client.particle;

public interface ParticleProvider<T> {
}
