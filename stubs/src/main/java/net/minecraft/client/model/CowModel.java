// Stand-in for Minecraft's CowModel: only the members that azeotrope calls.
package net.minecraft.client.model;

public class CowModel {
}
