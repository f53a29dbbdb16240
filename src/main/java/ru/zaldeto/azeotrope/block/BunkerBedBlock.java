/*
 * Behaves as a vanilla gray bed, but is drawn from its block model, creates no block entity, and
 * swaps the bed's usual outline for head and foot shapes chosen by facing. The shapes are built
 * once as arrays when the class loads, and getShape only indexes into them.
 */
package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Vanilla bed behaviour, but rendered as a block model instead of the bed block entity.
 */
public class BunkerBedBlock extends BedBlock {

    public static final MapCodec<BunkerBedBlock> CODEC = simpleCodec(BunkerBedBlock::new);

    // Indexed by the FACING direction's 2D data value.
    private static final VoxelShape[] HEAD = TurnedShape.byFacing(
            new double[]{0, 0, 0, 16, 15, 2},
            new double[]{0, 4, 2, 16, 9, 16},
            new double[]{2, 9, 3, 14, 11, 7});
    private static final VoxelShape[] FOOT = TurnedShape.byFacing(
            new double[]{0, 4, 0, 16, 9, 14},
            new double[]{0, 0, 14, 16, 12, 16});

    public BunkerBedBlock(BlockBehaviour.Properties props) {
        super(DyeColor.GRAY, props);
    }

    @Override
    public MapCodec<BedBlock> codec() {
        // Generics are invariant, so MapCodec<BunkerBedBlock> cannot be cast straight to
        // MapCodec<BedBlock>; going through the wildcard lets the unchecked cast compile.
        return (MapCodec<BedBlock>) (MapCodec<?>) CODEC;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // MODEL makes the game draw this block from its block-model files.
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Returning null leaves both bed parts without a block entity; nothing needs one, because
        // rendering comes from the model.
        return null;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        int f = state.getValue(FACING).get2DDataValue();
        // The facing's 2D data value runs 0 to 3, so it always falls inside both four-entry
        // arrays.
        return state.getValue(PART) == BedPart.HEAD ? HEAD[f] : FOOT[f];
    }
}
