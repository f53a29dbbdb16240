package ru.zaldeto.azeotrope.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/**
 * Общая водяная логика для блоков, которые можно затопить: the property, the state on
 * placement, the fluid the block reports and the water tick after a neighbour change.
 */
public final class Waterlog {
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    /** Water spreads every 5 ticks. */
    private static final int WATER_DELAY = 5;

    /** The given state, wet when it is placed into a water source. */
    public static BlockState placed(BlockState state, BlockPlaceContext context) {
        FluidState there = context.getLevel().getFluidState(context.getClickedPos());
        // Only a water source makes the block wet; flowing water or any other fluid leaves it dry.
        return state.setValue(WATERLOGGED, there.isSourceOfType(Fluids.WATER));
    }

    /** Still water while waterlogged, otherwise no fluid. */
    public static FluidState fluid(BlockState state) {
        return state.getValue(WATERLOGGED) ? Fluids.WATER.defaultFluidState() : Fluids.EMPTY.defaultFluidState();
    }

    /** A wet block lets its water flow on to the neighbours that changed. */
    public static void tickWater(BlockState state, LevelAccessor level, BlockPos pos) {
        if (state.getValue(WATERLOGGED)) {
            // A dry block schedules nothing. A wet one queues its own water so it can spread into
            // the neighbour that changed.
            level.scheduleTick(pos, Fluids.WATER, WATER_DELAY);
        }
    }

    /**
     * The class holds static helpers only and is never instantiated.
     */
    private Waterlog() {
    }
}
