/*
 * Charge cell that keeps charge in the CHARGE component up to a per-instance capacity and, on use,
 * pours as much as fits into the Chargeable item in the other hand. Both sides check the target,
 * its free room and the cell's charge, so they fail alike. Only the server changes the stacks,
 * starts the cooldown, plays the sound and sends messages. Like the accumulator, it hides the
 * durability bar and shows charge through the tooltip image.
 */
package ru.zaldeto.azeotrope.item;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import ru.zaldeto.azeotrope.registry.AzDataComponents;

/**
 * The charge cell. Use moves charge from the cell into a Chargeable item held in the other hand.
 */
public class BavariumCellItem extends Item implements Chargeable {

    private static final int COLOUR = 0x41A6E0;

    private final int capacity;

    public BavariumCellItem(int capacity, Properties props) {
        super(props);
        this.capacity = capacity;
    }

    /**
     * Static so callers without an instance can read a cell's charge; a missing component reads as
     * 0.
     */
    public static int charge(ItemStack stack) {
        Integer v = stack.get(AzDataComponents.CHARGE.get());
        return v == null ? 0 : v;
    }

    @Override
    public int chargeCapacity() {
        return capacity;
    }

    @Override
    public int chargeOf(ItemStack stack) {
        return charge(stack);
    }

    @Override
    public void setChargeOn(ItemStack stack, int value) {
        // Clamps into 0..capacity, so over- or under-shooting writes store the bound instead.
        stack.set(AzDataComponents.CHARGE.get(), Math.max(0, Math.min(capacity, value)));
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        return false;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        // Scales charge onto the 0..13 bar width: 250 of 1000 gives round(3.25) = 3.
        return (int) Math.round(13.0 * charge(stack) / capacity);
    }

    @Override
    public int getBarColor(ItemStack stack) {
        return COLOUR;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack cell = player.getItemInHand(hand);
        ItemStack other = player.getItemInHand(hand == InteractionHand.MAIN_HAND
                ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);

        // Refuses anything not Chargeable, and any stack of this exact item, so a cell can't be
        // poured into a cell of the same kind.
        if (!(other.getItem() instanceof Chargeable target) || other.getItem() == this) {
            if (!level.isClientSide)
                player.displayClientMessage(Component.translatable("azeotrope.cell.nothing")
                        .withStyle(ChatFormatting.GRAY), true);
            return InteractionResultHolder.fail(cell);
        }

        // Moves the smaller of the target's free room and the cell's charge: room 300 with charge
        // 120 moves 120, and room 50 moves 50.
        int room = target.chargeCapacity(other) - target.chargeOf(other);
        int move = Math.min(room, charge(cell));
        // Nothing can move; a target with no room reports full first, otherwise the cell is
        // reported empty.
        if (move <= 0) {
            if (!level.isClientSide)
                player.displayClientMessage(Component.translatable(room <= 0
                        ? "azeotrope.cell.full" : "azeotrope.cell.empty").withStyle(ChatFormatting.GRAY), true);
            return InteractionResultHolder.fail(cell);
        }

        // The client returns success here without touching either stack, so charge changes only on
        // the server.
        if (level.isClientSide) return InteractionResultHolder.success(cell);

        // The target is raised before the cell is drained; both writes go through their clamping
        // setters.
        target.setChargeOn(other, target.chargeOf(other) + move);
        setChargeOn(cell, charge(cell) - move);
        // A 10-tick cooldown on this item before the next transfer.
        player.getCooldowns().addCooldown(this, 10);
        level.playSound(null, player.blockPosition(), SoundEvents.BEACON_POWER_SELECT,
                SoundSource.PLAYERS, 0.4f, 1.8f);
        // Reports the amount moved and the target's name in the action bar.
        player.displayClientMessage(Component.translatable("azeotrope.cell.moved",
                Chargeable.number(move), other.getHoverName()).withStyle(ChatFormatting.AQUA), true);
        return InteractionResultHolder.consume(cell);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        // The hint line is added after whatever the default tooltip text supplies.
        tooltip.add(Component.translatable("azeotrope.cell.hint").withStyle(ChatFormatting.DARK_GRAY));
    }

    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        return chargeImage(stack);
    }
}
