// Stand-in for Minecraft's SpiderModel: only the members that azeotrope calls.
package net.minecraft.client.model;

public class SpiderModel {
}
