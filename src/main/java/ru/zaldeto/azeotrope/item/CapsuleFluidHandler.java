package ru.zaldeto.azeotrope.item;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.wrappers.FluidBucketWrapper;

import ru.zaldeto.azeotrope.registry.AzItems;

/** Жидкостная обёртка капсулы: опустевшая капсула остаётся капсулой, а не ведром. */
public class CapsuleFluidHandler extends FluidBucketWrapper {

    public CapsuleFluidHandler(ItemStack container) {
        super(container);
    }

    /** Пустое ведро на выходе заменяется пустой капсулой. */
    @Override
    public ItemStack getContainer() {
        // Any result that is not a plain bucket, filled or otherwise, goes back unchanged.
        ItemStack bucket = super.getContainer();
        if (!bucket.is(Items.BUCKET)) {
            return bucket;
        }
        // At least one capsule is returned, even if the bucket stack reports a count of zero.
        return new ItemStack(AzItems.EMPTY_CAPSULE.get(), Math.max(1, bucket.getCount()));
    }

    /** Принимает только жидкости, у которых есть своя капсула. */
    @Override
    public int fill(FluidStack resource, IFluidHandler.FluidAction action) {
        // A fluid counts as capsule-compatible only when its registered bucket item is a
        // CapsuleItem; any other fluid fills zero.
        if (!(resource.getFluid().getBucket() instanceof CapsuleItem)) {
            return 0;   // обычные жидкости не для капсул
        }
        return super.fill(resource, action);
    }
}
