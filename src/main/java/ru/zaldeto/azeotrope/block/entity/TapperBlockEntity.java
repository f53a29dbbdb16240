/*
 * Collects latex into a 1,000 mB tank on the server: on game ticks that are multiples of 100 it
 * checks the block in front along FACING and, if that block carries the logs tag, fills 10 mB of
 * the latex source fluid. The tank is saved and loaded under one NBT key and exposed through
 * tank().
 */
package ru.zaldeto.azeotrope.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

import ru.zaldeto.azeotrope.block.TapperBlock;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;
import ru.zaldeto.azeotrope.registry.AzFluids;

/**
 * The Tapper slowly collects latex from the log it faces.
 */
public class TapperBlockEntity extends BlockEntity {
    /**
     * At 10 mB per fill the tank is full after 100 fills, 10,000 game ticks of tapping.
     */
    private static final int CAPACITY = 1_000;
    private static final int INTERVAL = 100;
    private static final int YIELD = 10;

    private final FluidTank tank = new FluidTank(CAPACITY) {
        @Override
        protected void onContentsChanged() {
            setChanged();
        }
    };

    public TapperBlockEntity(BlockPos pos, BlockState state) {
        super(AzBlockEntities.TAPPER.get(), pos, state);
    }

    public FluidTank tank() {
        return tank;
    }

    public static boolean isTappable(BlockState state) {
        return state.is(BlockTags.LOGS);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, TapperBlockEntity be) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        // The gate uses world game time, not a per-block counter, so every tapper fills on the
        // same tick.
        if (level.getGameTime() % INTERVAL != 0) {
            return;
        }
        Direction facing = state.getValue(TapperBlock.FACING);
        BlockPos trunk = pos.relative(facing);
        if (!isTappable(level.getBlockState(trunk))) {
            return;
        }
        // On a full tank the fill accepts less or nothing, so surplus latex is simply not made.
        be.tank.fill(new FluidStack(AzFluids.LATEX.source.get(), YIELD), IFluidHandler.FluidAction.EXECUTE);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("tank", tank.writeToNBT(registries, new CompoundTag()));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        tank.readFromNBT(registries, tag.getCompound("tank"));
    }
}
