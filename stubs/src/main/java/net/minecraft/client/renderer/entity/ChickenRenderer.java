// Stand-in for Minecraft's ChickenRenderer: only the members that azeotrope calls.
package net.minecraft.client.renderer.entity;

public class ChickenRenderer {
}
