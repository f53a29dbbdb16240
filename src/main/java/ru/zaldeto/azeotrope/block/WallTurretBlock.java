/*
 * Extends the turret hatch with a horizontal FACING property that sets which side its turret comes
 * out of. FACING is added on top of the parent's state properties and read by exitDirection. It is
 * set at placement and kept in step by rotate and mirror.
 */
package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

import org.jetbrains.annotations.Nullable;

/**
 * The wall hatch: a turret hatch set into a wall, whose turret comes out sideways
 * on the FACING side instead of down.
 */
public class WallTurretBlock extends TurretHatchBlock {
    public static final MapCodec<WallTurretBlock> CODEC = simpleCodec(WallTurretBlock::new);

    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public WallTurretBlock(BlockBehaviour.Properties props) {
        super(props);
        // defaultBlockState() already carries the parent's defaults, so only FACING is set on top
        // of them; starting from stateDefinition.any() would not keep those defaults.
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Calling super first keeps the hatch's own properties in the state definition; FACING is
        // then added alongside them.
        super.createBlockStateDefinition(builder);
        builder.add(FACING);
    }

    @Override
    protected Direction exitDirection(BlockState state) {
        // Returns the stored facing, e.g. a hatch facing EAST sends its turret out on the east
        // side.
        return state.getValue(FACING);
    }

    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The turret comes out toward the room the player placed it from.
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }
}
