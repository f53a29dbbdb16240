// Stand-in for Minecraft's MultiBufferSource: only the members that azeotrope calls.
package net.minecraft.client.renderer;

public class MultiBufferSource {
}
