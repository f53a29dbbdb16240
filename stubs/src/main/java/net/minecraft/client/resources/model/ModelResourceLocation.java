// Stand-in for Minecraft's ModelResourceLocation: only the members that azeotrope calls.
package net.minecraft.client.resources.model;

public class ModelResourceLocation {
}
