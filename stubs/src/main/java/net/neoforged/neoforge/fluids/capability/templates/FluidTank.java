// Stand-in for NeoForge's FluidTank: only the members that azeotrope calls.
package net.neoforged.neoforge.fluids.capability.templates;

import java.util.function.Predicate;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

// One tank of one fluid, with a capacity and a validator.
public class FluidTank implements IFluidHandler {
    protected Predicate<FluidStack> validator;
    protected FluidStack fluid = FluidStack.EMPTY;
    protected int capacity;

    public FluidTank(int capacity) {
        this(capacity, stack -> true);
    }

    public FluidTank(int capacity, Predicate<FluidStack> validator) {
        this.capacity = capacity;
        this.validator = validator;
    }

    public FluidTank setCapacity(int capacity) {
        this.capacity = capacity;
        return this;
    }

    public boolean isFluidValid(FluidStack stack) {
        return validator.test(stack);
    }

    public int getCapacity() {
        return capacity;
    }

    public FluidStack getFluid() {
        return fluid;
    }

    public int getFluidAmount() {
        return fluid.getAmount();
    }

    public int getSpace() {
        return Math.max(0, capacity - fluid.getAmount());
    }

    public boolean isEmpty() {
        return fluid.isEmpty();
    }

    public void setFluid(FluidStack stack) {
        this.fluid = stack;
    }

    // NBT: {"Fluid": {"id": "...", "amount": n}} when not empty.
    public FluidTank readFromNBT(HolderLookup.Provider registries, CompoundTag tag) {
        // Only the fluid's id and amount are read back, so any data components of the stored fluid
        // are lost, unlike NeoForge, which parses the whole FluidStack, components included.
        fluid = FluidStack.EMPTY;
        if (tag.contains("Fluid")) {
            CompoundTag f = tag.getCompound("Fluid");
            ResourceLocation id = ResourceLocation.tryParse(f.getString("id"));
            Fluid type = id == null ? Fluids.EMPTY : BuiltInRegistries.FLUID.get(id);
            fluid = new FluidStack(type, f.getInt("amount"));
            if (fluid.isEmpty()) {
                fluid = FluidStack.EMPTY;
            }
        }
        return this;
    }

    /**
     * Writes only the id and amount under "Fluid", unlike NeoForge, which saves the whole
     * FluidStack there, components included.
     */
    public CompoundTag writeToNBT(HolderLookup.Provider registries, CompoundTag tag) {
        if (!fluid.isEmpty()) {
            CompoundTag f = new CompoundTag();
            f.putString("id", BuiltInRegistries.FLUID.getKey(fluid.getFluid()).toString());
            f.putInt("amount", fluid.getAmount());
            tag.put("Fluid", f);
        }
        return tag;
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
        return getCapacity();
    }

    @Override
    public boolean isFluidValid(int tank, FluidStack stack) {
        return isFluidValid(stack);
    }

    @Override
    public int fill(FluidStack resource, FluidAction action) {
        if (resource.isEmpty() || !isFluidValid(resource)) {
            return 0;
        }
        if (!fluid.isEmpty() && !FluidStack.isSameFluidSameComponents(fluid, resource)) {
            return 0;
        }
        int filled = Math.min(getSpace(), resource.getAmount());
        if (filled <= 0 || action.simulate()) {
            return Math.max(0, filled);
        }
        if (fluid.isEmpty()) {
            fluid = resource.copyWithAmount(filled);
        } else {
            fluid.grow(filled);
        }
        onContentsChanged();
        return filled;
    }

    @Override
    public FluidStack drain(FluidStack resource, FluidAction action) {
        if (resource.isEmpty() || !FluidStack.isSameFluidSameComponents(resource, fluid)) {
            return FluidStack.EMPTY;
        }
        return drain(resource.getAmount(), action);
    }

    @Override
    public FluidStack drain(int maxDrain, FluidAction action) {
        int drained = Math.min(maxDrain, fluid.getAmount());
        if (drained <= 0) {
            return FluidStack.EMPTY;
        }
        FluidStack out = fluid.copyWithAmount(drained);
        if (action.execute()) {
            fluid.shrink(drained);
            if (fluid.isEmpty()) {
                fluid = FluidStack.EMPTY;
            }
            onContentsChanged();
        }
        return out;
    }

    // Called after every executed change; owners override it to mark their block entity dirty.
    protected void onContentsChanged() {
    }
}
