// Stand-in for Minecraft's BucketPickup: only the members that azeotrope calls.
package net.minecraft.world.level.block;

public class BucketPickup {
}
