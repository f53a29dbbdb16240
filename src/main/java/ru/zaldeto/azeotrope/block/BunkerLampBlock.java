/*
 * A switchable lamp with a single LIT state. A click on the server flips LIT through the static
 * toggle, which the pendant light also calls. The client changes nothing and only reports success;
 * the server's setBlock with UPDATE_ALL then carries the new state to clients and neighbours.
 */
package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A bunker lamp. It gives full light while {@link #LIT}; a click on it works its switch.
 */
public class BunkerLampBlock extends Block {
    public static final MapCodec<BunkerLampBlock> CODEC = simpleCodec(BunkerLampBlock::new);

    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    public BunkerLampBlock(BlockBehaviour.Properties props) {
        super(props);
        // A lamp is placed switched on.
        registerDefaultState(stateDefinition.any().setValue(LIT, true));
    }

    @Override
    protected MapCodec<BunkerLampBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LIT);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level instanceof ServerLevel) {
            toggle(level, pos, state);
        }
        // sidedSuccess gives SUCCESS on the client, so the hand swings, and CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /** Flips LIT with a switch click; shared by the pendant light. */
    static void toggle(Level level, BlockPos pos, BlockState state) {
        // The new value is the inverse of the state passed in, so callers must pass the current
        // state at pos.
        boolean on = !state.getValue(LIT);
        level.setBlock(pos, state.setValue(LIT, on), Block.UPDATE_ALL);
        // The pitch is 0.6 when switching on and 0.5 when switching off. A null player sends the
        // sound to every nearby player, the clicker included.
        level.playSound(null, pos, SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 0.3f, on ? 0.6f : 0.5f);
    }
}
