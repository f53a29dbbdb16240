// Stand-in for Minecraft's PigModel: only the members that azeotrope calls.
package net.minecraft.client.model;

public class PigModel {
}
