// Stand-in for Minecraft's BucketItem: only the members that azeotrope calls.
package net.minecraft.world.item;

public class BucketItem {
}
