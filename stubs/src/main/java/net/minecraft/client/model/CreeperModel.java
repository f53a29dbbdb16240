// Stand-in for Minecraft's CreeperModel: only the members that azeotrope calls.
package net.minecraft.client.model;

public class CreeperModel {
}
