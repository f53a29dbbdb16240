/*
 * A storage barrel that stands up or lies on its side. The parent's FACING sets the barrel's axis,
 * and FRONT separately records the horizontal side that faced the player. A static block builds
 * one stepped, roughly round hitbox per axis from BANDS. getShape then looks it up by FACING's
 * axis. rotate and mirror keep FACING and FRONT in step.
 */
package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SteelBarrelBlock extends StorageBlock {
    /**
     * Limited to horizontal directions, so FRONT stays valid even when FACING is UP.
     */
    public static final DirectionProperty FRONT = DirectionProperty.create("front", Direction.Plane.HORIZONTAL);

    /**
     * Ступени профиля бочки: {начало, конец поперёк оси, начало, конец второй поперечной координаты}.
     * Хитбокс — объединение всех ступеней вдоль оси бочки.
     */
    public static final int[][] BANDS = {
            {0, 1, 6, 10},
            {1, 2, 4, 12},
            {2, 4, 2, 14},
            {4, 6, 1, 15},
            {6, 10, 0, 16},
            {10, 12, 1, 15},
            {12, 14, 2, 14},
            {14, 15, 4, 12},
            {15, 16, 6, 10}
    };

    /**
     * Filled once, for all three axes, in the static block below. shapeAlong never returns null.
     */
    private static final Map<Direction.Axis, VoxelShape> SHAPES = new EnumMap<>(Direction.Axis.class);

    static {
        for (Direction.Axis axis : Direction.Axis.values()) {
            VoxelShape shape = Shapes.empty();
            for (int[] b : BANDS) {
                shape = Shapes.or(shape, switch (axis) {
                    // For the Y axis, b[0..1] is the Z range, b[2..3] is the X range, and height
                    // runs full 0–16. For example {6, 10, 0, 16} gives box(0, 0, 6, 16, 16, 10),
                    // the widest middle step.
                    case Y -> box(b[2], 0, b[0], b[3], 16, b[1]);
                    case X -> box(0, b[2], b[0], 16, b[3], b[1]);
                    case Z -> box(b[2], b[0], 0, b[3], b[1], 16);
                });
            }
            // optimize merges the nine overlapping boxes into a simpler shape.
            SHAPES.put(axis, shape.optimize());
        }
    }

    private final MapCodec<SteelBarrelBlock> codec;

    public SteelBarrelBlock(BiFunction<BlockPos, BlockState, BlockEntity> factory, BlockBehaviour.Properties props) {
        super(false, factory, props);
        // The codec captures the same factory, so a decoded block builds the same block entities.
        this.codec = simpleCodec((p) -> new SteelBarrelBlock(factory, p));
        this.registerDefaultState(defaultBlockState().setValue(FRONT, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends StorageBlock> codec() {
        return codec;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(FRONT);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Горизонтальный взгляд кладёт бочку на бок навстречу игроку, иначе она стоит (UP);
        // FRONT — лицом к игроку.
        Direction look = context.getNearestLookingDirection();
        // For example, looking east gives WEST, and the barrel lies across the player's view.
        // Looking mostly up or down stands it upright.
        Direction facing = look.getAxis().isHorizontal() ? look.getOpposite() : Direction.UP;
        return defaultBlockState()
                .setValue(FACING, facing)
                .setValue(FRONT, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // After the parent's rotation, FRONT is rotated in the same way.
        return super.rotate(state, rotation).setValue(FRONT, rotation.rotate(state.getValue(FRONT)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // Both directions are mirrored directly. UP and DOWN are unchanged by a mirror.
        return state.setValue(FACING, mirror.mirror(state.getValue(FACING)))
                .setValue(FRONT, mirror.mirror(state.getValue(FRONT)));
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The shape depends only on the axis, so opposite facings share one shape.
        return shapeAlong(state.getValue(FACING).getAxis());
    }

    static VoxelShape shapeAlong(Direction.Axis axis) {
        return SHAPES.get(axis);
    }
}
