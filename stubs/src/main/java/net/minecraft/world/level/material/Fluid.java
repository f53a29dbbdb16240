// Stand-in for Minecraft's Fluid: only the members that azeotrope calls.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidType;

public abstract class Fluid {
    private FluidState defaultState;
    private FluidType ownType;

    protected Fluid() {
    }

    /** The full (amount 8) state of this fluid; a source state when this fluid is a source form. */
    public FluidState defaultFluidState() {
        if (defaultState == null) {
            defaultState = new FluidState(this, isEmpty() ? 0 : 8, !isEmpty() && isSourceForm());
        }
        return defaultState;
    }

    /** Whether this fluid is the still (source) form of its kind. */
    protected boolean isSourceForm() {
        return true;
    }

    protected boolean isEmpty() {
        return false;
    }

    public boolean isSame(Fluid other) {
        return other == this;
    }

    public boolean is(TagKey<Fluid> tag) {
        return BuiltInRegistries.FLUID.isInTag(tag, this);
    }

    /**
     * Minecraft leaves this abstract; here a fluid with no override gives air.
     */
    public Item getBucket() {
        return Items.AIR;
    }

    /** The block that stands for this fluid in the world; air when it has none. */
    protected BlockState createLegacyBlock(FluidState state) {
        return Blocks.AIR.defaultBlockState();
    }

    /** NeoForge's physical facts of the fluid; a plain default type unless a subclass names one. */
    public FluidType getFluidType() {
        if (ownType == null) ownType = new FluidType(FluidType.Properties.create());
        return ownType;
    }

    @Override
    public String toString() {
        Object id = BuiltInRegistries.FLUID.getKey(this);
        return "Fluid{" + (id == null ? getClass().getSimpleName() : id) + "}";
    }
}
