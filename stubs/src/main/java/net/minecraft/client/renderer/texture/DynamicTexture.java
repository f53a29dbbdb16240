// Stand-in for Minecraft's DynamicTexture: only the members that azeotrope calls.
package net.minecraft.client.renderer.texture;

public class DynamicTexture {
}
