// Stand-in for Minecraft's SpiderRenderer: only the members that azeotrope calls.
package net.minecraft.client.renderer.entity;

public class SpiderRenderer<T> {
}
