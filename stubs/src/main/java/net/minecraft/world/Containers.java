// Stand-in for Minecraft's Containers: only the members that azeotrope calls.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    private Containers() {
    }

    /** Drops every stack of the container at the block position. */
    public static void dropContents(Level level, BlockPos pos, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), container.getItem(i));
        }
    }

    /** Spawns the stack as an item entity near the given point (nothing on an empty stack). */
    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        if (stack.isEmpty() || level.isClientSide) return;
        ItemEntity entity = new ItemEntity(level, x, y, z, stack.copy());
        level.addFreshEntity(entity);
        stack.setCount(0);
    }
}
