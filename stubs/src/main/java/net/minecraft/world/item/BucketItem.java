// Stand-in for Minecraft's BucketItem: only the members that azeotrope calls.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import org.jetbrains.annotations.Nullable;

/** A bucket: empty, it scoops a source block; filled, it pours its fluid where the player looks. */
public class BucketItem extends Item {
    public final Fluid content;

    public BucketItem(Fluid content, Properties properties) {
        super(properties);
        this.content = content;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        boolean empty = content == Fluids.EMPTY;
        BlockHitResult hit = getPlayerPOVHitResult(level, player, empty ? ClipContext.Fluid.SOURCE_ONLY : ClipContext.Fluid.NONE);
        if (hit.getType() != HitResult.Type.BLOCK) return InteractionResultHolder.pass(stack);
        BlockPos pos = hit.getBlockPos();
        if (!level.mayInteract(player, pos)) return InteractionResultHolder.fail(stack);
        if (empty) {
            // Unlike Minecraft, which drains the block through its pickup method so that a
            // waterlogged block only loses its water, this stub sets any source position to air
            // and plays no sound.
            FluidState there = level.getFluidState(pos);
            Item filled = there.isSource() ? forFluid(there.getType()) : null;
            if (filled == null) return InteractionResultHolder.fail(stack);
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            ItemStack result = ItemUtils.createFilledResult(stack, player, new ItemStack(filled));
            return InteractionResultHolder.sidedSuccess(result, level.isClientSide);
        }
        BlockPos target = level.getBlockState(pos).canBeReplaced() ? pos : pos.relative(hit.getDirection());
        if (!emptyContents(player, level, target, hit, stack)) return InteractionResultHolder.fail(stack);
        return InteractionResultHolder.sidedSuccess(getEmptySuccessItem(stack, player), level.isClientSide);
    }

    /** Pours the fluid's block at the position if the block there can be replaced. */
    public boolean emptyContents(@Nullable Player player, Level level, BlockPos pos, @Nullable BlockHitResult hit, @Nullable ItemStack container) {
        // Unlike Minecraft, this stub does not evaporate water in ultrawarm dimensions or fill
        // waterloggable blocks.
        if (content == Fluids.EMPTY) return false;
        BlockState state = level.getBlockState(pos);
        if (!state.isAir() && !state.canBeReplaced()) return false;
        BlockState fluidBlock = content.defaultFluidState().createLegacyBlock();
        if (fluidBlock.isAir()) return false;
        return level.setBlock(pos, fluidBlock, Block.UPDATE_ALL);
    }

    public static ItemStack getEmptySuccessItem(ItemStack stack, Player player) {
        return player.getAbilities().instabuild ? stack : new ItemStack(Items.BUCKET);
    }

    /** The registered bucket that holds this fluid, or null. */
    @Nullable
    private static Item forFluid(Fluid fluid) {
        return BuiltInRegistries.ITEM.stream()
                .filter(item -> item instanceof BucketItem bucket && bucket.content == fluid)
                .findFirst().orElse(null);
    }
}
