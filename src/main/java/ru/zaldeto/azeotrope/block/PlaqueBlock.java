package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.entity.PlaqueBlockEntity;

/**
 * Табличка НПО: a metal plate on a wall, {@code width} × {@code height} blocks,
 * drawn whole by the plaque renderer from this one block. The plate is centred
 * across the block and grows upward from it.
 */
public class PlaqueBlock extends BaseEntityBlock {
    /** The way the plate's face looks; the wall lies behind. */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    /** The 1 px plate against the wall, for this block's own cell. */
    private static final VoxelShape[] SHAPES = TurnedShape.byFacing(new double[]{0, 0, 15, 16, 16, 16});

    private final int width;
    private final int height;
    private final String texture;
    private final MapCodec<PlaqueBlock> codec;

    public PlaqueBlock(BlockBehaviour.Properties props, int width, int height, String texture) {
        super(props);
        this.width = width;
        this.height = height;
        this.texture = texture;
        // simpleCodec passes only the properties, so each plaque builds its own codec that carries
        // its width, height and texture.
        this.codec = simpleCodec(p -> new PlaqueBlock(p, width, height, texture));
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    /** Width in blocks. */
    public int width() {
        return width;
    }

    /** Height in blocks. */
    public int height() {
        return height;
    }

    /** The plate's first column, in blocks to the right of this one (negative: to the left). */
    public int firstColumn() {
        // The plate is centred, with an even width leaning right. Width 3 gives -1 (columns -1 to
        // 1), width 4 gives -1 (columns -1 to 2), and width 1 gives 0.
        return -((width - 1) / 2);
    }

    /** The plate's bottom row, in blocks above this one: it starts at the block itself. */
    public int firstRow() {
        return 0;
    }

    /** The face texture, {@code textures/entity/<texture>.png}. */
    public String texture() {
        return texture;
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return codec;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // Hung on the clicked wall; a click on a floor or ceiling turns it toward the player.
        Direction face = ctx.getClickedFace();
        // A wall click keeps the clicked face, so the plate faces out from that wall. A floor or
        // ceiling click turns it opposite the player's heading, toward the player.
        Direction facing = face.getAxis().isHorizontal() ? face : ctx.getHorizontalDirection().getOpposite();
        return defaultBlockState().setValue(FACING, facing);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // The shape covers only this block's cell, not the whole plate the renderer draws.
        return SHAPES[state.getValue(FACING).get2DDataValue()];
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // FACING is the only property that turns with the structure.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // A mirror is applied as the rotation it amounts to for the current facing.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    // The render shape stays invisible: the renderer draws the face, edges and back.

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The renderer draws the whole plate from this one block entity.
        return new PlaqueBlockEntity(pos, state);
    }
}
