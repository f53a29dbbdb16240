/*
 * Turns fuel fluid held in its own tank into stored energy and passes that energy to neighbouring
 * blocks on every server tick. serverTick runs burn and then push. burn drains up to 2 mB,
 * multiplies the drained amount by the fluid's per-mB value from valueOf and adds the result to
 * the storage, turning the block's LIT state on or off to match. push then offers the stored
 * energy to the six neighbours in turn. Tank changes mark the entity dirty and may send a client
 * update, and the saved energy and tank data also form that update.
 */
package ru.zaldeto.azeotrope.block.entity;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

import ru.zaldeto.azeotrope.block.GasGeneratorBlock;
import ru.zaldeto.azeotrope.energy.AzEnergyStorage;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;

/**
 * Газогенератор — «сжигает» жидкие газы/спирты из собственного внутр. бака
 * и выдаёт FE. Жидкость должна быть подана в блок извне.
 * Каталог сгораемых — {@link #FUELS}: значение = FE/мВ топлива.
 */
public class GasGeneratorBlockEntity extends BlockEntity {
    private static final int TANK = 8000;
    private static final int CAPACITY = 40000;
    /** FE за миллибакет сгоревшей жидкости, по пути жидкости в пространстве имён azeotrope. */
    private static final Map<String, Integer> FUELS = Map.of(
            "coke_gas", 3,
            "syngas", 4,
            "hydrogen", 6,
            "methanol", 5,
            "ethanol", 8,
            "azeotropic_ethanol", 9,
            "anhydrous_ethanol", 10);
    /** Расход жидкости за тик. */
    private static final int BURN_PER_TICK = 2;
    /**
     * Each neighbour is offered at most this much in push, so one tick can hand out up to 6 × 512
     * = 3072 FE in total.
     */
    private static final int TRANSFER = 512;

    private final FluidTank fuel = new FluidTank(TANK) {
        @Override
        public boolean isFluidValid(FluidStack stack) {
            // The tank rejects any fluid that valueOf rates at 0, so it only ever holds fuels
            // listed in FUELS.
            return valueOf(stack.getFluid()) > 0;
        }

        @Override
        protected void onContentsChanged() {
            setChanged();
            // Runs on every fill or drain, but sync sends a client update only for large or
            // type-changing changes.
            sync();
        }
    };
    private final AzEnergyStorage energy = new AzEnergyStorage(CAPACITY, 0, TRANSFER, this::setChanged);

    /** FE, выработанные за последний тик. */
    private int lastOutput = 0;

    public GasGeneratorBlockEntity(BlockPos pos, BlockState state) {
        super(AzBlockEntities.GAS_GENERATOR.get(), pos, state);
    }

    public AzEnergyStorage energy() {
        return energy;
    }

    public FluidTank fuel() {
        return fuel;
    }

    public int lastOutput() {
        return lastOutput;
    }

    /** FE на 1 мВ жидкости; 0 = не топливо. */
    public static int valueOf(Fluid fluid) {
        // Only fluids in the azeotrope namespace count, and a flowing_ prefix is stripped. For
        // example, azeotrope:flowing_hydrogen becomes hydrogen, which is worth 6, while a fluid
        // from any other namespace is worth 0.
        if (fluid == null) return 0;
        ResourceLocation key = BuiltInRegistries.FLUID.getKey(fluid);
        if (key == null || !key.getNamespace().equals("azeotrope")) return 0;
        String path = key.getPath();
        if (path.startsWith("flowing_")) path = path.substring("flowing_".length());
        return FUELS.getOrDefault(path, 0);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, GasGeneratorBlockEntity be) {
        be.burn(level, pos, state);
        be.push(level, pos);
    }

    private void burn(Level level, BlockPos pos, BlockState state) {
        // Stops when the tank is empty or the storage is full, so no fuel is spent while there is
        // no room for the output.
        if (fuel.isEmpty() || energy.getEnergyStored() >= energy.capacity()) {
            stop(level, pos, state);
            return;
        }
        int perMl = valueOf(fuel.getFluid().getFluid());
        if (perMl <= 0) {
            stop(level, pos, state);
            return;
        }
        // слить BURN_PER_TICK мВ, конвертировать по perMl
        FluidStack burned = fuel.drain(BURN_PER_TICK, IFluidHandler.FluidAction.EXECUTE);
        if (burned.isEmpty()) {
            stop(level, pos, state);
            return;
        }
        // Two mB of ethanol gives 2 × 8 = 16 FE for this tick.
        lastOutput = burned.getAmount() * perMl;
        energy.generate(lastOutput);
        setLit(level, pos, state, true);
    }

    private void stop(Level level, BlockPos pos, BlockState state) {
        lastOutput = 0;
        setLit(level, pos, state, false);
    }

    private void setLit(Level level, BlockPos pos, BlockState state, boolean lit) {
        // The block state is written only when LIT actually changes, which avoids a block update
        // on every tick. States without a LIT property are left alone.
        if (state.hasProperty(GasGeneratorBlock.LIT)
                && state.getValue(GasGeneratorBlock.LIT) != lit) {
            level.setBlock(pos, state.setValue(GasGeneratorBlock.LIT, lit), Block.UPDATE_ALL);
        }
    }

    private void push(Level level, BlockPos pos) {
        if (energy.getEnergyStored() <= 0) {
            return;
        }
        for (Direction dir : Direction.values()) {
            // Checked again for each direction, because earlier neighbours may already have
            // emptied the storage.
            if (energy.getEnergyStored() <= 0) {
                return;
            }
            IEnergyStorage target = level.getCapability(Capabilities.EnergyStorage.BLOCK,
                    pos.relative(dir), dir.getOpposite());
            if (target == null || !target.canReceive()) {
                continue;
            }
            // Offers the smaller of the stored energy and 512, then subtracts only what the
            // neighbour actually accepted.
            int accepted = target.receiveEnergy(Math.min(energy.getEnergyStored(), TRANSFER), false);
            if (accepted > 0) {
                energy.consume(accepted);
            }
        }
    }

    /**
     * The tank contents as they stood when the last client update was sent.
     */
    private FluidStack lastSynced = FluidStack.EMPTY;

    private void sync() {
        // Client-side copies never send updates.
        if (level == null || level.isClientSide) return;
        FluidStack now = fuel.getFluid();
        boolean same = FluidStack.isSameFluidSameComponents(now, lastSynced);
        // An update is skipped only when the fluid is the same and the amount has moved by less
        // than 250 mB. For example, a tank last sent at 1000 mB is not resent at 800 mB but is
        // resent at 740 mB. Burning 2 mB per tick therefore sends an update about every 125 ticks,
        // while a change of fluid or emptying the tank sends one at once.
        if (same && Math.abs(now.getAmount() - lastSynced.getAmount()) < 250) return;
        lastSynced = now.copy();
        level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The update tag carries the energy and tank data, so clients see the same values that are
        // saved to disk.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("energy", energy.getEnergyStored());
        tag.put("fuel", fuel.writeToNBT(registries, new CompoundTag()));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Restores the energy and tank from the keys written in saveAdditional; missing keys read
        // back as zero energy and an empty compound for the tank.
        energy.setEnergy(tag.getInt("energy"));
        fuel.readFromNBT(registries, tag.getCompound("fuel"));
    }
}
