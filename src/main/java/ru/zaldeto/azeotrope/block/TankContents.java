package ru.zaldeto.azeotrope.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

import ru.zaldeto.azeotrope.registry.AzDataComponents;

/**
 * Moves a tank's fluid into the tank <em>item</em> and back out into a tank.
 *
 * <p>The fluid id and amount are written as data components on the stack and
 * read back from them.
 */
public final class TankContents
{
    /** Stores the tank's fluid onto the first droppable stack, if any. */
    public static void store(List<ItemStack> drops, FluidTank tank)
    {
        // An empty tank writes no components, so restore later sees a null id and leaves the new
        // tank empty. Only the first drop is tagged; any further drops carry nothing.
        if (tank.isEmpty() || drops.isEmpty()) return;
        FluidStack fluid = tank.getFluid();
        ItemStack item = drops.get(0);
        // The fluid is stored by registry id string rather than by object, so the stack can be
        // saved and read back by key.
        item.set(AzDataComponents.GAS.get(), BuiltInRegistries.FLUID.getKey(fluid.getFluid()).toString());
        item.set(AzDataComponents.GAS_AMOUNT.get(), fluid.getAmount());
    }

    /** Restores fluid from a placed stack into the tank, if it carries any. */
    public static void restore(Level level, BlockPos pos, ItemStack stack, FluidTank tank)
    {
        String id = stack.get(AzDataComponents.GAS.get());
        Integer amount = stack.get(AzDataComponents.GAS_AMOUNT.get());
        if (id == null || amount == null || amount <= 0) return;

        // A malformed id parses to null and the stack restores nothing instead of throwing.
        ResourceLocation key = ResourceLocation.tryParse(id);
        if (key == null) return;
        Fluid fluid = BuiltInRegistries.FLUID.get(key);
        // An id that is unknown to the registry yields the empty fluid, which is treated as no
        // contents.
        if (fluid == Fluids.EMPTY) return;

        // Clamp to the tank's capacity.
        tank.setFluid(new FluidStack(fluid, Math.min(amount, tank.getCapacity())));
    }

    private TankContents() {}
}
