package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Ящик со стеклянными стенками: the crate whose contents the glass-crate renderer
 * shows through its walls. Otherwise a plain storage block.
 */
public class GlassCrateBlock extends StorageBlock {
    /**
     * Held per block, not static, because each crate is built with its own layout and block entity
     * factory.
     */
    private final MapCodec<GlassCrateBlock> codec;

    public GlassCrateBlock(boolean horizontal, BiFunction<BlockPos, BlockState, BlockEntity> factory,
                           BlockBehaviour.Properties props) {
        super(horizontal, factory, props);
        // Rebuilds the glass crate itself, not a plain StorageBlock.
        this.codec = simpleCodec(p -> new GlassCrateBlock(horizontal, factory, p));
    }

    @Override
    protected MapCodec<? extends StorageBlock> codec() {
        // Returns this block's own codec, so a decoded crate keeps its layout and factory.
        return codec;
    }
}
