/*
 * A pipe with a small fluid tank that the server ticks. On the first tick it may attach the block
 * state to rusty metal. Each tick it first pulls from non-pipe neighbours on its open sides, then
 * pushes to any fluid handler on its open sides. Pulling from other pipes is skipped, so fluid
 * moves from pipe to pipe only by pushing. The tank saves itself on each change and is stored in
 * NBT.
 */
package ru.zaldeto.azeotrope.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

import ru.zaldeto.azeotrope.block.PipeBlock;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;

/**
 * Труба: жидкостный буфер на 250 мБ. Тянет из соседних хранилищ (не труб) и раздаёт
 * по открытым сторонам, до 100 мБ за тик на сторону.
 */
public class PipeBlockEntity extends BlockEntity {
    /**
     * The tank holds 250 mB, and RATE caps each side's pull or push at 100 mB per tick.
     */
    private static final int CAPACITY = 250;
    private static final int RATE = 100;

    /**
     * This flag is not saved, so the attach check runs again once after every load.
     */
    private boolean checkedSupports;

    private final FluidTank tank = new FluidTank(CAPACITY) {
        @Override
        protected void onContentsChanged() {
            // Marks the entity for saving whenever the tank's contents change.
            setChanged();
        }
    };

    public PipeBlockEntity(BlockPos pos, BlockState state) {
        super(AzBlockEntities.PIPE.get(), pos, state);
    }

    public FluidTank tank() {
        return tank;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, PipeBlockEntity be) {
        if (!(level instanceof ServerLevel serverLevel)) return;
        if (!be.checkedSupports) {
            be.checkedSupports = true;
            // The local state is updated so that pull and push this tick see the sides after
            // attaching.
            BlockState attached = PipeBlock.attachToRustyMetal(state, level, pos);
            if (attached != state) {
                level.setBlock(pos, attached, Block.UPDATE_CLIENTS);
                state = attached;
            }
        }
        // Pull runs before push, so fluid taken in can leave on the same tick.
        be.pull(serverLevel, pos, state);
        be.push(serverLevel, pos, state);
    }

    private void pull(ServerLevel level, BlockPos pos, BlockState state) {
        int room = tank.getSpace();
        if (room <= 0) return;
        for (Direction dir : Direction.values()) {
            // Closed sides are skipped in both directions.
            if (!state.getValue(PipeBlock.SIDES.get(dir))) continue;
            BlockPos side = pos.relative(dir);
            if (level.getBlockState(side).getBlock() instanceof PipeBlock) continue;
            IFluidHandler source = level.getCapability(Capabilities.FluidHandler.BLOCK, side, dir.getOpposite());
            if (source != null) {
                // Simulates a drain of up to min(100, free space), then a fill to see how much the
                // tank would take, and drains exactly that amount for real. With 60 mB free and
                // 500 mB in the source, 60 mB moves.
                FluidStack taken = source.drain(Math.min(RATE, tank.getSpace()), IFluidHandler.FluidAction.SIMULATE);
                if (!taken.isEmpty() && tank.fill(taken, IFluidHandler.FluidAction.SIMULATE) > 0) {
                    FluidStack real = source.drain(tank.fill(taken, IFluidHandler.FluidAction.SIMULATE), IFluidHandler.FluidAction.EXECUTE);
                    tank.fill(real, IFluidHandler.FluidAction.EXECUTE);
                    // Stops scanning once the tank is full.
                    if (tank.getSpace() <= 0) return;
                }
            }
        }
    }

    private void push(ServerLevel level, BlockPos pos, BlockState state) {
        if (tank.isEmpty()) return;
        Direction[] all = Direction.values();
        // стартовая сторона сдвигается от тика к тику, чтобы одна и та же грань
        // не забирала всё первой.
        int offset = (int) (level.getGameTime() % all.length);
        for (int i = 0; i < all.length; i++) {
            Direction dir = all[(i + offset) % all.length];
            // Skips closed sides and stops offering once the tank is empty.
            if (!state.getValue(PipeBlock.SIDES.get(dir)) || tank.isEmpty()) continue;
            IFluidHandler target = level.getCapability(Capabilities.FluidHandler.BLOCK, pos.relative(dir), dir.getOpposite());
            if (target != null) {
                FluidStack offered = tank.drain(RATE, IFluidHandler.FluidAction.SIMULATE);
                if (!offered.isEmpty()) {
                    // The target fills first, from a copy, and the tank then loses only what was
                    // accepted. Each side can take up to 100 mB, but the total cannot exceed what
                    // the tank holds.
                    int accepted = target.fill(offered.copy(), IFluidHandler.FluidAction.EXECUTE);
                    if (accepted > 0) {
                        tank.drain(accepted, IFluidHandler.FluidAction.EXECUTE);
                    }
                }
            }
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // The tank contents go under the "tank" key; a missing key reads as an empty compound.
        tag.put("tank", tank.writeToNBT(registries, new CompoundTag()));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        tank.readFromNBT(registries, tag.getCompound("tank"));
    }
}
