/*
 * Lets a player pour a distilled-water bucket into a reactor console's coolant tank by using it on
 * a vessel block. useItemOn delegates to the static pour, which other blocks can call for their
 * own cells. When pour returns null, normal block interaction goes ahead. The server looks up the
 * owning console, pours only if a full bucket fits, and then swaps the bucket for an empty one.
 */
package ru.zaldeto.azeotrope.block;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.entity.ReactorConsoleBlockEntity;
import ru.zaldeto.azeotrope.registry.AzFluids;

public class ReactorVesselBlock extends Block {
    public ReactorVesselBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                               Player player, InteractionHand hand, BlockHitResult hit) {
        ItemInteractionResult poured = pour(stack, level, pos, player, hand);
        // A null result means the held item is not the water bucket, so the default interaction
        // runs.
        return poured != null ? poured : ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    /** Залив ДВ из ведра по ПКМ в любую клетку ядра; null — не ведро ДВ. */
    @Nullable
    public static ItemInteractionResult pour(ItemStack stack, Level level, BlockPos pos, Player player, InteractionHand hand) {
        if (!stack.is(AzFluids.DISTILLED_WATER_BUCKET.get())) {
            return null;
        }
        if (level.isClientSide) {
            // The client reports success without changing anything. The tank and the inventory are
            // changed only on the server.
            return ItemInteractionResult.SUCCESS;
        }
        ReactorConsoleBlockEntity console = ReactorConsoleBlockEntity.owner(level, pos);
        if (console == null) {
            // Without an owning console the bucket is not used up, and the click falls through to
            // default interaction.
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        FluidStack water = new FluidStack(AzFluids.DISTILLED_WATER.get(), 1000);
        // A dry run comes first. The pour goes ahead only if all 1000 mB fit. Otherwise the click
        // is consumed and the bucket stays full.
        if (console.coolant().fill(water, IFluidHandler.FluidAction.SIMULATE) < 1000) {
            return ItemInteractionResult.CONSUME;
        }
        console.coolant().fill(water, IFluidHandler.FluidAction.EXECUTE);
        // createFilledResult turns one water bucket into an empty bucket. For a creative player it
        // leaves the held stack as it is.
        player.setItemInHand(hand, ItemUtils.createFilledResult(stack, player, new ItemStack(Items.BUCKET)));
        // A null player plays the sound to everyone nearby, including the one pouring.
        level.playSound(null, pos, SoundEvents.BUCKET_EMPTY, SoundSource.BLOCKS, 1.0F, 1.0F);
        return ItemInteractionResult.CONSUME;
    }
}
