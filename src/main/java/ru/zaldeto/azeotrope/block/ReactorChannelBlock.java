/*
 * Defines one channel block whose state carries CONTENT and COVERED, while the item itself lives
 * in ReactorChannelBlockEntity. COVERED is set at placement and recomputed whenever the block
 * directly above changes; it is true exactly when that block is another channel. A click with an
 * accepted item tests a simulated insert into the entity's handler before doing the real one on
 * the server. An empty-hand click on an uncovered channel moves the stored stack to the player. A
 * real removal makes the entity drop what it holds. CONTENT is never written in this class.
 */
package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.entity.ReactorChannelBlockEntity;

/**
 * Технологический канал: one cell of the core column. The top channel of a
 * column is open and holds one fuel assembly, control rod or spent cassette;
 * the channels under it are COVERED and hold nothing.
 */
public class ReactorChannelBlock extends BaseEntityBlock {
    /**
     * simpleCodec rebuilds the block from its Properties alone, which is all this block stores.
     */
    public static final MapCodec<ReactorChannelBlock> CODEC = simpleCodec(ReactorChannelBlock::new);

    /** What the channel holds, mirrored from the block entity for the model and the light. */
    public enum Content implements StringRepresentable {
        EMPTY,
        FUEL,
        ROD,
        SPENT;

        @Override
        public String getSerializedName() {
            // Locale.ROOT keeps the names stable under any default locale: FUEL always becomes
            // "fuel", never a locale-specific lowercase form.
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public static final EnumProperty<Content> CONTENT = EnumProperty.create("content", Content.class);
    /** Another channel stands on top of this one. */
    public static final BooleanProperty COVERED = BooleanProperty.create("covered");

    public ReactorChannelBlock(BlockBehaviour.Properties props) {
        super(props);
        // A new state is empty and uncovered; placement then overrides COVERED from the world.
        registerDefaultState(stateDefinition.any()
                .setValue(CONTENT, Content.EMPTY)
                .setValue(COVERED, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(CONTENT, COVERED);
    }

    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // Only the block above matters. A channel placed under an existing channel starts COVERED.
        // One placed on top starts open, and the channel below is switched to COVERED through
        // updateShape.
        BlockPos above = ctx.getClickedPos().above();
        return defaultBlockState().setValue(COVERED, ctx.getLevel().getBlockState(above).getBlock() instanceof ReactorChannelBlock);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction dir, BlockState neighbour,
                                     LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        // Changes on any side but the top return the state unchanged, so COVERED follows only the
        // block above.
        if (dir != Direction.UP) return state;
        return state.setValue(COVERED, neighbour.getBlock() instanceof ReactorChannelBlock);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ReactorChannelBlockEntity(pos, state);
    }

    /** An assembly, rod or spent cassette in hand goes into an open, empty channel. */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // An unaccepted stack, or a position without the channel entity, hands the click to the
        // game's default handling.
        if (!ReactorChannelBlockEntity.accepts(stack)
                || !(level.getBlockEntity(pos) instanceof ReactorChannelBlockEntity be)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // The handler refuses a covered or occupied channel and takes a single item.
        if (be.handler().insertItem(0, stack, true).getCount() == stack.getCount()) {
            return ItemInteractionResult.CONSUME;
        }
        // Only the server inserts for real. It takes one item from the hand unless the player is
        // in creative (instabuild) and plays the sound with a null player, so the clicking player
        // hears it as well.
        if (!level.isClientSide) {
            be.handler().insertItem(0, stack, false);
            if (!player.getAbilities().instabuild) stack.shrink(1);
            level.playSound(null, pos, SoundEvents.METAL_PLACE, SoundSource.BLOCKS, 0.8f, 0.8f);
        }
        // SUCCESS on the client swings the arm; the server answers CONSUME.
        return level.isClientSide ? ItemInteractionResult.SUCCESS : ItemInteractionResult.CONSUME;
    }

    /** An empty hand lifts whatever the open channel holds. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // A covered channel, a missing entity or an empty channel passes the click on without
        // change.
        if (state.getValue(COVERED) || !(level.getBlockEntity(pos) instanceof ReactorChannelBlockEntity be)
                || be.content().isEmpty()) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide) {
            // The player receives a copy, taken before the entity's slot is cleared, rather than
            // the stack object the entity held.
            ItemStack out = be.content().copy();
            be.setContent(ItemStack.EMPTY);
            // If the inventory has no room, placeItemBackInInventory drops the item at the player
            // instead.
            player.getInventory().placeItemBackInInventory(out);
            level.playSound(null, pos, SoundEvents.IRON_TRAPDOOR_OPEN, SoundSource.BLOCKS, 0.8f, 0.8f);
        }
        // sidedSuccess gives SUCCESS on the client and CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // CONTENT and COVERED changes keep the block; only a real removal drops the item.
        if (!state.is(newState.getBlock()) && !level.isClientSide
                && level.getBlockEntity(pos) instanceof ReactorChannelBlockEntity be) {
            // The drop has to come before super.onRemove, because the block entity is removed
            // there.
            be.dropContents(level, pos);
        }
        super.onRemove(state, level, pos, newState, moved);
    }
}
