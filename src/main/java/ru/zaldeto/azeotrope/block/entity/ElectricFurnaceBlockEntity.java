package ru.zaldeto.azeotrope.block.entity;

import java.util.Optional;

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
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.AzConfig;
import ru.zaldeto.azeotrope.block.ElectricFurnaceBlock;
import ru.zaldeto.azeotrope.energy.AzEnergyStorage;
import ru.zaldeto.azeotrope.energy.EnergyBudget;
import ru.zaldeto.azeotrope.menu.ElectricFurnaceMenu;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;

/**
 * Electric furnace: a one-slot smelting loop that draws from an {@link AzEnergyStorage} every tick it works and
 * reports why it stopped. The <b>lab</b> tier carries an {@link UpgradeRack} that scales capacity, intake, draw and
 * cycle time.
 */
public class ElectricFurnaceBlockEntity extends BlockEntity implements MenuProvider, Racked {
    public static final int SLOT_IN = 0;
    public static final int SLOT_OUT = 1;

    /**
     * Synced ContainerData indices. Energy and capacity are sent divided by 100; halts are sent as indices into
     * {@link #HALTS}.
     */
    public static final int DATA_PROGRESS = 0;
    public static final int DATA_TOTAL = 1;
    public static final int DATA_ENERGY = 2;
    public static final int DATA_HALT = 3;
    public static final int DATA_CAPACITY = 4;
    public static final int DATA_COUNT = 5;

    /** Why the machine stopped, by index. The empty string means it is working. */
    public static final String[] HALTS = { "", "azeotrope.furnace.idle", "azeotrope.furnace.no_power", "azeotrope.furnace.output_full" };

    private final AzEnergyStorage energy;
    /** Read once from the block at construction. */
    private final ElectricFurnaceBlock.Tier tier;
    /** Baseline the rack scales from — see {@link #retune}. */
    private int baseCapacity;
    private int baseIntake;
    /** Non-null only on the lab tier. */
    private final UpgradeRack rack;

    private final ItemStackHandler inventory = new ItemStackHandler(2) {
        @Override protected void onContentsChanged(int slot) { setChanged(); }

        @Override public boolean isItemValid(int slot, ItemStack stack) {
            // Every item is accepted here; the sided view is what limits automation to the input
            // slot.
            return true;
        }
    };

    /** Automation view: inserts only into the input slot, extracts only from the output slot. */
    public IItemHandler sided() {
        return new IItemHandler() {
            @Override public int getSlots() { return inventory.getSlots(); }

            @Override public ItemStack getStackInSlot(int slot) { return inventory.getStackInSlot(slot); }

            @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
                // Inserts into the output slot are refused by returning the full stack unchanged.
                return slot == SLOT_IN ? inventory.insertItem(slot, stack, simulate) : stack;
            }

            @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
                // Extraction from the input slot returns EMPTY, so automation cannot pull
                // unsmelted items back out.
                return slot == SLOT_OUT ? inventory.extractItem(slot, amount, simulate) : ItemStack.EMPTY;
            }

            @Override public int getSlotLimit(int slot) { return inventory.getSlotLimit(slot); }

