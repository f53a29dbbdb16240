// Stand-in for Minecraft's PotionItem: a bottle that is drunk over time and leaves its glass bottle.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class PotionItem extends Item {
    public PotionItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return ItemUtils.startUsingInstantly(level, player, hand);
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 32;
    }

    /** One bottle is drunk; the glass bottle takes its place, or goes to the inventory beside the rest. */
    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // No potion effects are applied here; in the game the drinker also gets the bottle's
        // effects.
        Player player = entity instanceof Player p ? p : null;
        if (player != null && player.getAbilities().instabuild) return stack;
        stack.shrink(1);
        if (stack.isEmpty()) return new ItemStack(Items.GLASS_BOTTLE);
        if (player != null) player.getInventory().add(new ItemStack(Items.GLASS_BOTTLE));
        return stack;
    }
}
