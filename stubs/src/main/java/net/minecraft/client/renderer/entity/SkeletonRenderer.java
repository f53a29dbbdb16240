// Stand-in for Minecraft's SkeletonRenderer: only the members that azeotrope calls.
package net.minecraft.client.renderer.entity;

public class SkeletonRenderer<T> {
}
