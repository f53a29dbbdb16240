// Stand-in for NeoForge's IFluidHandlerItem: only the members that azeotrope calls.
package net.neoforged.neoforge.fluids.capability;

import net.minecraft.world.item.ItemStack;

// A fluid handler living in an item stack; the container is the stack after the last fill/drain.
public interface IFluidHandlerItem extends IFluidHandler {
    ItemStack getContainer();
}
