// Stand-in for Minecraft's RenderStateShard: only the members that azeotrope calls.
package net.minecraft.client.renderer;

public class RenderStateShard {
}
