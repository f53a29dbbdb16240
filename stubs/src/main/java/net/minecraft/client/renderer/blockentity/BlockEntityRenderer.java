// Stand-in for Minecraft's BlockEntityRenderer: only the members that azeotrope calls.
package net.minecraft.client.renderer.blockentity;

public interface BlockEntityRenderer<T> {
}
