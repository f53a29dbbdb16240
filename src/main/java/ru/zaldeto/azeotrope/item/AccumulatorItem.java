/*
 * Item form of an AccumulatorBlock that keeps its charge in the CHARGE data component on the
 * stack, capped by the block's capacity. Reads treat a missing component as 0, writes clamp into
 * 0..capacity, and full() builds a stack at capacity through that same write. The durability bar
 * is hidden, so charge shows only through the chargeImage tooltip, while extraBlocks adds a folded
 * info block whose text depends on the key and on whether the block leaks.
 */
package ru.zaldeto.azeotrope.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import ru.zaldeto.azeotrope.block.AccumulatorBlock;
import ru.zaldeto.azeotrope.registry.AzDataComponents;

/** Battery's item form: holds its charge like any Chargeable device but doesn't render in the bar. */
public class AccumulatorItem extends BlockItem implements Chargeable, TooltipBlocks {
    /**
     * The block supplies capacity, transfer rate and leak divisor, so this item keeps no numbers
     * of its own.
     */
    private final AccumulatorBlock bank;
    /**
     * Picks the per-kind description line under azeotrope.accumulator.<key>.what.
     */
    private final String key;

    public AccumulatorItem(AccumulatorBlock block, String key, Properties props) {
        super(block, props);
        this.bank = block;
        this.key = key;
    }

    @Override
    public int chargeCapacity() {
        return bank.capacity();
    }

    @Override
    public int chargeOf(ItemStack stack) {
        Integer v = stack.get(AzDataComponents.CHARGE.get());
        // A stack with no CHARGE component reads as empty rather than failing.
        return v == null ? 0 : v;
    }

    @Override
    public void setChargeOn(ItemStack stack, int value) {
        // Clamps into 0..capacity: with capacity 1000, a value of 1200 stores 1000 and -5 stores
        // 0.
        stack.set(AzDataComponents.CHARGE.get(), Math.max(0, Math.min(bank.capacity(), value)));
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        return false;
    }

    @Override
    public int getBarColor(ItemStack stack) {
        return 0x41A6E0;
    }

    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        return chargeImage(stack);
    }

    @Override
    public List<TooltipComponent> extraBlocks(ItemStack stack) {
        List<Component> hint = new ArrayList<>();
        hint.add(Component.translatable("azeotrope.accumulator." + key + ".what"));
        // The leak warning line is added only when the block's leak divisor is positive.
        if (bank.leakDivisor() > 0)
            hint.add(Component.translatable("azeotrope.accumulator.leaks")
                    .withStyle(s -> s.withColor(TextColor.fromRgb(0xE0A34B))));
        // The description and any leak warning go in the first list; the capacity and transfer
        // figures and the wrench and use hints go in the second, with azeotrope.accumulator.more
        // as the last argument.
        return List.of(InfoTooltip.folded(0x41A6E0, hint, List.of(
                Component.translatable("azeotrope.accumulator.numbers",
                        Chargeable.number(bank.capacity()), Chargeable.number(bank.transfer())),
                Component.translatable("azeotrope.accumulator.wrench"),
                Component.translatable("azeotrope.accumulator.use")),
                "azeotrope.accumulator.more"));
    }

    /** A fully charged bank. */
    public ItemStack full() {
        ItemStack s = new ItemStack(this);
        // Goes through setChargeOn, so a full stack is written the same way as any other charge.
        setChargeOn(s, bank.capacity());
        return s;
    }
}
