// Stand-in for Minecraft's ItemRenderer: only the members that azeotrope calls.
package net.minecraft.client.renderer.entity;

public class ItemRenderer {
}
