// Stand-in for Minecraft's ItemBlockRenderTypes: only the members that azeotrope calls.
package net.minecraft.client.renderer;

public class ItemBlockRenderTypes {
}
