/*
 * Defines the thermocouple as a block-entity block with a LIT property, a server-only ticker and a
 * click that opens a menu. The block holds no logic of its own: ThermocoupleBlockEntity.serverTick
 * does the work each server tick. useWithoutItem sends the player to that same entity, which
 * serves as the menu provider.
 */
package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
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
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.entity.ThermocoupleBlockEntity;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;

/**
 * The thermocouple: makes energy from the difference between a hot and a cold fluid. {@link #LIT}
 * is set by the block entity while it generates.
 */
public class ThermocoupleBlock extends BaseEntityBlock {
    public static final MapCodec<ThermocoupleBlock> CODEC = simpleCodec(ThermocoupleBlock::new);

    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    public ThermocoupleBlock(BlockBehaviour.Properties props) {
        super(props);
        // LIT starts false, so a newly placed thermocouple shows unlit until its block entity
        // changes the state.
        registerDefaultState(stateDefinition.any().setValue(LIT, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LIT);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ThermocoupleBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // All the work runs on the server; the client gets no ticker.
        if (level.isClientSide) return null;
        // createTickerHelper yields a ticker only when the requested type matches the registered
        // THERMOCOUPLE type; for any other type this returns null.
        return createTickerHelper(type, AzBlockEntities.THERMOCOUPLE.get(),
                (lvl, p, st, be) -> ThermocoupleBlockEntity.serverTick(lvl, p, st, be));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // On the client the click reports success at once; only the server goes on to look up the
        // block entity and open the menu.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        // The menu's client side reads this position back to find the block entity.
        if (level.getBlockEntity(pos) instanceof ThermocoupleBlockEntity be) {
            player.openMenu(be, pos);
        }
        // CONSUME is returned even when no ThermocoupleBlockEntity is found at pos, so the click
        // ends here either way.
        return InteractionResult.CONSUME;
    }

}
