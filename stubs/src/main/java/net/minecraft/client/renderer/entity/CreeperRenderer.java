// Stand-in for Minecraft's CreeperRenderer: only the members that azeotrope calls.
package net.minecraft.client.renderer.entity;

public class CreeperRenderer {
}
