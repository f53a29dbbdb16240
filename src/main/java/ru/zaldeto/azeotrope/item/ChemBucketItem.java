/*
 * Bucket for a chemical fluid. It refuses to pour a fluid that has no world block, warning the
 * player on the action bar; otherwise it empties like an ordinary bucket. Its formula image and
 * hover description are both derived from a 1000-unit FluidStack of its content.
 */
package ru.zaldeto.azeotrope.item;

import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;

import ru.zaldeto.azeotrope.chem.FluidFacts;
import ru.zaldeto.azeotrope.chem.FormulaTooltip;

/**
 * Bucket of a chemical fluid; a fluid without a block can't be poured out into the world.
 */
public class ChemBucketItem extends BucketItem {

    public ChemBucketItem(Fluid fluid, Properties props) {
        super(fluid, props);
    }

    @Override
    public boolean emptyContents(@org.jetbrains.annotations.Nullable
                                 net.minecraft.world.entity.player.Player player,
                                 net.minecraft.world.level.Level level,
                                 net.minecraft.core.BlockPos pos,
                                 @org.jetbrains.annotations.Nullable
                                 net.minecraft.world.phys.BlockHitResult hit,
                                 @org.jetbrains.annotations.Nullable
                                 net.minecraft.world.item.ItemStack container) {
        // If the fluid state's block form is air, the fluid has no placeable block, so nothing is
        // placed and false is returned. The warning is sent only on the server and only when a
        // player is present.
        if (content.defaultFluidState().createLegacyBlock().isAir()) {
            // У жидкости нет блока — выливать некуда
            if (player != null && !level.isClientSide) {
                player.displayClientMessage(
                    net.minecraft.network.chat.Component.translatable(
                            "azeotrope.bucket.no_block",
                            new net.neoforged.neoforge.fluids.FluidStack(content, 1000)
                                .getHoverName())
                        .withStyle(net.minecraft.ChatFormatting.GOLD),
                    true);
            }
            return false;
        }
        return super.emptyContents(player, level, pos, hit, container);
    }

    @Override
    public java.util.Optional<net.minecraft.world.inventory.tooltip.TooltipComponent>
    getTooltipImage(ItemStack stack) {
        // Fluids without a known formula get no tooltip image at all.
        String formula = FluidFacts.formulaOf(new FluidStack(content, 1000));
        return formula == null ? java.util.Optional.empty()
            : java.util.Optional.of(new FormulaTooltip(formula));
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context,
                                java.util.List<net.minecraft.network.chat.Component> tip,
                                net.minecraft.world.item.TooltipFlag flag) {
        // The superclass hover text is not added; the tooltip lines come solely from FluidFacts.
        FluidFacts.describe(new FluidStack(content, 1000), tip); // описание жидкости
    }
}
