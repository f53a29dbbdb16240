// Stand-in for Minecraft's SaddleItem: a saddle used on a pig saddles it.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.player.Player;

public class SaddleItem extends Item {
    public SaddleItem(Properties properties) {
        super(properties);
    }

    /** Used on an adult pig that has no saddle: the pig wears this one. */
    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // Only pigs here; the game takes any saddleable mob, striders too.
        if (target instanceof Pig pig && pig.isAlive() && !pig.isBaby() && !pig.isSaddled()) {
            if (!player.level().isClientSide) {
                pig.equipSaddle();
                stack.shrink(1);
            }
            return InteractionResult.sidedSuccess(player.level().isClientSide);
        }
        return InteractionResult.PASS;
    }
}
