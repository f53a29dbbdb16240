// Stand-in for Minecraft's TransparentBlock: a see-through full block (glass).
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

public class TransparentBlock extends Block {
    public static final MapCodec<TransparentBlock> CODEC = simpleCodec(TransparentBlock::new);

    public TransparentBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends TransparentBlock> codec() {
        return CODEC;
    }
}
