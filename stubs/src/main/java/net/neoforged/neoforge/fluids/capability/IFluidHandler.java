// Stand-in for NeoForge's IFluidHandler: only the members that azeotrope calls.
package net.neoforged.neoforge.fluids.capability;

import net.neoforged.neoforge.fluids.FluidStack;

public interface IFluidHandler {
    enum FluidAction {
        EXECUTE,
        SIMULATE;

        public boolean execute() {
            return this == EXECUTE;
        }

        public boolean simulate() {
            return this == SIMULATE;
        }
    }

    int getTanks();

    FluidStack getFluidInTank(int tank);

    int getTankCapacity(int tank);

    boolean isFluidValid(int tank, FluidStack stack);

    // Returns the amount that was (or, simulated, would be) filled.
    int fill(FluidStack resource, FluidAction action);

    // Drains the given fluid (same fluid and components) up to its amount.
    FluidStack drain(FluidStack resource, FluidAction action);

    // Drains whatever is held, up to maxDrain.
    FluidStack drain(int maxDrain, FluidAction action);
}
