// Stand-in for Minecraft's SlabBlock: a half block (bottom or top half is not modelled).
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

public class SlabBlock extends Block {
    public static final MapCodec<SlabBlock> CODEC = simpleCodec(SlabBlock::new);

    public SlabBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends SlabBlock> codec() {
        return CODEC;
    }
}
