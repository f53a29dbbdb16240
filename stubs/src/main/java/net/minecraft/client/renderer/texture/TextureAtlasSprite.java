// Stand-in for Minecraft's TextureAtlasSprite: only the members that azeotrope calls.
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
}
