/*
 * Electrolyzer block. A server-only ticker drives its block entity, a click opens that entity's
 * menu on the server, and its ACTIVE state flag starts false. When the block itself is replaced on
 * the server, it walks every slot of the entity's output item handler and spills each stack at the
 * block's position. Only the output handler is emptied here; nothing else the entity holds is
 * dropped.
 */
package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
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
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.entity.ElectrolyzerBlockEntity;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;

/**
 * The electrolyzer. {@link #ACTIVE} is set by the block entity while it splits its feed.
 * Breaking it spills the solid residue from its output slots; the fluids are lost.
 */
public class ElectrolyzerBlock extends BaseEntityBlock {
    /**
     * The constructor takes only the properties, so simpleCodec over it rebuilds this block.
     */
    public static final MapCodec<ElectrolyzerBlock> CODEC = simpleCodec(ElectrolyzerBlock::new);

    /**
     * This is the mod's own property, stored as "active" rather than reusing a vanilla flag.
     */
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    public ElectrolyzerBlock(BlockBehaviour.Properties props) {
        super(props);
        // A new electrolyzer starts idle.
        registerDefaultState(stateDefinition.any().setValue(ACTIVE, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // ACTIVE must be registered here before any setValue on it, including the default state.
        builder.add(ACTIVE);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock renders as INVISIBLE by default; MODEL makes the block visible.
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ElectrolyzerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // All the work runs on the server; the client gets no ticker.
        if (level.isClientSide) return null;
        // createTickerHelper returns null for any type other than ELECTROLYZER.
        return createTickerHelper(type, AzBlockEntities.ELECTROLYZER.get(),
                (lvl, p, st, be) -> ElectrolyzerBlockEntity.serverTick(lvl, p, st, be));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client answers at once so the arm swings; the server opens the menu.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        // The menu's client side reads this position back to find the block entity.
        if (level.getBlockEntity(pos) instanceof ElectrolyzerBlockEntity be) {
            player.openMenu(be, pos);
        }
        // The result is CONSUME even when no electrolyzer entity is at pos.
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Contents spill only when the block itself goes, not when ACTIVE flips.
        if (!state.is(newState.getBlock()) && !level.isClientSide
                && level.getBlockEntity(pos) instanceof ElectrolyzerBlockEntity be) {
            // Only the output handler is read here.
            IItemHandler output = be.output();
            // The loop goes slot by slot up to getSlots(), so a handler with no slots drops
            // nothing. Empty stacks are passed too, and Containers.dropItemStack spawns nothing
            // for them.
            for (int i = 0; i < output.getSlots(); i++) {
                // dropItemStack splits the stack into item entities of small random counts until
                // it runs out, placing them inside this block's space.
                Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), output.getStackInSlot(i));
            }
        }
        super.onRemove(state, level, pos, newState, moved);
    }
}
