// Stand-in for Minecraft's SheepRenderer: only the members that azeotrope calls.
package net.minecraft.client.renderer.entity;

public class SheepRenderer {
}
