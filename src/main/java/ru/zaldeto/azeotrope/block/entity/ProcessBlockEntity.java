/*
 * Runs a block machine that turns items and fluid in its input slots and feed tank into items,
 * byproducts and product fluid, following the first recipe of its own kind whose inputs are
 * present. Each server tick first sizes the energy buffer once, then pushes product fluid to the
 * block above, then advances or halts the current batch. Progress, a halt reason and the purity
 * tally persist between ticks, and a batch completes only when progress reaches a total recomputed
 * every tick from the recipe time and reaction quality. Menus read the state through a six-value
 * container data, and capability views limit which slots and tanks outside blocks may fill or
 * drain.
 */
package ru.zaldeto.azeotrope.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.ProcessBlock;
import ru.zaldeto.azeotrope.block.ProcessKind;
import ru.zaldeto.azeotrope.chem.ThermalRecipe;
import ru.zaldeto.azeotrope.energy.AzEnergyStorage;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;

/** One machine that runs the {@link ThermalRecipe}s of its own kind. Heated machines read their temperature
 *  from the heat source below and only react inside the window the recipe declares. Byproducts roll on
 *  completion. */
public class ProcessBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * Input and output indices count within their own handler, so both pairs are 0 and 1.
     */
    public static final int SLOT_IN_A = 0, SLOT_IN_B = 1, SLOT_OUT_A = 0, SLOT_OUT_B = 1;
    /**
     * Energy and capacity are reported in hundreds, and the halt reason as an index into HALTS.
     */
    public static final int DATA_PROGRESS = 0, DATA_TOTAL = 1, DATA_TEMPERATURE = 2, DATA_HALT = 3,
            DATA_ENERGY = 4, DATA_CAPACITY = 5, DATA_COUNT = 6;
    /** Translation keys for why the machine is not reacting; {@link #DATA_HALT} indexes this. */
    public static final String[] HALTS = {
            "", "azeotrope.process.idle", "azeotrope.process.unknown", "azeotrope.process.too_cold",
            "azeotrope.process.too_hot", "azeotrope.process.output_full", "azeotrope.process.tank_full",
            "azeotrope.process.no_power"
    };

    /** Tank size in mB. */
    private static final int TANK = 5000;

    /**
     * Any change to these handlers or tanks marks the entity dirty through the anonymous
     * subclasses built below.
     */
    private final ItemStackHandler input = handler(2);
    private final ItemStackHandler output = handler(2);
    private final FluidTank feed = tank();
    private final FluidTank product = tank();
    private final AzEnergyStorage energy = new AzEnergyStorage(20_000, 4096, 0, this::setChanged);
    /**
     * Set once budget() has run, so recipe scanning and buffer resizing happen at most once per
     * loaded entity.
     */
    private boolean budgeted = false;
    /**
     * Holds the capacity that budget() computed.
     */
    private int baseCapacity = 20_000;
    /** Energy read from the save, applied again once the first server tick sets the real capacity; -1 when none. */
    private int loadedEnergy = -1;

    /** Sizes the buffer off the shortest recipe, once, the first time the machine ticks. */
    private void budget(net.minecraft.server.level.ServerLevel level) {
        // The flag is set before any early return, so machines with no draw or no recipes are
        // never scanned again.
        if (budgeted) return;
        budgeted = true;
        int draw = kind().powerDraw();
        if (draw <= 0) return;
        // Takes the minimum time over all recipes of this kind; with recipe times 200 and 80 the
        // buffer is sized from 80.
        int shortest = Integer.MAX_VALUE;
        for (var r : level.getRecipeManager().getAllRecipesFor(
                ru.zaldeto.azeotrope.registry.AzRecipes.thermalType(kind().getSerializedName())))
            shortest = Math.min(shortest, r.value().time());
        if (shortest == Integer.MAX_VALUE) return;  // no recipes: keep the default buffer
        baseCapacity = ru.zaldeto.azeotrope.energy.EnergyBudget.forCycle(draw, shortest);
        // The second argument has a floor of 1024: a draw of 400 gives 1600, while a draw of 100
        // gives 1024.
        energy.retune(baseCapacity, Math.max(draw * 4, 1024));
        // Applies the saved energy again after the capacity change, so a stored amount above the
        // provisional default is not lost.
        if (loadedEnergy >= 0) energy.setEnergy(loadedEnergy);
    }
    /**
     * These hold the values that dataAccess reports; 293 is the starting and unheated temperature.
     */
    private int progress = 0, total = 0, temperature = 293;
    /**
     * A new entity reports itself idle until its first tick sets a real reason.
     */
    private String halt = "azeotrope.process.idle";
    /** Purity accounting for the current batch. Reset on stop and after each completed batch. */
    private final ru.zaldeto.azeotrope.chem.Purity.Run purityRun = new ru.zaldeto.azeotrope.chem.Purity.Run();

    public ProcessBlockEntity(BlockPos pos, BlockState state) {
        super(AzBlockEntities.PROCESS.get(), pos, state);
    }

    private ItemStackHandler handler(int slots) {
        return new ItemStackHandler(slots) {
            @Override protected void onContentsChanged(int slot) { setChanged(); }
        };
    }

    private FluidTank tank() {
        return new FluidTank(TANK) {
            @Override protected void onContentsChanged() { setChanged(); }
        };
    }

    public ItemStackHandler input() { return input; }
    public ItemStackHandler output() { return output; }
    public FluidTank feed() { return feed; }
    public FluidTank product() { return product; }
    public AzEnergyStorage energy() { return energy; }

    // ------- capabilities -------

    /** Merged item view exposing only the slots the machine's {@link ru.zaldeto.azeotrope.block.MachineLayout}
     *  declares: inputs are insert-only, outputs extract-only. */
    public net.neoforged.neoforge.items.IItemHandler items() {
        // Outer slots are laid out as the layout's inputs followed by its outputs; with 2 inputs
        // and 2 outputs, outer slot 3 maps to output slot 1.
        var layout = kind().layout();
        final int in = layout.inputs(), out = layout.outputs();
        return new net.neoforged.neoforge.items.IItemHandler() {
            @Override public int getSlots() { return in + out; }
            @Override public net.minecraft.world.item.ItemStack getStackInSlot(int slot) {
                return slot < in ? input.getStackInSlot(slot) : output.getStackInSlot(slot - in);
            }
            @Override public net.minecraft.world.item.ItemStack insertItem(int slot, net.minecraft.world.item.ItemStack stack, boolean simulate) {
                // Output slots return the whole stack untouched, so automation can never insert
                // into them.
                return slot < in ? input.insertItem(slot, stack, simulate) : stack;
            }
            @Override public net.minecraft.world.item.ItemStack extractItem(int slot, int amount, boolean simulate) {
                // Input slots report nothing extractable, so automation can only pull finished
                // goods.
                return slot < in ? net.minecraft.world.item.ItemStack.EMPTY
                                 : output.extractItem(slot - in, amount, simulate);
            }
            @Override public int getSlotLimit(int slot) {
                return slot < in ? input.getSlotLimit(slot) : output.getSlotLimit(slot - in);
            }
            @Override public boolean isItemValid(int slot, net.minecraft.world.item.ItemStack stack) {
                return slot < in && input.isItemValid(slot, stack);
            }
        };
    }

    /** Unsided view: feeding through it is not tracked per face, and draining is never withheld. */
    public net.neoforged.neoforge.fluids.capability.IFluidHandler fluidHandler() { return fluidHandler(null); }

    /** Game tick at which each face was last fed; product is withheld from that face for
     *  {@link #FEED_MEMORY} ticks afterwards. */
    private final long[] fedAt = new long[6];
    private static final long FEED_MEMORY = 1200L;

    public net.neoforged.neoforge.fluids.capability.IFluidHandler fluidHandler(@Nullable final Direction side) {
        var layout = kind().layout();
        final boolean hasFeed = layout.feed();
        final boolean hasProduct = layout.product();
        return new net.neoforged.neoforge.fluids.capability.IFluidHandler() {
            // Tank indices are compacted: when there is no feed tank, index 0 is the product tank.
            @Override public int getTanks() {
                return (hasFeed ? 1 : 0) + (hasProduct ? 1 : 0);
            }
            private FluidTank at(int tank) {
                return hasFeed && tank == 0 ? feed : product;
            }
            @Override public net.neoforged.neoforge.fluids.FluidStack getFluidInTank(int t) { return at(t).getFluid(); }
            // Every exposed tank reports the same 5000 mB capacity.
            @Override public int getTankCapacity(int t) { return TANK; }
            @Override public boolean isFluidValid(int t, net.neoforged.neoforge.fluids.FluidStack s) {
                return hasFeed && t == 0;
            }
            @Override public int fill(net.neoforged.neoforge.fluids.FluidStack res,
                                      net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction action) {
                if (!hasFeed) return 0;
                // a scrubber only takes gases one of its recipes absorbs
                if (kind() == ProcessKind.SCRUBBER && !absorbs(res)) return 0;
                int accepted = feed.fill(res, action);
                // Only a real fill through a sided view records the face, so a simulated fill or
                // an unsided one never blocks draining.
                if (accepted > 0 && side != null && action.execute() && level != null)
                    fedAt[side.ordinal()] = level.getGameTime();
                return accepted;
            }
            @Override public net.neoforged.neoforge.fluids.FluidStack drain(
                    net.neoforged.neoforge.fluids.FluidStack res,
                    net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction action) {
                // Product is returned only while the asking face is open, so a pipe that just fed
                // the machine cannot pull product back out of it.
                return hasProduct && open() ? product.drain(res, action)
                                            : net.neoforged.neoforge.fluids.FluidStack.EMPTY;
            }
            @Override public net.neoforged.neoforge.fluids.FluidStack drain(int max,
                                      net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction action) {
                return hasProduct && open() ? product.drain(max, action)
                                            : net.neoforged.neoforge.fluids.FluidStack.EMPTY;
            }
            /** Closed while this face was fed within the last {@link #FEED_MEMORY} ticks; the unsided
             *  view is always open. */
            private boolean open() {
                if (side == null || level == null) return true;
                long fedLast = fedAt[side.ordinal()];
                // A stored 0 counts as never fed; a face fed at tick 5000 stays closed through
                // tick 6200 and opens at 6201.
                return fedLast == 0 || level.getGameTime() - fedLast > FEED_MEMORY;
            }
        };
    }

    public ProcessKind kind() {
        // A block that is not a ProcessBlock falls back to the evaporator kind, which also decides
        // layout, recipes and power draw.
        return getBlockState().getBlock() instanceof ProcessBlock p ? p.kind()
                : ProcessKind.EVAPORATOR;
    }

    private int haltIndex() {
        // Linear lookup of the reason string; a running machine and any reason not in the table
        // both map to index 0.
        for (int i = 0; i < HALTS.length; i++) if (HALTS[i].equals(halt)) return i;
        return 0;
    }

    private final ContainerData dataAccess = new ContainerData() {
        @Override public int get(int index) { return switch (index) {
            case DATA_PROGRESS -> progress;
            case DATA_TOTAL -> total;
            case DATA_TEMPERATURE -> temperature;
            case DATA_HALT -> haltIndex();
            // Dividing by 100 maps a 20,000 buffer to 200.
            case DATA_ENERGY -> energy.getEnergyStored() / 100;      // in hundreds, to fit the synced value
            case DATA_CAPACITY -> energy.getMaxEnergyStored() / 100;
            default -> 0;
        }; }
        @Override public void set(int index, int value) {
            // Only progress, total and temperature can be written back; the halt reason, energy
            // and capacity are read-only through this view.
            switch (index) { case DATA_PROGRESS -> progress = value; case DATA_TOTAL -> total = value;
                case DATA_TEMPERATURE -> temperature = value; default -> {} }
        }
        @Override public int getCount() { return DATA_COUNT; }
    };

    @Override public net.minecraft.network.chat.Component getDisplayName() {
        return net.minecraft.network.chat.Component.translatable(kind().translationKey());
    }
    @Override @Nullable public net.minecraft.world.inventory.AbstractContainerMenu createMenu(
            int id, net.minecraft.world.entity.player.Inventory inv,
            net.minecraft.world.entity.player.Player player) {
        return new ru.zaldeto.azeotrope.menu.ProcessMenu(id, inv, this, dataAccess);
    }

    // ------- server logic -------

    public static void serverTick(Level level, BlockPos pos, BlockState state, ProcessBlockEntity be) {
        // Client-side ticks do nothing, since every step below needs the server level.
        if (!(level instanceof net.minecraft.server.level.ServerLevel server)) return;
        // Budgeting runs before run() so that the first power draw is taken against the final
        // capacity.
        be.budget(server);
        // Product is pushed before the batch step, so room freed this tick already counts in
        // roomForFluid.
        be.pushProduct(server, pos);
        be.run(server, pos, state);
        // Every 20 ticks the client receives a fresh update tag.
        if (level.getGameTime() % 20 == 0) level.sendBlockUpdated(pos, state, state, 2); // lights/bar
    }

    private void run(net.minecraft.server.level.ServerLevel level, BlockPos pos, BlockState state) {
        ProcessKind kind = kind();
        // Heated machines read the heat source in the block below each tick, so moving or changing
        // it takes effect at once.
        temperature = kind.heated() ? ru.zaldeto.azeotrope.chem.HeatSources.temperatureAt(level, pos.below())
                                    : 293; // unheated machines sit at ambient
        // Oxygen in the feed tank raises the temperature of machines with a blast bonus.
        if (kind.blastBonus() > 0 && !feed.isEmpty()
                && feed.getFluid().getFluid() == ru.zaldeto.azeotrope.registry.AzFluids.OXYGEN.source.get())
            temperature += kind.blastBonus();

        // The first recipe whose item and fluid inputs are all present wins, in the order the
        // recipe manager returns them.
        RecipeHolder<ThermalRecipe> match = find(level, kind);
        if (match == null) {
            stop(level, pos, state, idleOrUnknown());
            return;
        }
        ThermalRecipe recipe = match.value();
        // Unheated machines run at the recipe's optimum temperature, if it declares one.
        double t = kind.heated() ? temperature
                : recipe.window().temperature().map(r -> r.opt()).orElse((double) temperature);
        // Quality is scored at a fixed pressure of 101.0 and at the pH of the current feed fluid.
        double quality = recipe.window().quality(t, 101.0, ru.zaldeto.azeotrope.chem.PhTable.of(feed.getFluid()));
        if (quality <= 0.0) {
            boolean tooCold = recipe.window().temperature()
                    .map(r -> temperature < r.opt()).orElse(true);
            stop(level, pos, state, tooCold ? "azeotrope.process.too_cold" : "azeotrope.process.too_hot");
            return;
        }
        // Output room is checked before power is drawn, so a blocked machine spends no energy.
        if (!roomForItems(recipe)) { stop(level, pos, state, "azeotrope.process.output_full"); return; }
        if (!roomForFluid(recipe)) { stop(level, pos, state, "azeotrope.process.tank_full"); return; }
        // Powered machines pay their draw each tick; an empty buffer pauses without losing progress.
        int draw = kind.powerDraw();
        // A failed draw pauses instead of stopping, so progress is kept until power returns.
        if (draw > 0 && !energy.consume(draw)) {
            pause(level, pos, state, "azeotrope.process.no_power");
            return;
        }
        halt = "";
        // With time 200 and speed multiplier 1.0, quality 0.5 gives a total of 400, while quality
        // 0.1 is clamped to 0.2 and gives 1000; the total is recomputed every tick, so a change in
        // quality shifts the finish line mid-batch.
        total = Math.max(1, (int) (recipe.time()
                / (ru.zaldeto.azeotrope.AzConfig.REACTION_SPEED_MULT.get() * Math.max(0.2, quality))));
        progress++;
        // Each running tick adds one purity score to the batch tally, taken under the same
        // conditions as the quality.
        purityRun.add(ru.zaldeto.azeotrope.chem.Purity.score(recipe.window(), t, 101.0,
                ru.zaldeto.azeotrope.chem.PhTable.of(feed.getFluid())));
        setActive(level, pos, state, true);
        if (level.getGameTime() % 12 == 0) level.sendParticles(
                switch (kind) {
                    case ProcessKind.FERMENTER -> net.minecraft.core.particles.ParticleTypes.BUBBLE_POP;
                    case ProcessKind.WASHER -> net.minecraft.core.particles.ParticleTypes.SPLASH;
                    default -> net.minecraft.core.particles.ParticleTypes.SMOKE;
                }, pos.getX() + 0.5, pos.getY() + 1.05, pos.getZ() + 0.5, 1, 0.22, 0.02, 0.22, 0.0);
        // A batch still in progress only marks the entity dirty and returns.
        if (progress < total) { setChanged(); return; }

        progress = 0;
        // Inputs are taken only at completion, so a stopped or broken machine loses none of them
        // mid-batch.
        consume(recipe);
        ru.zaldeto.azeotrope.world.Emissions.vent(level, pos, match.id());
        if (!recipe.result().isEmpty()) {
            net.minecraft.world.item.ItemStack made = recipe.result().copy();
            if (ru.zaldeto.azeotrope.chem.Purity.measured(recipe.window())) {
                float purity = purityRun.purity();
                // Open vessels can't come out cleaner than the surrounding air allows.
                if (kind == ProcessKind.EVAPORATOR || kind == ProcessKind.SETTLER
                        || kind == ProcessKind.FERMENTER)
                    purity = Math.min(purity,
                            ru.zaldeto.azeotrope.world.Contamination.openVesselCap(level, pos));
                ru.zaldeto.azeotrope.chem.Purity.mark(made, purity);
            }
            net.minecraft.world.item.ItemStack cur = output.getStackInSlot(SLOT_OUT_A);
            if (cur.isEmpty()) output.setStackInSlot(SLOT_OUT_A, made);
            else { ru.zaldeto.azeotrope.chem.Batches.merge(cur, made); setChanged(); }
        }
        purityRun.reset();
        net.minecraft.world.item.ItemStack bonus = recipe.rollByproduct(level.getRandom());
        // The byproduct slot was checked to take the largest possible roll, so this insert should
        // not fall short.
        if (!bonus.isEmpty()) output.insertItem(SLOT_OUT_B, bonus, false);
        recipe.fluidOut().ifPresent(fluid -> product.fill(fluid.copy(),
                net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction.EXECUTE));
        setChanged();
    }

    private String idleOrUnknown() {
        // Reports idle only when both item inputs and the feed tank are empty; anything present
        // that matched no recipe is reported as unknown.
        boolean nothing = input.getStackInSlot(SLOT_IN_A).isEmpty()
                && input.getStackInSlot(SLOT_IN_B).isEmpty() && feed.isEmpty();
        return nothing ? "azeotrope.process.idle" : "azeotrope.process.unknown";
    }

    /** True when a scrubber recipe takes this gas as its fluid input. */
    private boolean absorbs(net.neoforged.neoforge.fluids.FluidStack gas) {
        if (level == null || gas.isEmpty()) return false;
        for (var holder : level.getRecipeManager().getAllRecipesFor(
                ru.zaldeto.azeotrope.registry.AzRecipes.thermalType(ProcessKind.SCRUBBER.getSerializedName())))
            if (holder.value().fluidIn().map(in -> in.getFluid() == gas.getFluid()).orElse(false))
                return true;
        return false;
    }

    @Nullable
    private RecipeHolder<ThermalRecipe> find(Level level, ProcessKind kind) {
        for (var holder : level.getRecipeManager().getAllRecipesFor(
                ru.zaldeto.azeotrope.registry.AzRecipes.thermalType(kind.getSerializedName()))) {
            ThermalRecipe recipe = holder.value();
            // An absent ingredient always passes, so recipes with one item input ignore the other
            // slot.
            if (!hasItem(recipe.inputA(), recipe.countA(), SLOT_IN_A)) continue;
            if (!hasItem(recipe.inputB(), recipe.countB(), SLOT_IN_B)) continue;
            if (!hasFluid(recipe.fluidIn())) continue;
            return holder;
        }
        return null;
    }

    private boolean hasItem(java.util.Optional<net.minecraft.world.item.crafting.Ingredient> ingredient,
                            int count, int slot) {
        if (ingredient.isEmpty()) return true;
        net.minecraft.world.item.ItemStack have = input.getStackInSlot(slot);
        return ingredient.get().test(have) && have.getCount() >= count;
    }

    private boolean hasFluid(java.util.Optional<net.neoforged.neoforge.fluids.FluidStack> need) {
        // Needs the same fluid with the same components and at least the recipe's amount; a recipe
        // with no fluid input always passes.
        return need.map(want -> net.neoforged.neoforge.fluids.FluidStack.isSameFluidSameComponents(
                feed.getFluid(), want) && feed.getFluidAmount() >= want.getAmount()).orElse(true);
    }

    private boolean roomForItems(ThermalRecipe recipe) {
        if (!recipe.result().isEmpty()
                && !ru.zaldeto.azeotrope.chem.Batches.fits(output.getStackInSlot(SLOT_OUT_A),
                    recipe.result())) return false;
        // The byproduct slot must be able to take the largest possible roll whole.
        var most = recipe.maxByproduct();
        // Simulates inserting the largest possible byproduct roll, so any roll at completion fits
        // whole.
        return most.isEmpty() || output.insertItem(SLOT_OUT_B, most.copy(), true).isEmpty();
    }

    private boolean roomForFluid(ThermalRecipe recipe) {
        // The simulated fill must take the whole output: with 4800 of 5000 mB held and a 500 mB
        // output, only 200 fits, so the machine halts as tank full.
        return recipe.fluidOut().map(out -> product.fill(out.copy(),
                net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction.SIMULATE)
                >= out.getAmount()).orElse(true);
    }

    private void consume(ThermalRecipe recipe) {
        // Extraction uses the recipe counts, which find() already confirmed are present.
        if (recipe.inputA().isPresent()) input.extractItem(SLOT_IN_A, recipe.countA(), false);
        if (recipe.inputB().isPresent()) input.extractItem(SLOT_IN_B, recipe.countB(), false);
        recipe.fluidIn().ifPresent(in -> feed.drain(in.copy(),
                net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction.EXECUTE));
    }

    private void stop(net.minecraft.server.level.ServerLevel level, BlockPos pos, BlockState state, String reason) {
        halt = reason;
        // Unlike pause(), stopping throws away progress, so a changed recipe or a temperature
        // falling outside the window restarts the batch.
        progress = 0;
        // purity scoring starts over with the next batch
        purityRun.reset();
        setActive(level, pos, state, false);
    }

    /** Mid-batch stall: keep the progress, sit dark, explain why. */
    private void pause(net.minecraft.server.level.ServerLevel level, BlockPos pos, BlockState state, String reason) {
        halt = reason;
        setActive(level, pos, state, false);
        setChanged();
    }

    private void setActive(net.minecraft.server.level.ServerLevel level, BlockPos pos, BlockState state, boolean active) {
        // The block is replaced only when the flag actually changes, which keeps state writes and
        // client updates to transitions.
        if (state.hasProperty(ProcessBlock.ACTIVE) && state.getValue(ProcessBlock.ACTIVE) != active)
            level.setBlock(pos, state.setValue(ProcessBlock.ACTIVE, active), 3);
    }

    /** Pushes up to 200 mB of product per tick into the fluid handler above. */
    private void pushProduct(net.minecraft.server.level.ServerLevel level, BlockPos pos) {
        if (product.isEmpty()) return;
        var cap = level.getCapability(net.neoforged.neoforge.capabilities.Capabilities.FluidHandler.BLOCK,
                pos.above(), Direction.DOWN);
        if (cap == null) return;
        // Simulates first so the tank loses only what the neighbour accepts: with 150 mB held and
        // a neighbour that takes 100 mB, 50 mB remain.
        net.neoforged.neoforge.fluids.FluidStack drained = product.drain(200,
                net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction.SIMULATE);
        if (drained.isEmpty()) return;
        int filled = cap.fill(drained.copy(),
                net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction.EXECUTE);
        if (filled > 0) product.drain(filled,
                net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction.EXECUTE);
    }

    public void dropContents(Level level, BlockPos pos) {
        // Only item slots are dropped; fluids and stored energy are not.
        for (var inv : new net.neoforged.neoforge.items.ItemStackHandler[]{input, output})
            for (int i = 0; i < inv.getSlots(); i++)
                net.minecraft.world.Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(),
                        inv.getStackInSlot(i));
    }

    @Override public net.minecraft.nbt.CompoundTag getUpdateTag(net.minecraft.core.HolderLookup.Provider registries) {
        // The client receives the full saved state, including inventories, tanks and energy.
        return saveWithoutMetadata(registries);
    }
    @Override @Nullable public net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> getUpdatePacket() {
        return net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket.create(this);
    }

    @Override protected void saveAdditional(net.minecraft.nbt.CompoundTag tag,
                                            net.minecraft.core.HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("in", input.serializeNBT(registries));
        tag.put("out", output.serializeNBT(registries));
        // Each tank is written into its own new compound, keyed separately from the item handlers.
        tag.put("feed", feed.writeToNBT(registries, new net.minecraft.nbt.CompoundTag()));
        tag.put("product", product.writeToNBT(registries, new net.minecraft.nbt.CompoundTag()));
        tag.putInt("progress", progress);
        purityRun.save(tag);
        tag.putInt("energy", energy.getEnergyStored());
    // Feed times are saved so that faces fed just before a reload stay closed afterwards.
    tag.putLongArray("fedAt", fedAt);
    }
    @Override protected void loadAdditional(net.minecraft.nbt.CompoundTag tag,
                                            net.minecraft.core.HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        input.deserializeNBT(registries, tag.getCompound("in"));
        output.deserializeNBT(registries, tag.getCompound("out"));
        feed.readFromNBT(registries, tag.getCompound("feed"));
        product.readFromNBT(registries, tag.getCompound("product"));
        progress = tag.getInt("progress");
        purityRun.load(tag);
        // Sets energy against the provisional capacity; budget() applies the same amount again
        // once the real capacity is known.
        energy.setEnergy(tag.getInt("energy"));
        // Before the first server tick the capacity is still provisional, so the saved amount is applied again after budgeting.
        if (!budgeted) loadedEnergy = tag.getInt("energy");
        long[] fedCopy = tag.getLongArray("fedAt");
        // Copies at most six entries, so a missing or short array leaves the remaining faces at
        // their current value.
        System.arraycopy(fedCopy, 0, fedAt, 0, Math.min(fedCopy.length, fedAt.length));
    }
}
