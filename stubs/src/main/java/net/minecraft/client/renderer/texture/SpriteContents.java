// Stand-in for Minecraft's SpriteContents: only the members that azeotrope calls.
package net.minecraft.client.renderer.texture;

public class SpriteContents {
}
