// Stand-in for Minecraft's BlockModelShaper: only the members that azeotrope calls.
package net.minecraft.client.renderer.block;

public class BlockModelShaper {
}
