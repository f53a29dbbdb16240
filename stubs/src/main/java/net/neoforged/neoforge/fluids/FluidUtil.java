// Stand-in for NeoForge's FluidUtil: only the members that azeotrope calls.
package net.neoforged.neoforge.fluids;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;

public class FluidUtil {
    // Pours up to maxAmount from the container (one item) into the destination. On success the result is the
    // emptied container (the container is left as it was when doDrain is false).
    public static FluidActionResult tryEmptyContainer(ItemStack container, IFluidHandler destination, int maxAmount,
                                                      Player player, boolean doDrain) {
        IFluidHandlerItem handler = handlerOf(container);
        if (handler == null) {
            return FluidActionResult.FAILURE;
        }
        FluidStack moved = transfer(destination, handler, maxAmount, false);
        if (moved.isEmpty()) {
            return FluidActionResult.FAILURE;
        }
        // The player is ignored here; NeoForge plays the fluid's empty sound for the player when
        // it really drains.
        if (doDrain) {
            transfer(destination, handler, maxAmount, true);
        }
        return new FluidActionResult(handler.getContainer());
    }

    // Fills the container (one item) with up to maxAmount from the source. On success the result is the filled
    // container.
    public static FluidActionResult tryFillContainer(ItemStack container, IFluidHandler source, int maxAmount,
                                                     Player player, boolean doFill) {
        IFluidHandlerItem handler = handlerOf(container);
        if (handler == null) {
            return FluidActionResult.FAILURE;
        }
        FluidStack moved = transfer(handler, source, maxAmount, false);
        if (moved.isEmpty()) {
            return FluidActionResult.FAILURE;
        }
        // The player is ignored here; NeoForge plays the fluid's fill sound for the player when it
        // really fills.
        if (doFill) {
            transfer(handler, source, maxAmount, true);
        }
        return new FluidActionResult(handler.getContainer());
    }

    // The fluid handler of a single copy of the stack, through the item capability table.
    private static IFluidHandlerItem handlerOf(ItemStack container) {
        if (container.isEmpty()) {
            return null;
        }
        return Capabilities.FluidHandler.ITEM.getCapability(container.copyWithCount(1), null);
    }

    // Moves what the source can give and the destination can take, up to max; returns what moved.
    private static FluidStack transfer(IFluidHandler destination, IFluidHandler source, int max, boolean execute) {
        FluidStack offered = source.drain(max, IFluidHandler.FluidAction.SIMULATE);
        if (offered.isEmpty()) {
            return FluidStack.EMPTY;
        }
        int accepted = destination.fill(offered, IFluidHandler.FluidAction.SIMULATE);
        if (accepted <= 0) {
            return FluidStack.EMPTY;
        }
        FluidStack drainable = source.drain(offered.copyWithAmount(accepted), IFluidHandler.FluidAction.SIMULATE);
        if (drainable.isEmpty()) {
            return FluidStack.EMPTY;
        }
        if (!execute) {
            return drainable;
        }
        FluidStack drained = source.drain(drainable, IFluidHandler.FluidAction.EXECUTE);
        destination.fill(drained, IFluidHandler.FluidAction.EXECUTE);
        return drained;
    }
}
