// Stand-in for Minecraft's ShaderInstance: only the members that azeotrope calls.
package net.minecraft.client.renderer;

public class ShaderInstance {
}
