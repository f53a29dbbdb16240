// Stand-in for Minecraft's PigRenderer: only the members that azeotrope calls.
package net.minecraft.client.renderer.entity;

public class PigRenderer {
}
