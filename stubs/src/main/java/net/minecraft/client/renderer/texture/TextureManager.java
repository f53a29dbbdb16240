// Stand-in for Minecraft's TextureManager: only the members that azeotrope calls.
package net.minecraft.client.renderer.texture;

public class TextureManager {
}
