/*
 * A programmer holding one chip and up to three part stacks turns a blank chip into the chosen
 * program, or recolours an existing fauna chip. The colour and program can only be chosen while
 * idle, and start begins a job only when canWrite holds. Each server tick of a job spends energy
 * and advances progress until the program's time is reached. At that point a blank chip's parts
 * are consumed and the chip slot is replaced with the made chip. Any change to the chip slot
 * cancels the job, and the state reaches the screen through the container data and is saved with
 * the block.
 */
package ru.zaldeto.azeotrope.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.energy.AzEnergyStorage;
import ru.zaldeto.azeotrope.item.ChipProgram;
import ru.zaldeto.azeotrope.item.FaunaChipItem;
import ru.zaldeto.azeotrope.menu.ChipProgrammerMenu;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;
import ru.zaldeto.azeotrope.registry.AzItems;

/**
 * Writes a program onto a blank chip using parts and power, or recolours an
 * existing fauna chip.
 */
public class ChipProgrammerBlockEntity extends BlockEntity implements MenuProvider {
    /** Slot 0 holds the chip in work, slots 1 to 3 hold the parts. */
    public static final int SLOT = 0;
    public static final int PARTS = 3;
    /**
     * Four slots in total: the chip slot plus three part slots.
     */
    public static final int SLOTS = 1 + PARTS;

    /** Energy used per tick of work. */
    public static final int DRAW = 40;
    public static final int CAPACITY = 20_000;

    public static final int DATA_PROGRESS = 0;
    public static final int DATA_RUNNING = 1;
    public static final int DATA_ENERGY = 2;
    public static final int DATA_CAPACITY = 3;
    public static final int DATA_COLOUR = 4;
    public static final int DATA_PROGRAM = 5;
    public static final int DATA_COUNT = 6;

