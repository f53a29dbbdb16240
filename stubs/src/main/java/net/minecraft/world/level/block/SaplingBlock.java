// Stand-in for Minecraft's SaplingBlock: only the members that azeotrope calls (an instanceof check).
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

public class SaplingBlock extends BushBlock {
    public static final MapCodec<SaplingBlock> CODEC = simpleCodec(SaplingBlock::new);

    public SaplingBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends SaplingBlock> codec() {
        return CODEC;
    }
}
