/*
 * An activated-carbon reagent cartridge. Using it while wearing a respirator or gas mask restores
 * half of that mask's maximum durability and consumes one cartridge. The change is made on the
 * server only, and the player is shown a confirmation message.
 */
package ru.zaldeto.azeotrope.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import ru.zaldeto.azeotrope.chem.Veracity;
import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzItems;

public final class FilterCartridgeItem extends ReagentItem {
    public FilterCartridgeItem(Properties props) {
        super(props, "C (активированный)", "углерод", Veracity.VERIFIED);
    }

    public static boolean fits(ItemStack mask) {
        return mask.is(AzItems.RESPIRATOR.get()) || mask.is(AzItems.GAS_MASK.get());
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack cartridge = player.getItemInHand(hand);
        ItemStack mask = player.getItemBySlot(EquipmentSlot.HEAD);

        // Recorded filter remainder on the worn mask; absent reads as 0.
        int spent = mask.getOrDefault(AzDataComponents.MASK_FILTER_REMAINDER.get(), 0);

        // Does nothing unless the head slot holds a fitting, damageable mask that is either
        // damaged or has a recorded remainder.
        if (!fits(mask) || !mask.isDamageableItem() || (!mask.isDamaged() && spent == 0)) {
            return InteractionResultHolder.pass(cartridge);
        }

        if (!level.isClientSide()) {
            replaceFilter(player, mask, cartridge);
        }

        return InteractionResultHolder.sidedSuccess(cartridge, level.isClientSide());
    }

    public void replaceFilter(Player player, ItemStack mask, ItemStack cartridge) {
        // Takes off half the maximum damage: with a maximum of 200, damage 150 becomes 50, and
        // damage 60 gives -40, which is stored as 0.
        int damage = mask.getDamageValue() - mask.getMaxDamage() / 2;

        mask.setDamageValue(Math.max(0, damage));

        // The remainder is cleared only when the repair overshoots fully intact; an exact result
        // of 0 keeps it.
        if (damage < 0) {
            mask.remove(AzDataComponents.MASK_FILTER_REMAINDER.get());
        }

        cartridge.consume(1, player);

        player.displayClientMessage(Component.translatable("azeotrope.respirator.replaced").withStyle(ChatFormatting.AQUA), true);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {
        // The hint goes above the lines the reagent superclass adds.
        lines.add(Component.translatable("azeotrope.filter_cartridge.hint").withStyle(ChatFormatting.GRAY));

        super.appendHoverText(stack, context, lines, flag);
    }
}
