// Stand-in for Minecraft's BaseFireBlock: fire, which has no collision and burns what stands in it.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

/**
 * Nothing here sets entities alight, unlike Minecraft's fire, which burns what stands in it.
 */
public abstract class BaseFireBlock extends Block {
    protected final float fireDamage;

    protected BaseFireBlock(Properties properties, float fireDamage) {
        super(properties);
        this.fireDamage = fireDamage;
    }

    @Override
    protected abstract MapCodec<? extends BaseFireBlock> codec();
}
