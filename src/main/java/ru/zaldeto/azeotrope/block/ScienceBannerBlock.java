/*
 * A poster block that sits on a wall face or hangs under a ceiling. Its look comes from its block
 * entity. Placement picks HANGING and FACING from the clicked face. A shared support() gives the
 * side the poster leans on, and both canSurvive and updateShape use it. getShape returns a thin
 * slab chosen from the two properties. rotate and mirror change only FACING.
 */
package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.entity.ScienceBannerBlockEntity;

/**
 * Научный плакат: вешается на стену или под потолок, рисуется блочной сущностью.
 */
public class ScienceBannerBlock extends BaseEntityBlock {
    public static final MapCodec<ScienceBannerBlock> CODEC = simpleCodec(ScienceBannerBlock::new);

    /**
     * Wall posters face away from the wall they sit on. A hanging poster's facing only picks the
     * hitbox axis.
     */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty HANGING = BlockStateProperties.HANGING;

    /** Размер полотна. */
    public static final int WIDTH = 4;
    public static final int HEIGHT = 8;

    /**
     * Wall hitboxes are a 2-pixel slab in the top quarter (y 12–16), pressed against the support
     * side. For NORTH that is z 14–16, the south edge.
     */
    private static final VoxelShape WALL_NORTH = Block.box(0, 12, 14, 16, 16, 16);
    private static final VoxelShape WALL_SOUTH = Block.box(0, 12, 0, 16, 16, 2);
    private static final VoxelShape WALL_WEST = Block.box(14, 12, 0, 16, 16, 16);
    private static final VoxelShape WALL_EAST = Block.box(0, 12, 0, 2, 16, 16);
    /**
     * Hanging hitboxes are a 4-pixel-thick slab, centred in the block and reaching from y 11 to
     * the ceiling.
     */
    private static final VoxelShape HANG_NS = Block.box(0, 11, 6, 16, 16, 10);
    private static final VoxelShape HANG_EW = Block.box(6, 11, 0, 10, 16, 16);

    public ScienceBannerBlock(BlockBehaviour.Properties props) {
        super(props);
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(HANGING, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, HANGING);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // The block model is not drawn. Only the block entity renderer draws the poster.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ScienceBannerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction face = context.getClickedFace();
        BlockState state;
        // Clicking a ceiling's underside gives a hanging poster turned toward the player.
        if (face == Direction.DOWN) {
            state = this.defaultBlockState().setValue(HANGING, true)
                    .setValue(FACING, context.getHorizontalDirection().getOpposite());
        } else if (face.getAxis().isHorizontal()) {
            state = this.defaultBlockState().setValue(HANGING, false).setValue(FACING, face);
        } else {
            // Clicking the top of a block cannot place a poster.
            return null;
        }
        // Returning null cancels placement when the chosen support is not sturdy.
        return canSurvive(state, context.getLevel(), context.getClickedPos()) ? state : null;
    }

    /** Сторона, на которой плакат держится: сверху при свисании, иначе в стену позади. */
    private static Direction support(BlockState state) {
        // For example, a wall poster facing EAST leans on the block to its WEST.
        return state.getValue(HANGING) ? Direction.UP : state.getValue(FACING).getOpposite();
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        Direction to = support(state);
        BlockPos at = pos.relative(to);
        // Needs the supporting block's face that points back at the poster to be sturdy.
        return level.getBlockState(at).isFaceSturdy(level, at, to.getOpposite());
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction dir, BlockState neighbour,
                                     LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        // Only a change on the support side is checked. Losing that support turns the poster into
        // air.
        if (dir == support(state) && !canSurvive(state, level, pos)) {
            return Blocks.AIR.defaultBlockState();
        }
        return super.updateShape(state, dir, neighbour, level, pos, neighbourPos);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        Direction facing = state.getValue(FACING);
        if (state.getValue(HANGING)) {
            // Facing NORTH or SOUTH gives the slab that is thin along Z. Facing EAST or WEST gives
            // the slab that is thin along X.
            return facing.getAxis() == Direction.Axis.Z ? HANG_NS : HANG_EW;
        }
        return switchWall(facing);
    }

    private static VoxelShape switchWall(Direction facing) {
        if (facing == Direction.SOUTH) return WALL_SOUTH;
        if (facing == Direction.WEST) return WALL_WEST;
        if (facing == Direction.EAST) return WALL_EAST;
        // Covers NORTH and any other value.
        return WALL_NORTH;
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // Mirroring is turned into a rotation of FACING. HANGING is never changed.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }
}
