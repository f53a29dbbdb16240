/*
 * Runs a two-slot canning machine with a 4000-unit fluid tank. Every tenth server tick, cycle
 * looks at the input slot. An empty capsule is filled with 250 units from the tank, becoming a gas
 * capsule or a liquid flask depending on the fluid. A filled fluid vessel is poured into the tank
 * and leaves an empty capsule. Both paths put their product in the output slot through
 * insertOutput, which briefly raises machineInsert so the slot check lets the machine place items
 * there. Tank and slots are saved under the "tank" and "inv" keys, and the same save is sent to
 * clients after each cycle.
 */
package ru.zaldeto.azeotrope.block.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.item.FluidVesselItem;
import ru.zaldeto.azeotrope.menu.CannerMenu;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;
import ru.zaldeto.azeotrope.registry.AzFluids;
import ru.zaldeto.azeotrope.registry.AzItems;

public class CannerBlockEntity extends BlockEntity implements MenuProvider {
    public static final int SLOT_IN = 0;
    public static final int SLOT_OUT = 1;

    private static final int CAPACITY = 4000;

    /**
     * True only while insertOutput is inside its insert call, which is the only moment isItemValid
     * opens the output slot.
     */
    private boolean machineInsert;

    private final FluidTank tank = new FluidTank(CAPACITY) {
        @Override
        protected void onContentsChanged() {
            setChanged();
        }
    };

    private final ItemStackHandler inventory = new ItemStackHandler(2) {
        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Only the input slot accepts items from outside; the output slot is filled by the
            // machine itself through insertOutput, which lets only that internal call past this
            // check.
            if (slot != SLOT_IN) {
                return machineInsert;
            }
            return stack.is(AzItems.EMPTY_CAPSULE.get()) || stack.getItem() instanceof FluidVesselItem;
        }
    };

    public CannerBlockEntity(BlockPos pos, BlockState state) {
        super(AzBlockEntities.CANNER.get(), pos, state);
    }

    public FluidTank tank() {
        return tank;
    }

    public ItemStackHandler inventory() {
        return inventory;
    }

    // Автомат: раз в 10 тиков смотрит, что положено, и заполняет/сливает.
    public static void serverTick(Level level, BlockPos pos, BlockState state, CannerBlockEntity be) {
        // Only the server runs the cycle, and only on one tick in ten: the cycle runs at game time
        // 1230 but not at 1231.
        if (!(level instanceof ServerLevel) || level.getGameTime() % 10 != 0) {
            return;
        }
        be.cycle();
        // Clients are resynced every tenth tick, whether or not cycle changed anything; they
        // receive the full save from getUpdateTag.
        level.sendBlockUpdated(pos, state, state, 2);
    }

    private void cycle() {
        ItemStack in = inventory.getStackInSlot(SLOT_IN);
        if (in.isEmpty()) {
            return;
        }
        if (in.is(AzItems.EMPTY_CAPSULE.get())) {
            fillOne(in);
        } else if (in.getItem() instanceof FluidVesselItem) {
            emptyOne(in);
        }
    }

    // Заполнить пустую колбу из бака: газ идёт в газовую капсулу, жидкость — во флягу.
    private void fillOne(ItemStack in) {
        // The simulated drain checks for a full 250-unit portion without touching the tank. With
        // 180 stored it returns 180, which is under 250, so nothing is canned.
        FluidStack available = tank.drain(250, IFluidHandler.FluidAction.SIMULATE);
        if (available.getAmount() < 250) {
            return;
        }
        // The vessel type is chosen from the simulated fluid: a fluid that AzFluids.isGas accepts
        // gives a gas capsule, and any other gives a liquid flask.
        ItemStack vessel = new ItemStack(AzFluids.isGas(available.getFluid()) ? AzItems.GAS_CAPSULE.get() : AzItems.LIQUID_FLASK.get());
        ItemStack made = FluidVesselItem.of(vessel, available, 250);
        // A non-empty remainder means the output slot holds another item or is full, so the step
        // stops before anything is drained or used up.
        if (!insertOutput(made, true).isEmpty()) {
            return;
        }
        // The tank, the output and the input stack are changed only after both simulations
        // succeed, so they stay in step.
        tank.drain(250, IFluidHandler.FluidAction.EXECUTE);
        insertOutput(made, false);
        // in is the slot's own stack, so shrinking it skips the handler's onContentsChanged, and
        // setChanged is therefore called directly.
        in.shrink(1);
        setChanged();
    }

    // Слить колбу в бак.
    private void emptyOne(ItemStack in) {
        FluidStack gas = FluidVesselItem.contents(in);
        // The whole vessel must fit. With 3900 of 4000 units stored, a 250-unit vessel simulates a
        // fill of only 100, so the vessel stays in the input slot. A vessel with no contents also
        // stops here.
        if (gas.isEmpty() || tank.fill(gas.copy(), IFluidHandler.FluidAction.SIMULATE) < gas.getAmount()) {
            return;
        }
        ItemStack empty = new ItemStack(AzItems.EMPTY_CAPSULE.get());
        // The empty capsule left behind must fit in the output slot, so a blocked output stops the
        // pour before the tank changes.
        if (!insertOutput(empty, true).isEmpty()) {
            return;
        }
        tank.fill(gas.copy(), IFluidHandler.FluidAction.EXECUTE);
        insertOutput(empty, false);
        in.shrink(1);
        setChanged();
    }

    /**
     * Returns whatever did not fit, or an empty stack if everything fitted. The finally block
     * clears machineInsert even if the insert throws.
     */
    private ItemStack insertOutput(ItemStack stack, boolean simulate) {
        machineInsert = true;
        try {
            return inventory.insertItem(SLOT_OUT, stack, simulate);
        } finally {
            machineInsert = false;
        }
    }

    // Строки состояния.
    public List<Component> status() {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable("azeotrope.canner.title"));
        // The second line is either the empty notice or the fluid's name with its amount and the
        // tank capacity.
        lines.add(tank.isEmpty()
                ? Component.translatable("azeotrope.canner.empty")
                : Component.translatable("azeotrope.canner.holding", tank.getFluid().getHoverName(), tank.getFluidAmount(), tank.getCapacity()));
        lines.add(Component.translatable("azeotrope.canner.hint"));
        return lines;
    }

    public void dropContents(Level level, BlockPos pos) {
        for (int i = 0; i < inventory.getSlots(); i++) {
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), inventory.getStackInSlot(i));
        }
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.azeotrope.canner");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        return new CannerMenu(id, inv, this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag is the full save, so clients read the tank and slots through the same
        // keys that loadAdditional uses.
        return saveWithoutMetadata(registries);
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("tank", tank.writeToNBT(registries, new CompoundTag()));
        tag.put("inv", inventory.serializeNBT(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // getCompound returns an empty tag for a missing key, so a save without either entry still
        // loads.
        tank.readFromNBT(registries, tag.getCompound("tank"));
        inventory.deserializeNBT(registries, tag.getCompound("inv"));
    }
}
