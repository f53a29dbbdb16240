// Stand-in for Minecraft's NoopRenderer: only the members that azeotrope calls.
package net.minecraft.client.renderer.entity;

public class NoopRenderer {
}
