// Stand-in for Minecraft's ThrownItemRenderer: only the members that azeotrope calls.
package net.minecraft.client.renderer.entity;

public class ThrownItemRenderer {
}
