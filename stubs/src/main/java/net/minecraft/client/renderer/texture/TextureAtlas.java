// Stand-in for Minecraft's TextureAtlas: only the members that azeotrope calls.
package net.minecraft.client.renderer.texture;

public class TextureAtlas {
}
