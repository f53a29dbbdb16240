// Stand-in for Minecraft's BlockEntityWithoutLevelRenderer: only the members that azeotrope calls.
package net.minecraft.client.renderer;

public class BlockEntityWithoutLevelRenderer {
}
