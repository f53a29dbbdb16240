// Stand-in for NeoForge's FluidBucketWrapper: only the members that azeotrope calls.
package net.neoforged.neoforge.fluids.capability.wrappers;

import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;

// A bucket item as a one-tank fluid handler holding exactly 1000 mB or nothing: filling swaps the empty
// container for the fluid's bucket, draining swaps it for an empty bucket.
public class FluidBucketWrapper implements IFluidHandlerItem {
    private static final int BUCKET_VOLUME = 1000;

    protected ItemStack container;

    public FluidBucketWrapper(ItemStack container) {
        this.container = container;
    }

    @Override
    public ItemStack getContainer() {
        return container;
    }

    public FluidStack getFluid() {
        // A milk bucket reads as empty here; NeoForge's wrapper reports milk when the milk fluid
        // is enabled.
        if (container.getItem() instanceof BucketItem bucket && bucket.content != Fluids.EMPTY) {
            return new FluidStack(bucket.content, BUCKET_VOLUME);
        }
        return FluidStack.EMPTY;
    }

    protected void setFluid(FluidStack stack) {
        if (stack.isEmpty()) {
            container = new ItemStack(Items.BUCKET);
        } else {
            container = new ItemStack(stack.getFluid().getBucket());
        }
    }

    @Override
    public int getTanks() {
        return 1;
    }

    @Override
    public FluidStack getFluidInTank(int tank) {
        return getFluid();
    }

    @Override
    public int getTankCapacity(int tank) {
        return BUCKET_VOLUME;
    }

    @Override
    public boolean isFluidValid(int tank, FluidStack stack) {
        return true;
    }

    @Override
    public int fill(FluidStack resource, FluidAction action) {
        // Only an empty bucket-like container takes a whole bucket of a fluid that has a bucket item.
        if (container.getCount() != 1 || resource.getAmount() < BUCKET_VOLUME || !getFluid().isEmpty()
                || resource.getFluid().getBucket() == Items.AIR) {
            return 0;
        }
        if (action.execute()) {
            setFluid(resource);
        }
        return BUCKET_VOLUME;
    }

    @Override
    public FluidStack drain(FluidStack resource, FluidAction action) {
        FluidStack inside = getFluid();
        if (container.getCount() != 1 || resource.getAmount() < BUCKET_VOLUME
                || inside.isEmpty() || !FluidStack.isSameFluidSameComponents(inside, resource)) {
            return FluidStack.EMPTY;
        }
        if (action.execute()) {
            setFluid(FluidStack.EMPTY);
        }
        return inside;
    }

    @Override
    public FluidStack drain(int maxDrain, FluidAction action) {
        FluidStack inside = getFluid();
        if (container.getCount() != 1 || maxDrain < BUCKET_VOLUME || inside.isEmpty()) {
            return FluidStack.EMPTY;
        }
        if (action.execute()) {
            setFluid(FluidStack.EMPTY);
        }
        return inside;
    }
}
