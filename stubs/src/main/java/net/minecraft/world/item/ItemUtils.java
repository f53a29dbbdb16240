// Stand-in for Minecraft's ItemUtils: only the members that azeotrope calls.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class ItemUtils {
    private ItemUtils() {
    }

    public static InteractionResultHolder<ItemStack> startUsingInstantly(Level level, Player player, InteractionHand hand) {
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }

    /**
     * Trades one of {@code empty} for {@code filled}: the filled stack replaces a single empty one,
     * or goes to the inventory (dropped when full). Creative players keep the empty stack.
     */
    public static ItemStack createFilledResult(ItemStack empty, Player player, ItemStack filled) {
        if (player.getAbilities().instabuild) {
            if (!player.getInventory().contains(filled)) player.getInventory().add(filled);
            return empty;
        }
        empty.shrink(1);
        if (empty.isEmpty()) return filled;
        if (!player.getInventory().add(filled)) player.drop(filled, false);
        return empty;
    }
}
