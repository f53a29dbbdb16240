// Stand-in for Minecraft's ZombieRenderer: only the members that azeotrope calls.
package net.minecraft.client.renderer.entity;

public class ZombieRenderer {
}
