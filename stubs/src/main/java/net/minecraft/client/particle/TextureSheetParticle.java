// Stand-in for Minecraft's TextureSheetParticle: only the members that azeotrope calls.
package net.minecraft.client.particle;

public class TextureSheetParticle {
}
