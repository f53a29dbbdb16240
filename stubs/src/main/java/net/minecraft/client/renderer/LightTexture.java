// Stand-in for Minecraft's LightTexture: only the members that azeotrope calls.
package net.minecraft.client.renderer;

public class LightTexture {
}
