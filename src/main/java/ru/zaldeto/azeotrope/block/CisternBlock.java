package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.fluids.FluidActionResult;
import net.neoforged.neoforge.fluids.FluidUtil;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.entity.CisternBlockEntity;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;

/**
 * One section of a cistern. Touching sections join into one vessel on their first tick; a
 * section that goes splits the vessel and shares its fluid among the parts. A bucket click pours
 * into or out of the whole vessel.
 */
public class CisternBlock extends BaseEntityBlock {
    public static final MapCodec<CisternBlock> CODEC = simpleCodec(CisternBlock::new);

    public CisternBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CisternBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide) return null;
        return createTickerHelper(type, AzBlockEntities.CISTERN.get(),
                (lvl, p, st, be) -> CisternBlockEntity.serverTick(lvl, p, st, be));
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // The pour happens only on the server; on the client this always passes to the default
        // interaction.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof CisternBlockEntity section
                && pour(player, hand, section.handler())) {
            // The same emptying sound plays whether the container was emptied or filled.
            level.playSound(null, pos, SoundEvents.BUCKET_EMPTY, SoundSource.BLOCKS, 0.8f, 1.0f);
            return ItemInteractionResult.CONSUME;
        }
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    /**
     * Pours between the held fluid container and {@code target}: empties one container of the
     * stack into it, or else fills one from it. The result goes back into the hand, or into the
     * inventory when more containers are held; creative players keep what they hold. Also used
     * by the tray.
     */
    static boolean pour(Player player, InteractionHand hand, IFluidHandler target) {
        ItemStack held = player.getItemInHand(hand);
        if (held.isEmpty()) return false;
        // Works on a one-item copy so a stacked container is never emptied or filled as a whole;
        // held is touched only after a success.
        ItemStack one = held.copyWithCount(1);
        // Emptying is tried first, so a container that could go either way pours in.
        // Integer.MAX_VALUE leaves the amount to the container, and true makes the transfer real.
        FluidActionResult done = FluidUtil.tryEmptyContainer(one, target, Integer.MAX_VALUE, player, true);
        if (!done.isSuccess()) {
            done = FluidUtil.tryFillContainer(one, target, Integer.MAX_VALUE, player, true);
        }
        if (!done.isSuccess()) return false;
        // In creative the vessel still changes, but the held stack stays as it was.
        if (player.getAbilities().instabuild) return true;
        // A lone container is swapped for its result in place; from a larger stack one is taken
        // off and the result goes to the inventory.
        if (held.getCount() == 1) {
            player.setItemInHand(hand, done.getResult());
        } else {
            held.shrink(1);
            player.getInventory().placeItemBackInInventory(done.getResult());
        }
        return true;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // The section is already gone from the world here, but its entity still knows the vessel,
        // so the split runs before super removes the entity.
        if (!state.is(newState.getBlock()) && level instanceof ServerLevel server
                && level.getBlockEntity(pos) instanceof CisternBlockEntity section) {
            section.leave(server);
        }
        super.onRemove(state, level, pos, newState, moved);
    }
}
