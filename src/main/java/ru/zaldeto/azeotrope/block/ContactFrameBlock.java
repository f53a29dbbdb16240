/*
 * Connects a contact printing frame's clicks, ticking and removal to its block entity, which holds
 * the sheets and runs the exposure. A held item goes to the entity only if the entity accepts it.
 * Otherwise the click falls back to the default block interaction, useWithoutItem, where sneaking
 * unloads the frame and a plain click starts the exposure. The client only answers clicks with
 * SUCCESS and gets no ticker, so every change to the frame happens on the server. LIT is added to
 * the state and starts false.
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
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.entity.ContactFrameBlockEntity;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;

/**
 * The contact printing frame. A click with a fixed negative or a blank sheet loads it; an empty
 * hand starts the exposure, or takes both sheets back while sneaking. {@link #LIT} burns while
 * the exposure runs.
 */
public class ContactFrameBlock extends BaseEntityBlock {
    /**
     * The constructor takes only the properties, so simpleCodec over it is enough to rebuild this
     * block.
     */
    public static final MapCodec<ContactFrameBlock> CODEC = simpleCodec(ContactFrameBlock::new);

    /**
     * This is the vanilla lit property, so the state is saved and synced under the shared name
     * "lit".
     */
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    // a low frame lying on the table
    private static final VoxelShape SHAPE = Block.box(1, 0, 1, 15, 3, 15);

    public ContactFrameBlock(BlockBehaviour.Properties props) {
        super(props);
        // A freshly placed frame starts unlit.
        registerDefaultState(stateDefinition.any().setValue(LIT, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Without this registration, any setValue(LIT, ...) on this block's states would throw.
        builder.add(LIT);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // The same low box serves both LIT values, and the default collision shape follows it.
        return SHAPE;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock renders as INVISIBLE by default, so MODEL is what makes the frame draw
        // at all.
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ContactFrameBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide) return null;
        // createTickerHelper gives null for any type other than CONTACT_FRAME, so only the frame's
        // own entity gets this ticker.
        return createTickerHelper(type, AzBlockEntities.CONTACT_FRAME.get(),
                (lvl, p, st, be) -> ContactFrameBlockEntity.serverTick(lvl, p, st, be));
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // This check runs on both sides, so the client and server agree on which clicks the frame
        // takes. An item the frame refuses, or a missing entity, falls through to the empty-hand
        // path instead of being swallowed.
        if (!(level.getBlockEntity(pos) instanceof ContactFrameBlockEntity frame) || !frame.accepts(stack)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // The client reports success so the arm swings. The insert itself happens only on the
        // server.
        if (level.isClientSide) return ItemInteractionResult.SUCCESS;
        // A taken slot refuses the sheet; the click is still used up.
        frame.insert(stack, player);
        return ItemInteractionResult.CONSUME;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.isClientSide) return InteractionResult.SUCCESS;
        // PASS leaves the click to other handling when no frame entity stands here.
        if (!(level.getBlockEntity(pos) instanceof ContactFrameBlockEntity frame)) return InteractionResult.PASS;
        // Sneaking is checked first, so a sneaking click always unloads and never starts an
        // exposure.
        if (player.isShiftKeyDown()) {
            frame.unload(player);
        } else {
            // expose reports a missing sheet itself.
            frame.expose(player);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // LIT flips during an exposure; only a real replacement spills the sheets.
        if (!state.is(newState.getBlock()) && !level.isClientSide
                && level.getBlockEntity(pos) instanceof ContactFrameBlockEntity frame) {
            // This runs before super.onRemove, while the entity can still be found at pos.
            frame.dropContents();
        }
        super.onRemove(state, level, pos, newState, moved);
    }
}
