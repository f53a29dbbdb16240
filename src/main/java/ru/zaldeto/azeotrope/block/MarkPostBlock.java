/*
 * Defines a slim, waterloggable post block whose only other state is a paint colour, either BLACK
 * or YELLOW. Placement starts from the default state, with BLACK paint and no water, and hands it
 * to the shared Waterlog helper. The fluid state and neighbour updates go through the same helper.
 */
package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * The marking post. Two paints, one shape: a thin, waterloggable pole rather
 * than a full cube.
 */
public class MarkPostBlock extends Block implements SimpleWaterloggedBlock {

    public static final MapCodec<MarkPostBlock> CODEC = simpleCodec(MarkPostBlock::new);

    /**
     * getSerializedName supplies the lowercase value stored in the block state, "black" or
     * "yellow".
     */
    public enum Paint implements StringRepresentable {
        BLACK("black"),
        YELLOW("yellow");

        private final String id;

        Paint(String id) { this.id = id; }

        @Override
        public String getSerializedName() { return id; }
    }

    /**
     * The property's values are the two Paint constants, so the block has two paints for each
     * waterlogged value.
     */
    public static final EnumProperty<Paint> PAINT = EnumProperty.create("paint", Paint.class);

    /** A post, not a wall: x/z 5-11. */
    private static final VoxelShape SHAPE = Block.box(5.0, 0.0, 5.0, 11.0, 16.0, 11.0);

    public MarkPostBlock(BlockBehaviour.Properties props) {
        super(props);
        // WATERLOGGED starts false, and both properties must also be listed in
        // createBlockStateDefinition.
        registerDefaultState(stateDefinition.any()
                .setValue(PAINT, Paint.BLACK)
                .setValue(Waterlog.WATERLOGGED, false));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(PAINT, Waterlog.WATERLOGGED);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // A single shape serves every state, because paint and water do not change the outline.
        return SHAPE;
    }

    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return Waterlog.placed(defaultBlockState(), context);
    }

    // ---- Waterlog ------------------------------------------------------------------------------

    @Override
    protected FluidState getFluidState(BlockState state) {
        return Waterlog.fluid(state);
    }

    @Override
    protected BlockState updateShape(
            BlockState state, Direction dir,
            BlockState neighbour,
            LevelAccessor level, BlockPos pos,
            BlockPos neighbourPos) {
        // The state is returned unchanged because the post never reacts to its neighbours; only
        // water scheduling happens here.
        Waterlog.tickWater(state, level, pos);
        return state;
    }
}