    private final ItemStackHandler inventory = new ItemStackHandler(SLOTS) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // The chip slot only takes blank or fauna chips, and part slots only take items the
            // program class counts as parts.
            return slot == SLOT ? accepts(stack) : ChipProgram.isPart(stack);
        }

        @Override
        public int getSlotLimit(int slot) {
            return slot == SLOT ? 1 : 64;
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Any change of the chip slot (taking the chip out, or putting in another chip or
            // anything else) stops the job and clears progress at once, without waiting for the
            // next tick.
            if (slot == SLOT) {
                running = false;
                progress = 0;
            }
            setChanged();
        }
    };

    /**
     * At the per-tick draw of 40, a full 20,000 store covers 500 ticks of work.
     */
    private final AzEnergyStorage energy = new AzEnergyStorage(CAPACITY, 400, 0, this::setChanged);

    /**
     * Index into the fauna chip colour list.
     */
    private int colour;
    private ChipProgram program = ChipProgram.FAUNA;
    private int progress;
    private boolean running;

    public ChipProgrammerBlockEntity(BlockPos pos, BlockState state) {
        super(AzBlockEntities.CHIP_PROGRAMMER.get(), pos, state);
    }

    /** Both the blank and an existing fauna chip may go into the programmer. */
    public static boolean accepts(ItemStack stack) {
        return stack.is(AzItems.BLANK_CHIP.get()) || stack.is(AzItems.FAUNA_CHIP.get());
    }

    public ItemStackHandler inventory() {
        return inventory;
    }

    public AzEnergyStorage energy() {
        return energy;
    }

    public void selectColour(int index) {
        // Out-of-range indexes and changes during a job are ignored without any notice.
        if (!running && index >= 0 && index < FaunaChipItem.COLOURS.length) {
            colour = index;
            setChanged();
        }
    }

    public void selectProgram(int index) {
        if (!running && index >= 0 && index < ChipProgram.values().length) {
            program = ChipProgram.values()[index];
            setChanged();
        }
    }

    /** A fauna chip can only be recoloured and needs no parts; a blank chip needs the program's parts. */
    public static boolean canWrite(ItemStack chip, ChipProgram program, int colour, ItemStackHandler parts) {
        if (chip.is(AzItems.FAUNA_CHIP.get())) {
            // A fauna chip only passes with the fauna program and a chosen colour different from
            // its current one, so choosing the same colour makes start do nothing.
            return program == ChipProgram.FAUNA && FaunaChipItem.colour(chip) != FaunaChipItem.COLOURS[colour];
        }
        // Any other item in the chip slot fails.
        return chip.is(AzItems.BLANK_CHIP.get()) && hasParts(program, parts);
    }

    public static int count(ChipProgram.Part part, ItemStackHandler parts) {
        int n = 0;
        // Matching stacks across all three part slots are summed; 40 in slot 1 and 30 in slot 3
        // count as 70.
        for (int i = 1; i < SLOTS; i++) {
            ItemStack stack = parts.getStackInSlot(i);
            if (part.is(stack)) {
                n += stack.getCount();
            }
        }
        return n;
    }

    public static boolean hasParts(ChipProgram program, ItemStackHandler parts) {
        for (ChipProgram.Part part : program.parts()) {
            if (count(part, parts) < part.count()) {
                return false;
            }
        }
        return true;
    }

    public void start() {
        // The same check the screen can use is repeated here, so a job never starts without a
        // valid chip and, for a blank chip, its parts.
        if (running || !canWrite(inventory.getStackInSlot(SLOT), program, colour, inventory)) {
            return;
        }
        running = true;
        progress = 0;
        setChanged();
    }

    private boolean blank() {
        return inventory.getStackInSlot(SLOT).is(AzItems.BLANK_CHIP.get());
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, ChipProgrammerBlockEntity be) {
        if (!be.running) {
            return;
        }
        // Stops and clears the job if the chip slot no longer holds a blank or fauna chip.
        if (!accepts(be.inventory.getStackInSlot(SLOT))) {
            be.running = false;
            be.progress = 0;
            be.setChanged();
            return;
        }
        // A blank chip waits at the last step until the parts are present; they are taken on completion.
        if (be.progress + 1 >= be.program.time() && be.blank() && !hasParts(be.program, be.inventory)) {
            return;
        }
        // When consume reports failure the tick passes with no progress.
        if (!be.energy.consume(DRAW)) {
            return;
        }
        be.progress++;
        if (be.progress >= be.program.time()) {
            if (be.blank()) {
                be.takeParts();
            }
            // The new chip replaces the one in the slot. That call runs onContentsChanged, which
            // already clears the state; the reset below keeps that explicit.
            be.inventory.setStackInSlot(SLOT, be.program.make(FaunaChipItem.COLOURS[be.colour]));
            be.running = false;
            be.progress = 0;
        }
        be.setChanged();
    }

    private void takeParts() {
        for (ChipProgram.Part part : program.parts()) {
            int left = part.count();
            // Parts are drawn from the slots in order until the needed count is met; needing 5
            // with 3 in slot 1 and 4 in slot 2 takes 3 and then 2.
            for (int i = 1; i < SLOTS && left > 0; i++) {
                if (part.is(inventory.getStackInSlot(i))) {
                    left -= inventory.extractItem(i, left, false).getCount();
                }
            }
        }
    }

    public void dropContents(Level level, BlockPos pos) {
        for (int i = 0; i < SLOTS; i++) {
            // Every slot is dropped at the block's corner coordinates, including empty ones.
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), inventory.getStackInSlot(i));
        }
    }

    private final ContainerData dataAccess = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case DATA_PROGRESS -> progress;
                case DATA_RUNNING -> running ? 1 : 0;
                // Energy values are sent in hundreds, so a full 20,000 store shows as 200.
                case DATA_ENERGY -> energy.getEnergyStored() / 100;
                case DATA_CAPACITY -> energy.getMaxEnergyStored() / 100;
                case DATA_COLOUR -> colour;
                case DATA_PROGRAM -> program.ordinal();
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    @Override
    public Component getDisplayName() {
        return Component.translatable(getBlockState().getBlock().getDescriptionId());
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new ChipProgrammerMenu(id, inventory, this, dataAccess);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("items", inventory.serializeNBT(registries));
        tag.putInt("energy", energy.getEnergyStored());
        tag.putInt("colour", colour);
        tag.putInt("program", program.ordinal());
        tag.putInt("progress", progress);
        tag.putBoolean("running", running);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Slots are read into a temporary handler and copied into the fixed four slots, so a saved
        // list of another size never resizes the inventory and missing slots become empty. Items
        // come first because writing slot 0 triggers the clearing of running and progress, which
        // are read back afterwards.
        ItemStackHandler saved = new ItemStackHandler();
        saved.deserializeNBT(registries, tag.getCompound("items"));
        for (int i = 0; i < SLOTS; i++) {
            inventory.setStackInSlot(i, i < saved.getSlots() ? saved.getStackInSlot(i) : ItemStack.EMPTY);
        }
        energy.setEnergy(tag.getInt("energy"));
        // Any saved value wraps into range; with n colours, -1 becomes n - 1.
        colour = Math.floorMod(tag.getInt("colour"), FaunaChipItem.COLOURS.length);
        program = ChipProgram.byIndex(tag.getInt("program"));
        progress = tag.getInt("progress");
        running = tag.getBoolean("running");
    }
}
