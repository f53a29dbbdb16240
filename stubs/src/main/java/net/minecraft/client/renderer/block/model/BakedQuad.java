// Stand-in for Minecraft's BakedQuad: only the members that azeotrope calls.
package net.minecraft.client.renderer.block.model;

public class BakedQuad {
}
