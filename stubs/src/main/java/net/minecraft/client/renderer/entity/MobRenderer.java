// Stand-in for Minecraft's MobRenderer: only the members that azeotrope calls.
package net.minecraft.client.renderer.entity;

public class MobRenderer<T, U> {
}