            @Override public boolean isItemValid(int slot, ItemStack stack) { return slot == SLOT_IN; }
        };
    }

    public ItemStackHandler inventory() { return inventory; }

    private final RecipeManager.CachedCheck<SingleRecipeInput, SmeltingRecipe> check =
            RecipeManager.createCheck(RecipeType.SMELTING);

    private int progress;
    private int total;
    private String halt = "azeotrope.furnace.idle";

    public ElectricFurnaceBlockEntity(BlockPos pos, BlockState state) {
        super(AzBlockEntities.ELECTRIC_FURNACE.get(), pos, state);
        // Falls back to STEEL when the state's block is not an electric furnace, so the tier is
        // never null.
        this.tier = state.getBlock() instanceof ElectricFurnaceBlock b ? b.tier() : ElectricFurnaceBlock.Tier.STEEL;
        // Provisional baseline until the first server tick replaces it with a recipe-derived one;
        // for example draw 20 gives capacity 800 and intake 80.
        this.baseCapacity = this.tier.draw * 40;
        this.baseIntake = this.tier.draw * 4;
        this.energy = new AzEnergyStorage(baseCapacity, baseIntake, 0, this::setChanged);
        // Only the lab tier has an upgrade rack.
        this.rack = this.tier == ElectricFurnaceBlock.Tier.LAB ? new UpgradeRack(false, this::onRackChanged) : null;
    }

    public AzEnergyStorage energy() { return energy; }

    @Override public @Nullable UpgradeRack rack() { return rack; }

    public boolean hasRack() { return rack != null; }

    /** Resolved once on the first server tick, when the recipe manager is reachable. */
    private boolean budgeted;

    /** Base cook time of the current recipe, before the rack scales it. */
    private int baseTicks = 200;

    /** Energy read from the save, applied again once the first server tick sets the real capacity; -1 when none. */
    private int loadedEnergy = -1;

    private void budget(ServerLevel level) {
        // Runs only once per instance; the flag is not saved, so after a reload the baseline is
        // derived again on the first server tick.
        if (budgeted) return;
        budgeted = true;
        // The baseline is what the rack scales from, so it is derived from the recipes, not from getMaxEnergyStored().
        int shortest = Integer.MAX_VALUE;
        for (var r : level.getRecipeManager().getAllRecipesFor(RecipeType.SMELTING)) {
            shortest = Math.min(shortest, r.value().getCookingTime());
        }
        if (shortest == Integer.MAX_VALUE) return; // no smelting recipes: keep the constructor's baseline
        // Uses the shortest smelting recipe, so the baseline capacity covers at least one full
        // cycle of the fastest recipe. Example: shortest 100 at speed 2.0 gives 50 ticks.
        int ticks = Math.max(1, Math.round(shortest / tier.speed));
        this.baseCapacity = EnergyBudget.forCycle(tier.draw, ticks);
        // Intake never drops below 1024 after budgeting, even on a tier with a low draw.
        this.baseIntake = Math.max(tier.draw * 4, 1024);
        retune();
        if (loadedEnergy >= 0) energy.setEnergy(loadedEnergy);
    }

    /**
     * Applies the baseline to the store's ceilings, scaled by the rack when one is fitted.
     */
    private void retune() {
        if (rack == null) { energy.retune(baseCapacity, baseIntake); return; }
        energy.retune(rack.capacity(baseCapacity), rack.intake(baseIntake));
    }

    private void onRackChanged() {
        retune();
        setChanged();
    }

    public ElectricFurnaceBlock.Tier tier() { return tier; }

    public static void serverTick(Level level, BlockPos pos, BlockState state, ElectricFurnaceBlockEntity be) {
        if (!(level instanceof ServerLevel server)) return;
        be.budget(server);
        // Every 5 ticks the rack moves items through the output and input slots.
        if (be.rack != null && level.getGameTime() % 5L == 0L) {
            be.rack.moveItems(server, pos, be.inventory, new int[]{SLOT_OUT}, new int[]{SLOT_IN});
        }
        be.run(server, pos, state);
    }

    /** The recipe loop, gated by energy. */
    private void run(ServerLevel level, BlockPos pos, BlockState state) {
        ItemStack in = inventory.getStackInSlot(SLOT_IN);
        Optional<net.minecraft.world.item.crafting.RecipeHolder<SmeltingRecipe>> holder =
                in.isEmpty() ? Optional.empty() : check.getRecipeFor(new SingleRecipeInput(in), level);
        if (holder.isEmpty()) { stop(level, pos, state, "azeotrope.furnace.idle"); return; }

        SmeltingRecipe recipe = holder.get().value();
        ItemStack out = recipe.assemble(new SingleRecipeInput(in), level.registryAccess());

        // Output full: stop before any energy is spent.
        if (!inventory.insertItem(SLOT_OUT, out.copy(), true).isEmpty()) {
            stop(level, pos, state, "azeotrope.furnace.output_full");
            return;
        }

        // Consumption happens before progress advances, so a tick without enough energy leaves
        // progress untouched and the cycle resumes where it paused once power returns.
        if (AzConfig.REQUIRE_ENERGY.get() && !energy.consume(draw())) {
            pause(level, pos, state, "azeotrope.furnace.no_power");
            return;
        }

        halt = "";
        // The base time comes from the recipe and is scaled once, through the rack.
        baseTicks = Math.max(1, Math.round(recipe.getCookingTime() / tier.speed));
        // total is refreshed each tick, so if the rack shortens the cycle below the current
        // progress, the check below finishes the item on this tick.
        total = cycle(baseTicks);
        progress++;
        if (rack != null) rack.worked(level, pos);
        lit(level, pos, state, true);

        // Finishes when progress reaches total; with total 1 every working tick produces an item.
        if (progress < total) {
            setChanged();
            return;
        }

        progress = 0;
        inventory.extractItem(SLOT_IN, 1, false);
        inventory.insertItem(SLOT_OUT, out, false); // slot space was just verified, this lands whole
        setChanged();
    }

    /**
     * Energy drawn per working tick; with a rack fitted it is scaled against the base cycle.
     */
    public int draw() {
        // Uses baseTicks as last set by run, so before the first working tick the rack scales
        // against the 200-tick default.
        return rack == null ? tier.draw : rack.draw(tier.draw, baseCycle());
    }

    /** The unscaled cycle the rack measures its draw against. */
    private int baseCycle() {
        return baseTicks;
    }

    /** The live cycle: the baseline through the rack, or the baseline itself when nothing is fitted. */
    private int cycle(int baseTicks) {
        return rack == null ? baseTicks : rack.time(baseTicks);
    }

    private void stop(ServerLevel level, BlockPos pos, BlockState state, String reason) {
        halt = reason;
        // Also sets no dirty flag; the state change from lit, or a later tick, carries the save.
        progress = 0; // empty input or a blocked output: progress is lost
        lit(level, pos, state, false);
    }

    private void pause(ServerLevel level, BlockPos pos, BlockState state, String reason) {
        // Unlike stop, progress survives, so losing power only delays the current item.
        halt = reason; // progress is kept
        lit(level, pos, state, false);
        setChanged();
    }

    /** Updates the LIT property only when it changes. */
    private void lit(ServerLevel level, BlockPos pos, BlockState state, boolean on) {
        if (state.hasProperty(BlockStateProperties.LIT) && state.getValue(BlockStateProperties.LIT) != on) {
            // Flag 3 updates neighbours and sends the change to clients; skipping unchanged values
            // avoids a block update every tick.
            level.setBlock(pos, state.setValue(BlockStateProperties.LIT, on), 3);
        }
    }

    /** Spills the slots and the fitted upgrades. */
    public void dropContents(Level level, BlockPos pos) {
        for (int i = 0; i < inventory.getSlots(); i++) {
            // Stacks are dropped but the slots are not cleared, so this should run only when the
            // block is being removed.
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), inventory.getStackInSlot(i));
        }
        if (rack != null) {
            for (int i = 0; i < rack.slots().getSlots(); i++) {
                Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), rack.slots().getStackInSlot(i));
            }
        }
    }

    /**
     * An unknown reason maps to 0, which reads as working on the client.
     */
    private int haltIndex() {
        for (int i = 0; i < HALTS.length; i++) {
            if (HALTS[i].equals(halt)) return i;
        }
        return 0;
    }

    private final ContainerData dataAccess = new ContainerData() {
        @Override public int get(int id) {
            return switch (id) {
                case DATA_PROGRESS -> progress;
                case DATA_TOTAL -> total;
                // Energy values are sent divided by 100.
                case DATA_ENERGY -> energy.getEnergyStored() / 100;
                case DATA_CAPACITY -> energy.getMaxEnergyStored() / 100;
                case DATA_HALT -> haltIndex();
                default -> 0;
            };
        }
        // Only progress and total can be written back; energy, capacity and halt are read-only on
        // this side.
        @Override public void set(int id, int value) {
            if (id == DATA_PROGRESS) progress = value;
            else if (id == DATA_TOTAL) total = value;
        }
        @Override public int getCount() { return DATA_COUNT; }
    };

    @Override
    public Component getDisplayName() {
        return Component.translatable(getBlockState().getBlock().getDescriptionId());
    }

    @Override
    public @Nullable AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        return new ElectricFurnaceMenu(id, inv, this, dataAccess);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Sends the full saved state, including energy and progress, to clients with each chunk or
        // block update.
        return saveWithoutMetadata(registries);
    }

    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("items", inventory.serializeNBT(registries));
        if (rack != null) tag.put("rack", rack.save(registries));
        tag.putInt("energy", energy.getEnergyStored());
        tag.putInt("progress", progress);
        tag.putInt("total", total);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        inventory.deserializeNBT(registries, tag.getCompound("items"));
        // The rack is restored and applied before energy is set, so the stored amount is checked
        // against the rack-scaled capacity rather than the smaller baseline.
        if (rack != null) {
            rack.load(registries, tag.getCompound("rack"));
            retune(); // reapply the loaded rack's scaling to the store
        }
        // The halt reason is not saved, so a reloaded machine shows idle until its next tick.
        energy.setEnergy(tag.getInt("energy"));
        // Before the first server tick the capacity is still provisional, so the saved amount is applied again after budgeting.
        if (!budgeted) loadedEnergy = tag.getInt("energy");
        progress = tag.getInt("progress");
        total = tag.getInt("total");
    }
}
