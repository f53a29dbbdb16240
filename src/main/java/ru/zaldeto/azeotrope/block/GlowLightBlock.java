package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import ru.zaldeto.azeotrope.item.GlowColour;
import ru.zaldeto.azeotrope.registry.AzBlocks;

/**
 * Свет химсвета: an invisible, shapeless light source that a thrown glow stick
 * keeps at its position while it fades (15, 13, 10, 6), and clears when it goes.
 * It can stand in water without displacing it.
 */
public class GlowLightBlock extends Block implements SimpleWaterloggedBlock {
    public static final MapCodec<GlowLightBlock> CODEC = simpleCodec(GlowLightBlock::new);

    /** The light level the stick asks for. */
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 15);
    public static final BooleanProperty WATERLOGGED = Waterlog.WATERLOGGED;
    public static final EnumProperty<GlowColour> COLOUR = EnumProperty.create("colour", GlowColour.class);

    public GlowLightBlock(BlockBehaviour.Properties props) {
        super(props);
        // A fresh light is at full brightness, dry and green until the stick sets its own values.
        registerDefaultState(stateDefinition.any()
                .setValue(LEVEL, 15)
                .setValue(WATERLOGGED, false)
                .setValue(COLOUR, GlowColour.GREEN));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LEVEL, WATERLOGGED, COLOUR);
    }

    /** The block's light emission: its LEVEL. */
    public static int lightOf(BlockState state) {
        // Read as is, so LEVEL 0 gives a light block that emits nothing.
        return state.getValue(LEVEL);
    }

    /** Whether a glow light may go at pos: into air, still water, or an existing glow light. */
    public static boolean fits(Level level, BlockPos pos) {
        BlockState there = level.getBlockState(pos);
        // && binds before ||, so the source test applies only to water; flowing water is refused,
        // since clear() can give back only a source block.
        return there.isAir()
                || there.is(AzBlocks.GLOW_LIGHT.get())
                || there.is(Blocks.WATER) && there.getFluidState().isSource();
    }

    /** Removes the glow light at pos, giving back the water it stood in. */
    public static void clear(Level level, BlockPos pos) {
        BlockState there = level.getBlockState(pos);
        // Anything else now standing there is left alone.
        if (!there.is(AzBlocks.GLOW_LIGHT.get())) return;
        // UPDATE_ALL tells neighbours and clients, so the light goes out and the water flows
        // again.
        level.setBlock(pos, there.getValue(WATERLOGGED) ? Blocks.WATER.defaultBlockState() : Blocks.AIR.defaultBlockState(),
                Block.UPDATE_ALL);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // No shape at all: it can't be hit, targeted or collided with.
        return Shapes.empty();
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // Nothing is drawn; the block exists only for its light.
        return RenderShape.INVISIBLE;
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        // A waterlogged light reports water, so it stays water to swimming, buckets and flow.
        return Waterlog.fluid(state);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction dir, BlockState neighbour,
                                     LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        // Keeps the water around it ticking; neighbours never change the state itself.
        Waterlog.tickWater(state, level, pos);
        return state;
    }
}
