// Stand-in for Minecraft's SheepModel: only the members that azeotrope calls.
package net.minecraft.client.model;

public class SheepModel {
}
