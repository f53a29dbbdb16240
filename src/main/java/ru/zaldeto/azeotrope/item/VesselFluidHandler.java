/*
 * Item fluid handler for a vessel stack. It exposes one tank whose contents are read from and
 * written back to the stack through FluidVesselItem, with capacity and accepted fluids taken from
 * the vessel. Fill and drain compute the same amount in simulate and execute modes, but only
 * execute writes. Both refuse any stack whose count is not exactly one.
 */
package ru.zaldeto.azeotrope.item;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;

import org.jetbrains.annotations.NotNull;

/** Жидкостный обработчик сосуда: один бак, объём ограничен вместимостью сосуда, содержимое хранится в стаке. */
public class VesselFluidHandler implements IFluidHandlerItem {

  private final ItemStack container;
  private final FluidVesselItem vessel;

  public VesselFluidHandler(ItemStack container, FluidVesselItem vessel) {
    this.container = container;
    this.vessel = vessel;
  }

  @NotNull
  @Override
  public ItemStack getContainer() {
    return container;
  }

  @Override
  public int getTanks() {
    return 1;
  }

  @NotNull
  @Override
  public FluidStack getFluidInTank(int tank) {
    // The tank index is ignored, since there is only one tank.
    return FluidVesselItem.contents(container);
  }

  @Override
  public int getTankCapacity(int tank) {
    return vessel.capacity();
  }

  @Override
  public boolean isFluidValid(int tank, @NotNull FluidStack stack) {
    return vessel.accepts(stack.getFluid());
  }

  @Override
  public int fill(FluidStack resource, FluidAction action) {
    // Refuses stacks of count other than one, empty offers, and fluids the vessel does not accept.
    if (single() || resource.isEmpty() || !vessel.accepts(resource.getFluid())) {
      return 0;
    }
    FluidStack inside = FluidVesselItem.contents(container);
    // A non-empty vessel only takes the same fluid with the same components.
    if (!inside.isEmpty() && !FluidStack.isSameFluidSameComponents(inside, resource)) {
      return 0;
    }
    // Capacity 1000 with 750 inside and 500 offered gives room 250, so 250 is taken.
    int room = vessel.capacity() - inside.getAmount();
    int taken = Math.min(room, resource.getAmount());
    // A full vessel takes nothing.
    if (taken <= 0) {
      return 0;
    }
    if (action.execute()) {
      FluidVesselItem.set(container, resource.getFluid(), inside.getAmount() + taken);
    }
    return taken;
  }

  @NotNull
  @Override
  public FluidStack drain(FluidStack resource, FluidAction action) {
    FluidStack inside = FluidVesselItem.contents(container);
    // Drains only if the request matches the contents in fluid and components; the amount is then
    // handled by the int overload.
    if (inside.isEmpty() || !FluidStack.isSameFluidSameComponents(inside, resource)) {
      return FluidStack.EMPTY;
    }
    return drain(resource.getAmount(), action);
  }

  @NotNull
  @Override
  public FluidStack drain(int maxDrain, FluidAction action) {
    FluidStack inside = FluidVesselItem.contents(container);
    // Returns EMPTY for a stack count other than one, an empty vessel, or a non-positive request.
    if (single() || inside.isEmpty() || maxDrain <= 0) {
      return FluidStack.EMPTY;
    }
    int given = Math.min(maxDrain, inside.getAmount());
    if (action.execute()) {
      // Draining everything clears the stack's contents instead of storing a zero amount.
      if (given >= inside.getAmount()) {
        FluidVesselItem.empty(container);
      } else {
        FluidVesselItem.set(container, inside.getFluid(), inside.getAmount() - given);
      }
    }
    // With 300 inside and a request of 1000, 300 is returned and the vessel is emptied.
    return inside.copyWithAmount(given);
  }

  /** {@code true}, если в стаке не ровно один сосуд: такую стопку не наливаем и не сливаем. */
  private boolean single() {
    return container.getCount() != 1;
  }
}
