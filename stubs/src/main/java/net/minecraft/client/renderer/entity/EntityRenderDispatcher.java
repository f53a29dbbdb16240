// Stand-in for Minecraft's EntityRenderDispatcher: only the members that azeotrope calls.
package net.minecraft.client.renderer.entity;

public class EntityRenderDispatcher {
}
