// Stand-in for Minecraft's CowRenderer: only the members that azeotrope calls.
package net.minecraft.client.renderer.entity;

public class CowRenderer {
}
