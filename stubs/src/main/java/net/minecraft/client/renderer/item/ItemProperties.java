// Stand-in for Minecraft's ItemProperties: only the members that azeotrope calls.
package net.minecraft.client.renderer.item;

public class ItemProperties {
}
