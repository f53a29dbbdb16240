// Stand-in for Minecraft's RenderLayerParent: only the members that azeotrope calls.
package net.minecraft.client.renderer.entity;

public class RenderLayerParent<T, U> {
}
