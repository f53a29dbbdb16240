package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.entity.TrayBlockEntity;
import ru.zaldeto.azeotrope.item.PhotoSheetItem;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;

/**
 * Кювета фотолаборатории. A click with a photo sheet lays it in, with a bucket or flask pours
 * the bath in or out, and with an empty hand takes the sheet back. The sheet and the liquid are
 * drawn by TrayRenderer.
 */
public class TrayBlock extends BaseEntityBlock {
    public static final MapCodec<TrayBlock> CODEC = simpleCodec(TrayBlock::new);

    // floor and walls up to the brim at 3.5 px; the bath sits inside 2..14
    private static final VoxelShape SHAPE = Block.box(1, 0, 1, 15, 3.5, 15);

    public TrayBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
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
        return new TrayBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide) return null;
        return createTickerHelper(type, AzBlockEntities.TRAY.get(),
                (lvl, p, st, be) -> TrayBlockEntity.serverTick(lvl, p, st, be));
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // Without the block entity the item click falls through to useWithoutItem.
        if (!(level.getBlockEntity(pos) instanceof TrayBlockEntity tray)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (stack.getItem() instanceof PhotoSheetItem) {
            // One sheet at a time; a full tray takes the click and nothing else.
            if (level.isClientSide) return ItemInteractionResult.SUCCESS;
            if (tray.slot().getStackInSlot(0).isEmpty()) {
                // Split takes exactly one sheet from the held stack and shrinks it by one.
                tray.slot().setStackInSlot(0, stack.split(1));
                // The sound plays only when a sheet was actually laid in.
                level.playSound(null, pos, SoundEvents.BOOK_PAGE_TURN, SoundSource.BLOCKS, 0.5f, 1.2f);
            }
            // Consumed even when the tray is full, so a second sheet is neither placed nor used
            // elsewhere.
            return ItemInteractionResult.CONSUME;
        }
        // Buckets and flasks pour a bath in (only developer and fixer fit) or take it out.
        if (!level.isClientSide && CisternBlock.pour(player, hand, tray.tank())) {
            level.playSound(null, pos, SoundEvents.BUCKET_EMPTY, SoundSource.BLOCKS, 0.6f, 1.3f);
            return ItemInteractionResult.CONSUME;
        }
        // Any other item passes on to useWithoutItem, so clicking while holding one also takes the
        // sheet back.
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (!(level.getBlockEntity(pos) instanceof TrayBlockEntity tray)) return InteractionResult.PASS;
        // Not simulated: the sheet really leaves the slot here.
        ItemStack sheet = tray.slot().extractItem(0, 1, false);
        // An empty tray gives PASS and leaves the player's click to other handling.
        if (sheet.isEmpty()) return InteractionResult.PASS;
        // A full inventory drops the sheet at the player, so it is never lost.
        if (!player.addItem(sheet)) {
            player.drop(sheet, false);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Only on the server and only when the block itself goes. The drop must come before super,
        // which removes the block entity.
        if (!state.is(newState.getBlock()) && !level.isClientSide
                && level.getBlockEntity(pos) instanceof TrayBlockEntity tray) {
            // The tray's own dropContents decides what comes out.
            tray.dropContents();
        }
        super.onRemove(state, level, pos, newState, moved);
    }
}
