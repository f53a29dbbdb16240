/*
 * Routes player clicks to the mortar's block entity, which holds the bowl's contents and does the
 * work; the block itself only picks the action and carries FILL for the model. An item click first
 * asks the block entity whether it accepts the item. If it does, the server inserts it; if not,
 * the click falls through to the empty-hand handler. That handler returns the contents to a
 * sneaking player and grinds for anyone else. When the block is replaced by a different block, the
 * server drops whatever the bowl still holds.
 */
package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.entity.MortarBlockEntity;

/**
 * Ступка: an item with a grinding recipe goes in, one portion per click; every
 * empty-hand click is a stroke of the pestle; sneaking takes the contents back.
 * Works by hand, so it has no ticker.
 */
public class MortarBlock extends BaseEntityBlock {
    /**
     * The mortar has no fields of its own, so the codec rebuilds it from the block properties
     * alone.
     */
    public static final MapCodec<MortarBlock> CODEC = simpleCodec(MortarBlock::new);

    /** Portions in the bowl, mirrored from the block entity for the model. */
    public static final IntegerProperty FILL = IntegerProperty.create("fill", 0, MortarBlockEntity.MAX_PORTIONS);

    /**
     * A 10 × 6 × 10 px bowl, inset 3 px from each side; getShape returns it for every FILL value.
     */
    private static final VoxelShape SHAPE = Block.box(3, 0, 3, 13, 6, 13);

    public MortarBlock(BlockBehaviour.Properties props) {
        super(props);
        // A new mortar starts with an empty bowl. setValue throws for any FILL outside
        // 0..MAX_PORTIONS, so the block entity must stay within that range.
        registerDefaultState(stateDefinition.any().setValue(FILL, 0));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FILL);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MortarBlockEntity(pos, state);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // The pattern check also covers a missing or foreign block entity. canAccept runs on both
        // sides, so the client also decides between taking the click and passing it on.
        if (!(level.getBlockEntity(pos) instanceof MortarBlockEntity be) || !be.canAccept(stack, level)) {
            // Anything the bowl won't take grinds instead, like an empty hand.
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // Only the server changes the contents; the client just reports the click as handled.
        if (!level.isClientSide) {
            be.insert(stack, player, level);
        }
        // SUCCESS on the client and CONSUME on the server both end handling of this click, so no
        // other interaction runs.
        return level.isClientSide ? ItemInteractionResult.SUCCESS : ItemInteractionResult.CONSUME;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Without a mortar block entity the click is left to other handlers.
        if (!(level.getBlockEntity(pos) instanceof MortarBlockEntity be)) return InteractionResult.PASS;
        if (!level.isClientSide) {
            // Sneaking alone chooses between getting the contents back and a pestle stroke.
            if (player.isShiftKeyDown()) be.returnContents(player);
            else be.grind(level, pos, player);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // state.is(newState.getBlock()) stays true when only FILL changes, so filling or emptying
        // the bowl never spills it. Only a replacement by another block, handled on the server,
        // drops the contents.
        if (!state.is(newState.getBlock()) && !level.isClientSide
                && level.getBlockEntity(pos) instanceof MortarBlockEntity be) {
            be.dropContents(level, pos);
        }
        // The drop must come before super, because super removes the block entity once the block
        // changes.
        super.onRemove(state, level, pos, newState, moved);
    }
}
