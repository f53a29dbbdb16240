package ru.zaldeto.azeotrope.item;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzTags;

/**
 * An electric wrench — the same {@link WrenchItem}, but it runs on charge: each use
 * costs {@link #COST} units from the battery. Creative players spend nothing.
 */
public final class ElectricWrenchItem extends WrenchItem implements Chargeable, TooltipBlocks {

    /** Capacity and cost of one use — in charge units (see {@link Chargeable}). */
    private static final int CAPACITY = 1_000_000;
    private static final int COST = 1_000;

    public ElectricWrenchItem(Item.Properties props) {
        super(props);
    }

    @Override
    public int chargeCapacity() {
        return CAPACITY;
    }

    @Override
    public int chargeOf(ItemStack stack) {
        return stack.getOrDefault(AzDataComponents.CHARGE.get(), 0);
    }

    @Override
    public void setChargeOn(ItemStack stack, int value) {
        // Unlike the drill, the clamp uses the fixed CAPACITY, since the wrench has no capacity
        // modules.
        stack.set(AzDataComponents.CHARGE.get(), Mth.clamp(value, 0, CAPACITY));
    }

    /** Has any charge left. */
    public boolean powered(ItemStack stack) {
        return chargeOf(stack) > 0;
    }

    /**
     * Dismantling a wrench-only block costs charge too.
     */
    @Override
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos,
            LivingEntity miner) {
        // Only wrench-only blocks broken by a player cost charge, and only on the server; other
        // blocks are free.
        if (!level.isClientSide && miner instanceof Player player && state.is(AzTags.WRENCH_ONLY)) {
            consumeUse(stack, player);
        }
        // The superclass handling still runs whether or not charge was spent.
        return super.mineBlock(stack, level, state, pos, miner);
    }

    /** Spends one use worth of charge, except in creative. */
    public void consumeUse(ItemStack stack, Player player) {
        // In creative nothing is spent, so the charge stays as it was.
        if (!player.getAbilities().instabuild) {
            // The charge is not checked first: a wrench with less than COST left drops to zero
            // through the clamp.
            setChargeOn(stack, chargeOf(stack) - COST);
        }
    }

    /** The battery bar is the theme's blue instead of the vanilla bar colour. */
    @Override
    public int getBarColor(ItemStack stack) {
        return 0x41A6E0;
    }

    /** The charge is shown by the tooltip image. */
    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        return chargeImage(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tip, TooltipFlag flag) {
        // No extra lines: the charge is already shown by the tooltip image.
    }

    @Override
    public List<TooltipComponent> extraBlocks(ItemStack stack) {
        return List.of(InfoTooltip.folded(0x41A6E0, List.of(
                Component.translatable("azeotrope.electric_wrench.what"),
                Component.translatable("azeotrope.electric_wrench.cost", Chargeable.number(COST))
        ), List.of(
                        Component.translatable("azeotrope.wrench.rotate"),
                        Component.translatable("azeotrope.wrench.dismantle"),
                        Component.translatable("azeotrope.electric_wrench.charging"),
                        Component.translatable("azeotrope.electric_wrench.empty")),
                "azeotrope.charge.more"));
    }
}
