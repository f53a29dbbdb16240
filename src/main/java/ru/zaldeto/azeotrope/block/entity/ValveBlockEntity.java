package ru.zaldeto.azeotrope.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.ValveBlock;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;

// Клапан пропускает жидкость, пока он не запитан. Если задан фильтр — только
// жидкость этого фильтра; без фильтра — любую.
//
// A valve passes fluid while it is not powered. With a filter set it only takes
// in that filter's fluid; with no filter it takes in any fluid.
public class ValveBlockEntity extends BlockEntity {
    /**
     * Holds at most 250 units of one fluid at a time.
     */
    private static final int CAPACITY = 250;

    // Фильтр клапана. null — клапан пропускает любую жидкость.
    //
    // The valve's filter. null means the valve takes in any fluid.
    @Nullable
    private Fluid filter = null;

    private final FluidTank tank = new FluidTank(CAPACITY) {
        @Override
        protected void onContentsChanged() {
            setChanged();
        }

        @Override
        public boolean isFluidValid(FluidStack stack) {
            // The valve checks both the power state and the filter at fill time, so turning power
            // on shuts it without touching the stored fluid.
            return passes(stack);
        }
    };

    public ValveBlockEntity(BlockPos pos, BlockState state) {
        super(AzBlockEntities.VALVE.get(), pos, state);
    }

    public FluidTank tank() {
        return tank;
    }

    // Повесить на клапан фильтр — или снять его (null/EMPTY). Клапан читает
    // фильтр через [isFluidValid], так что после смены неподходящая жидкость
    // просто перестаёт набираться.
    //
    // Hang a filter on the valve — or clear it (null / EMPTY). The valve reads the
    // filter through [isFluidValid], so once it changes, the liquid it no longer
    // admits simply stops being taken in.
    public void setFilter(@Nullable Fluid fluid) {
        // Fluids.EMPTY is stored as null, so clearing the filter in either way means every fluid
        // passes.
        filter = fluid == Fluids.EMPTY ? null : fluid;
        setChanged();
    }

    // Пропускает ли клапан вообще (запитан — закрыт) и подходит ли жидкость под фильтр.
    //
    // Whether the valve passes at all (powered means shut) and whether the filter
    // admits the fluid.
    private boolean passes(FluidStack stack) {
        if (getBlockState().getValue(ValveBlock.POWERED)) {
            return false;
        }
        // The fluid is compared by identity, so only that exact fluid passes; a flowing variant of
        // the same liquid does not.
        return filter == null || stack.getFluid() == filter;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("tank", tank.writeToNBT(registries, new CompoundTag()));
        // No key is written without a filter, and a load without the key gives no filter, so "any
        // fluid" survives saving.
        if (filter != null) {
            tag.putString("filter", BuiltInRegistries.FLUID.getKey(filter).toString());
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        tank.readFromNBT(registries, tag.getCompound("tank"));
        // Нет ключа или жидкость не найдена — фильтра нет (любая жидкость).
        //
        // A missing key or unknown fluid leaves no filter (any fluid).
        filter = null;
        if (tag.contains("filter")) {
            ResourceLocation key = ResourceLocation.tryParse(tag.getString("filter"));
            if (key != null) {
                Fluid found = BuiltInRegistries.FLUID.get(key);
                // Для отсутствующих регистраций реестр возвращает EMPTY.
                filter = (found == Fluids.EMPTY) ? null : found;
            }
        }
    }
}
