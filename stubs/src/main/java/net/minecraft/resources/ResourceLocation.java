// Stand-in for Minecraft's ResourceLocation: only the members that azeotrope calls.
package net.minecraft.resources;

public class ResourceLocation {
}
