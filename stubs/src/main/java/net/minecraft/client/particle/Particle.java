// Stand-in for Minecraft's Particle: only the members that azeotrope calls.
package net.minecraft.client.particle;

public class Particle {
}
