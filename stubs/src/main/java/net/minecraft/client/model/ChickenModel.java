// Stand-in for Minecraft's ChickenModel: only the members that azeotrope calls.
package net.minecraft.client.model;

public class ChickenModel {
}
