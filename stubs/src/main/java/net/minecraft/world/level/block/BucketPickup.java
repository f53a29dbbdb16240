// Stand-in for Minecraft's BucketPickup: a block a bucket can take a fluid from.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public interface BucketPickup {
    /** Takes the fluid out of the world; returns the filled bucket, or an empty stack when there was none. */
    ItemStack pickupBlock(Player player, LevelAccessor level, BlockPos pos, BlockState state);
}
