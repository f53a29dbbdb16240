// Stand-in for Minecraft's FluidState: a fluid, its amount (0..8) and whether it is a source.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    private final Fluid type;
    private final int amount;
    private final boolean source;

    FluidState(Fluid type, int amount, boolean source) {
        this.type = type;
        this.amount = amount;
        this.source = source;
    }

    public Fluid getType() {
        return type;
    }

    public boolean isEmpty() {
        return type.isEmpty();
    }

    public boolean isSource() {
        return source;
    }

    public boolean isSourceOfType(Fluid fluid) {
        return source && type == fluid;
    }

    public boolean is(Fluid fluid) {
        return type == fluid;
    }

    public boolean is(TagKey<Fluid> tag) {
        return type.is(tag);
    }

    /** Height of the surface in the block: full when the same fluid lies above, else amount / 9. */
    public float getHeight(BlockGetter level, BlockPos pos) {
        if (!isEmpty() && type.isSame(level.getFluidState(pos.above()).getType())) return 1.0f;
        return amount / 9.0f;
    }

    public BlockState createLegacyBlock() {
        return type.createLegacyBlock(this);
    }

    @Override
    public String toString() {
        return type + "{amount=" + amount + (source ? ",source" : "") + "}";
    }
}
