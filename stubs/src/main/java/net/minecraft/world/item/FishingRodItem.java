// Stand-in for Minecraft's FishingRodItem: a use casts the hook, the next one reels it in.
package net.minecraft.world.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.level.Level;

public class FishingRodItem extends Item {
    public FishingRodItem(Properties properties) {
        super(properties);
    }

    /** Casts a hook where the player looks; with a hook out, reels it in and the rod wears by what that brought. */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player.fishing != null) {
            if (!level.isClientSide) {
                stack.hurtAndBreak(player.fishing.retrieve(), player,
                        hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
            }
        } else if (level instanceof ServerLevel) {
            // Unlike Minecraft's rod, plays no sound, counts no stat and gives the hook no lure or
            // luck.
            level.addFreshEntity(new FishingHook(player, level));
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
