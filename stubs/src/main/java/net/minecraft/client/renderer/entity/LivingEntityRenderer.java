// Stand-in for Minecraft's LivingEntityRenderer: only the members that azeotrope calls.
package net.minecraft.client.renderer.entity;

public class LivingEntityRenderer {
}
