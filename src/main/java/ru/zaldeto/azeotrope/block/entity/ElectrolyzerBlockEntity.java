package ru.zaldeto.azeotrope.block.entity;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.AzConfig;
import ru.zaldeto.azeotrope.block.ElectrolyzerBlock;
import ru.zaldeto.azeotrope.chem.Batches;
import ru.zaldeto.azeotrope.chem.ElectrolysisRecipe;
import ru.zaldeto.azeotrope.energy.AzEnergyStorage;
import ru.zaldeto.azeotrope.energy.EnergyBudget;
import ru.zaldeto.azeotrope.menu.ElectrolyzerMenu;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;
import ru.zaldeto.azeotrope.registry.AzRecipes;
import ru.zaldeto.azeotrope.world.Emissions;

/**
 * Электролизёр: раскладывает раствор из бака подачи по {@link ElectrolysisRecipe}. What is
 * released at the anode and at the cathode goes to their own tanks, the solid residue to the
 * output slot; every working tick draws the recipe's energy. Gases are pushed out to the
 * neighbours (anode up, cathode down).
 */
public class ElectrolyzerBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * These are slot indices into dataAccess. DATA_COUNT must stay one past the last index.
     */
    public static final int DATA_PROGRESS = 0;
    public static final int DATA_TOTAL = 1;
    public static final int DATA_ENERGY = 2;
    public static final int DATA_HALT = 3;
    public static final int DATA_CAPACITY = 4;
    public static final int DATA_COUNT = 5;

    /** Why the electrolyzer stands, by index; the empty key means it is working. */
    public static final String[] HALTS = {
            "",
            "azeotrope.electrolyzer.idle",
            "azeotrope.electrolyzer.unknown",
            "azeotrope.electrolyzer.gas_full",
            "azeotrope.electrolyzer.residue_full",
            "azeotrope.electrolyzer.no_power"
    };

    /** Each of the feed, anode and cathode tanks holds 5000 mB. */
    private static final int TANK = 5_000;

    private final FluidTank feed = tank();
    private final FluidTank anode = tank();
    private final FluidTank cathode = tank();

    /** The residue slot: filled by the machine only, emptied by hand or by pipes. */
    private final ItemStackHandler output = new ItemStackHandler(1) {
        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // This refuses every insert through the handler. The machine fills the slot through
            // setStackInSlot and Batches.merge, which bypass this check.
            return false;
        }
    };

    /** Sized again from the recipes on the first server tick, see {@link #budget}. */
    private final AzEnergyStorage energy = new AzEnergyStorage(20_000, 4096, 0, this::setChanged);
    /**
     * This flag is not saved, so every load runs budget again on the first server tick.
     */
    private boolean budgeted = false;
    /** Energy read from the save, applied again once the first server tick sets the real capacity; -1 when none. */
    private int loadedEnergy = -1;

    private int progress = 0;
    private int total = 0;
    /** Translation key of the current halt reason; empty while running. */
    private String halt = "azeotrope.electrolyzer.idle";

    public ElectrolyzerBlockEntity(BlockPos pos, BlockState state) {
        super(AzBlockEntities.ELECTROLYZER.get(), pos, state);
    }

    private FluidTank tank() {
        return new FluidTank(TANK) {
            @Override
            protected void onContentsChanged() {
                setChanged();
            }
        };
    }

    public FluidTank feed() { return feed; }
    public FluidTank anodeTank() { return anode; }
    public FluidTank cathodeTank() { return cathode; }
    public ItemStackHandler output() { return output; }
    public AzEnergyStorage energy() { return energy; }

    /** Fills go into the feed tank; drains come from the anode tank, then the cathode tank. */
    public IFluidHandler fluidHandler() {
        return new IFluidHandler() {
            @Override
            public int getTanks() {
                // Index 0 is the feed, 1 the anode and 2 the cathode; pick maps any other index to
                // the cathode.
                return 3;
            }

            @Override
            public FluidStack getFluidInTank(int tank) {
                return pick(tank).getFluid();
            }

            @Override
            public int getTankCapacity(int tank) {
                return TANK;
            }

            @Override
            public boolean isFluidValid(int tank, FluidStack stack) {
                // Only the feed, index 0, takes fluid in.
                return tank == 0;
            }

            @Override
            public int fill(FluidStack resource, FluidAction action) {
                // fill never checks isFluidValid. Any fluid goes into the feed, and the tank
                // itself decides how much it takes.
                return feed.fill(resource, action);
            }

            @Override
            public FluidStack drain(FluidStack resource, FluidAction action) {
                FluidStack got = anode.drain(resource, action);
                // The cathode is tried only when the anode gave nothing, so one call never drains
                // both tanks.
                return got.isEmpty() ? cathode.drain(resource, action) : got;
            }

            @Override
            public FluidStack drain(int maxDrain, FluidAction action) {
                FluidStack got = anode.drain(maxDrain, action);
                return got.isEmpty() ? cathode.drain(maxDrain, action) : got;
            }

            private FluidTank pick(int tank) {
                return switch (tank) {
                    case 0 -> feed;
                    case 1 -> anode;
                    default -> cathode;
                };
            }
        };
    }

    /** Sizes the buffer off the cheapest recipe, once, on the first server tick. */
    private void budget(ServerLevel level) {
        // Not saved: after a reload the buffer is sized again on the first tick.
        if (budgeted) return;
        budgeted = true;
        // MAX_VALUE marks that no recipe has been seen yet; the check below relies on it.
        int cheapest = Integer.MAX_VALUE;
        int hungriest = 0;
        for (RecipeHolder<ElectrolysisRecipe> holder : level.getRecipeManager()
                .getAllRecipesFor(AzRecipes.ELECTROLYSIS_TYPE.get())) {
            ElectrolysisRecipe r = holder.value();
            // One whole cycle of a recipe: its draw times its time.
            int cycle = Math.max(1, r.energyPerTick()) * Math.max(1, r.time());
            cheapest = Math.min(cheapest, cycle);
            hungriest = Math.max(hungriest, r.energyPerTick());
        }
        if (cheapest == Integer.MAX_VALUE) return; // no recipes: keep the default buffer
        // Intake covers four ticks of the hungriest recipe, and never less than 1024.
        energy.retune(EnergyBudget.forCost(cheapest), Math.max(hungriest * 4, 1024));
        if (loadedEnergy >= 0) energy.setEnergy(loadedEnergy);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, ElectrolyzerBlockEntity be) {
        if (!(level instanceof ServerLevel server)) {
            return;
        }
        // The budget runs before any work, so the first tick already uses the retuned capacity.
        be.budget(server);
        // Gases leave before the room check, so the space freed counts this same tick.
        be.push(server, pos);
        be.run(server, pos, state);
        // The tanks are drawn on the client from the update tag; resync every second.
        if (level.getGameTime() % 20L == 0L) {
            level.sendBlockUpdated(pos, state, state, Block.UPDATE_CLIENTS);
        }
    }

    private void run(ServerLevel level, BlockPos pos, BlockState state) {
        FluidStack have = feed.getFluid();
        if (have.isEmpty()) {
            // stop clears progress, so an emptied or changed feed restarts the cycle from zero.
            stop(level, pos, state, "azeotrope.electrolyzer.idle");
            return;
        }
        // A matching fluid below the recipe's amount finds no recipe and reads as unknown.
        RecipeHolder<ElectrolysisRecipe> holder = find(level, have);
        if (holder == null) {
            stop(level, pos, state, "azeotrope.electrolyzer.unknown");
            return;
        }
        ElectrolysisRecipe recipe = holder.value();
        // Products that do not fit stall the cell instead of being voided.
        if (!fits(anode, recipe.anode()) || !fits(cathode, recipe.cathode())) {
            stop(level, pos, state, "azeotrope.electrolyzer.gas_full");
            return;
        }
        if (recipe.residue().isPresent() && !Batches.fits(output.getStackInSlot(0), recipe.residue().get())) {
            stop(level, pos, state, "azeotrope.electrolyzer.residue_full");
            return;
        }
        // The draw is paid before progress moves; an empty buffer pauses and keeps the progress.
        if (AzConfig.REQUIRE_ENERGY.get() && !energy.consume(recipe.energyPerTick())) {
            // pause keeps progress, so a power gap only delays the cycle.
            pause(level, pos, state, "azeotrope.electrolyzer.no_power");
            return;
        }
        // An empty halt maps to index 0, which the menu reads as working.
        halt = "";
        // total is worked out again every tick from the live config. A time of 200 at a speed
        // multiplier of 2.0 gives 100; a very large multiplier still gives at least 1.
        total = Math.max(1, (int) (recipe.time() / AzConfig.REACTION_SPEED_MULT.get()));
        // Progress rises before the check, so the cycle finishes on the total-th paid tick: with a
        // total of 100, on the 100th.
        progress++;
        setActive(level, pos, state, true);
        // Bubbles show only every tenth game tick, with two particles each time.
        if (level.getGameTime() % 10L == 0L) {
            level.sendParticles(ParticleTypes.BUBBLE_POP, pos.getX() + 0.5, pos.getY() + 1.05,
                    pos.getZ() + 0.5, 2, 0.2, 0.02, 0.2, 0.0);
        }
        if (progress < total) {
            setChanged();
            return;
        }
        // Progress resets before the outputs, so the next tick starts a fresh cycle.
        progress = 0;
        // Only the recipe's amount is taken; the rest of the feed stays for the next cycle.
        feed.drain(recipe.input().copy(), IFluidHandler.FluidAction.EXECUTE);
        // Both fills fit whole, because fits checked them after this tick's push.
        recipe.anode().ifPresent(out -> anode.fill(out.copy(), IFluidHandler.FluidAction.EXECUTE));
        recipe.cathode().ifPresent(out -> cathode.fill(out.copy(), IFluidHandler.FluidAction.EXECUTE));
        recipe.residue().ifPresent(out -> {
            ItemStack cur = output.getStackInSlot(0);
            if (cur.isEmpty()) {
                // The recipe's stack is copied so the recipe itself is never changed.
                output.setStackInSlot(0, out.copy());
            } else {
                Batches.merge(cur, out.copy());
            }
        });
        // There is one vent per finished cycle, keyed by the recipe id.
        Emissions.vent(level, pos, holder.id());
        setChanged();
    }

    @Nullable
    private RecipeHolder<ElectrolysisRecipe> find(Level level, FluidStack have) {
        // The first recipe whose solution matches and whose amount is covered wins.
        for (RecipeHolder<ElectrolysisRecipe> holder : level.getRecipeManager()
                .getAllRecipesFor(AzRecipes.ELECTROLYSIS_TYPE.get())) {
            FluidStack need = holder.value().input();
            // The fluid and its components must match exactly, and the feed must hold at least the
            // recipe's amount.
            if (FluidStack.isSameFluidSameComponents(have, need) && have.getAmount() >= need.getAmount()) {
                return holder;
            }
        }
        return null;
    }

    private static boolean fits(FluidTank tank, Optional<FluidStack> out) {
        // An absent product always fits; a present one must fit whole.
        return out.map(stack -> tank.fill(stack.copy(), IFluidHandler.FluidAction.SIMULATE) >= stack.getAmount())
                .orElse(true);
    }

    private void stop(ServerLevel level, BlockPos pos, BlockState state, String reason) {
        halt = reason;
        // Unlike pause, this clears progress and does not call setChanged.
        progress = 0;
        setActive(level, pos, state, false);
    }

    /** Mid-cycle stall: keep the progress, go dark, say why. */
    private void pause(ServerLevel level, BlockPos pos, BlockState state, String reason) {
        halt = reason;
        setActive(level, pos, state, false);
        // The kept progress must be saved, so the block entity is marked dirty here.
        setChanged();
    }

    private void setActive(ServerLevel level, BlockPos pos, BlockState state, boolean active) {
        // Written only on a change, to avoid a block update every tick.
        if (state.hasProperty(ElectrolyzerBlock.ACTIVE) && state.getValue(ElectrolyzerBlock.ACTIVE) != active) {
            level.setBlock(pos, state.setValue(ElectrolyzerBlock.ACTIVE, active), Block.UPDATE_ALL);
        }
    }

    /** The anode gas rises to the handler above, the cathode product goes to the one below. */
    private void push(ServerLevel level, BlockPos pos) {
        pushSide(level, pos, anode, Direction.UP);
        pushSide(level, pos, cathode, Direction.DOWN);
    }

    private void pushSide(ServerLevel level, BlockPos pos, FluidTank tank, Direction dir) {
        if (tank.isEmpty()) {
            return;
        }
        IFluidHandler target = level.getCapability(Capabilities.FluidHandler.BLOCK, pos.relative(dir), dir.getOpposite());
        if (target == null) {
            return;
        }
        // At most 200 mB per side per tick; only what the neighbour accepted leaves the tank.
        FluidStack offered = tank.drain(200, IFluidHandler.FluidAction.SIMULATE);
        if (offered.isEmpty()) {
            return;
        }
        int accepted = target.fill(offered.copy(), IFluidHandler.FluidAction.EXECUTE);
        if (accepted > 0) {
            // Only the accepted amount is drained. If the neighbour took nothing, the tank stays
            // full.
            tank.drain(accepted, IFluidHandler.FluidAction.EXECUTE);
        }
    }

    private int haltIndex() {
        // An unknown key maps to 0, which reads as working.
        for (int i = 0; i < HALTS.length; i++) {
            if (HALTS[i].equals(halt)) {
                return i;
            }
        }
        return 0;
    }

    private final ContainerData dataAccess = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case DATA_PROGRESS -> progress;
                case DATA_TOTAL -> total;
                // Energy values are sent in hundreds, to fit the synced value.
                case DATA_ENERGY -> energy.getEnergyStored() / 100;
                case DATA_HALT -> haltIndex();
                case DATA_CAPACITY -> energy.getMaxEnergyStored() / 100;
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            // Only progress and total can be written; writes to any other index are ignored.
            switch (index) {
                case DATA_PROGRESS -> progress = value;
                case DATA_TOTAL -> total = value;
                default -> {
                }
            }
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.azeotrope.electrolyzer");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        return new ElectrolyzerMenu(id, inv, this, dataAccess);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag is the full save, so the client gets the tanks, slot, energy and
        // progress.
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
        tag.put("feed", feed.writeToNBT(registries, new CompoundTag()));
        tag.put("anode", anode.writeToNBT(registries, new CompoundTag()));
        tag.put("cathode", cathode.writeToNBT(registries, new CompoundTag()));
        tag.put("out", output.serializeNBT(registries));
        tag.putInt("energy", energy.getEnergyStored());
        // halt and total are not saved; the first tick after load finds them again.
        tag.putInt("progress", progress);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        feed.readFromNBT(registries, tag.getCompound("feed"));
        anode.readFromNBT(registries, tag.getCompound("anode"));
        cathode.readFromNBT(registries, tag.getCompound("cathode"));
        output.deserializeNBT(registries, tag.getCompound("out"));
        // This is set at once so the value reads right before the first tick, even though the
        // capacity may still change.
        energy.setEnergy(tag.getInt("energy"));
        // Before the first server tick the capacity is still provisional, so the saved amount is applied again after budgeting.
        if (!budgeted) loadedEnergy = tag.getInt("energy");
        // Progress is restored, but total stays 0 until the next run works it out again.
        progress = tag.getInt("progress");
    }
}
