// Stand-in for Minecraft's SpriteSet: only the members that azeotrope calls.
package net.minecraft.client.particle;

public class SpriteSet {
}
