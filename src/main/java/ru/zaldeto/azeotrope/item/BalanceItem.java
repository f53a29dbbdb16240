/*
 * Handles use of a balance on the server: takes the stack in the opposite hand and sends its mass,
 * plus its purity when the stack has the PURITY component, as chat messages. The client side
 * returns success at once, so every reading is sent from the server only.
 */
package ru.zaldeto.azeotrope.item;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import ru.zaldeto.azeotrope.registry.AzDataComponents;

/**
 * A balance. Use reads out the mass of the stack in the other hand (12.5 a piece) and, if it carries one,
 * its {@code azeotrope:purity}.
 */
public class BalanceItem extends Item {

    public BalanceItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack self = player.getItemInHand(hand);
        // The client stops here, so the messages are sent only once, from the server.
        if (level.isClientSide) return InteractionResultHolder.success(self);

        // The sample is always the other hand: holding the balance in the main hand weighs the
        // off-hand stack, and the reverse.
        ItemStack sample = hand == InteractionHand.MAIN_HAND ? player.getOffhandItem() : player.getMainHandItem();
        if (sample.isEmpty()) {
            // An empty other hand gets a short action-bar notice rather than a chat line.
            player.displayClientMessage(Component.translatable("azeotrope.balance.empty")
                    .withStyle(ChatFormatting.GRAY), true);
            return InteractionResultHolder.success(self);
        }

        // Mass is 12.5 per item: a stack of 8 weighs 100.00 and 64 weigh 800.00.
        double mass = sample.getCount() * 12.5;
        Float purity = sample.get(AzDataComponents.PURITY.get());

        player.displayClientMessage(Component.translatable("azeotrope.balance.mass", sample.getHoverName(),
                String.format("%.2f", mass)).withStyle(ChatFormatting.AQUA), false);
        if (purity != null) {
            // The stored value is multiplied by 100 and printed to two places: 0.9731 shows as
            // 97.31.
            player.displayClientMessage(Component.translatable("azeotrope.balance.purity",
                    String.format("%.2f", purity * 100f)).withStyle(ChatFormatting.GREEN), false);
            player.displayClientMessage(Component.translatable("azeotrope.balance.last_digit")
                    .withStyle(ChatFormatting.DARK_GRAY), false);
        } else {
            player.displayClientMessage(Component.translatable("azeotrope.balance.no_purity")
                    .withStyle(ChatFormatting.DARK_GRAY), false);
        }
        return InteractionResultHolder.success(self);
    }
}
