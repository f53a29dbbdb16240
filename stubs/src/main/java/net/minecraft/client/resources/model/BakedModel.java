// Stand-in for Minecraft's BakedModel: only the members that azeotrope calls.
package net.minecraft.client.resources.model;

public class BakedModel {
}
