/*
 * Declares a block whose hitbox is the union of the boxes in StatueLegacyShape.BOXES, built once
 * when the class loads. The same shape serves every state. The block entity is created for each
 * placed block and carries no data here.
 */
package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.entity.StatueLegacyBlockEntity;

/**
 * Статуя-наследие. The block entity holds nothing; it is there so that StatueLegacyRenderer draws
 * the statue, so the block keeps the invisible render shape of an entity block. The hitbox comes
 * from {@link StatueLegacyShape#BOXES}.
 */
public class StatueLegacyBlock extends BaseEntityBlock {
    public static final MapCodec<StatueLegacyBlock> CODEC = simpleCodec(StatueLegacyBlock::new);

    /**
     * Built once and shared, so the box union is never recomputed per call.
     */
    private static final VoxelShape SHAPE = shape();

    public StatueLegacyBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    private static VoxelShape shape() {
        VoxelShape shape = Shapes.empty();
        // Each row gives six numbers in Block.box order, minX, minY, minZ, maxX, maxY, maxZ, in
        // sixteenths of a block. optimize then merges the union into fewer boxes.
        for (double[] b : StatueLegacyShape.BOXES) {
            shape = Shapes.or(shape, Block.box(b[0], b[1], b[2], b[3], b[4], b[5]));
        }
        return shape.optimize();
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // One shape for every state. Because the default collision shape reuses getShape, the
        // statue's outline and collision match.
        return SHAPE;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new StatueLegacyBlockEntity(pos, state);
    }
}
