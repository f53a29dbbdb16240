// Stand-in for Minecraft's SkeletonModel: only the members that azeotrope calls.
package net.minecraft.client.model;

public class SkeletonModel {
}
