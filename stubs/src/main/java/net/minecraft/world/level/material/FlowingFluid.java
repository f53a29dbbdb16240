// Stand-in for Minecraft's FlowingFluid: a fluid with a still (source) and a flowing form.
package net.minecraft.world.level.material;

public abstract class FlowingFluid extends Fluid {

    public abstract Fluid getFlowing();

    public abstract Fluid getSource();

    /** A flowing state of this fluid's kind with the given amount (1..8). */
    public FluidState getFlowing(int amount, boolean falling) {
        // falling is ignored here; Minecraft keeps it as a state property.
        return new FluidState(getFlowing(), amount, false);
    }

    @Override
    protected boolean isSourceForm() {
        return getSource() == this;
    }

    @Override
    public boolean isSame(Fluid other) {
        return other == getSource() || other == getFlowing();
    }
}
