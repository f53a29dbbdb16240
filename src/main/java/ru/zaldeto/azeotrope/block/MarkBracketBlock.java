/*
 * Defines a waterloggable bracket with four horizontal facings. Placement takes the facing from
 * the clicked face or from the player's look, and the hit shape comes from a per-facing array.
 * Structure rotation and mirroring turn the facing. Water is handled by the shared Waterlog
 * helpers, and neighbour changes never alter or remove the bracket.
 */
package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Кронштейн под щитом знака: a short arm that holds the cabinet off its post.
 * FACING points at the post; waterloggable like the other mark fixtures.
 */
public class MarkBracketBlock extends Block implements SimpleWaterloggedBlock {
    public static final MapCodec<MarkBracketBlock> CODEC = simpleCodec(MarkBracketBlock::new);

    /** Toward the post the bracket is fixed to. */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    /** The arm, north-based: from the post at z 0 out under the cabinet above. */
    private static final VoxelShape[] SHAPES = TurnedShape.byFacing(new double[]{5, 8, 0, 11, 16, 12});

    public MarkBracketBlock(BlockBehaviour.Properties props) {
        super(props);
        // FACING and WATERLOGGED must both be added in createBlockStateDefinition, or setting them
        // here throws.
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(Waterlog.WATERLOGGED, false));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, Waterlog.WATERLOGGED);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // The index is FACING's 2D data value (south 0, west 1, north 2, east 3), so
        // TurnedShape.byFacing must order its shapes the same way.
        return SHAPES[state.getValue(FACING).get2DDataValue()];
    }

    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Clicking the side of a post fixes the bracket to it; otherwise it points the way the player looks.
        Direction face = context.getClickedFace();
        // For example, clicking the east face of a post gives face EAST, so the bracket sits east
        // of the post and faces WEST back at it. Clicking a top or bottom face falls back to the
        // horizontal direction the player is looking.
        Direction facing = face.getAxis().isHorizontal() ? face.getOpposite() : context.getHorizontalDirection();
        return Waterlog.placed(defaultBlockState().setValue(FACING, facing), context);
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // Turns the facing for structure rotation; for example, CLOCKWISE_90 takes NORTH to EAST.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // Mirror.getRotation finds the rotation that maps this facing onto its mirror image, and
        // rotate applies it. Under FRONT_BACK an EAST bracket gets CLOCKWISE_180 and ends up WEST,
        // while a NORTH bracket gets NONE.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    // ---- Waterlog ------------------------------------------------------------------------------

    @Override
    protected FluidState getFluidState(BlockState state) {
        // The fluid is derived from the block state alone through Waterlog.fluid.
        return Waterlog.fluid(state);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction dir, BlockState neighbour,
                                     LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        Waterlog.tickWater(state, level, pos);
        // The state comes back unchanged, so losing the post or any other neighbour never breaks
        // or reshapes the bracket.
        return state;
    }
}
