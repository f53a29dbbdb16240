// Stand-in for Minecraft's EyesLayer: only the members that azeotrope calls.
package net.minecraft.client.renderer.entity.layers;

public class EyesLayer<T, U> {
}
