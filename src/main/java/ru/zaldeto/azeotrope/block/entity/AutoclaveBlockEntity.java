/*
 * Runs a server-ticked pressure reactor that turns item, catalyst and feed-fluid inputs into an
 * output item and output fluids. Each server tick sizes the energy storage once from the loaded
 * recipes, pushes output fluids to neighbours, resyncs clients once a second, moves the chamber
 * pressure toward the selected stage, and then advances the current recipe. Recipe lookup, fluid
 * checks, room checks and crafting all read and write the same four tanks and three item slots.
 * The menu reads the live fields through `dataAccess`, and all state reaches clients and disk
 * through the save tag.
 */
package ru.zaldeto.azeotrope.block.entity;

import java.util.List;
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
import net.minecraft.world.Containers;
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
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.AzConfig;
import ru.zaldeto.azeotrope.block.AutoclaveBlock;
import ru.zaldeto.azeotrope.chem.Batches;
import ru.zaldeto.azeotrope.chem.HeatSources;
import ru.zaldeto.azeotrope.chem.PressureRecipe;
import ru.zaldeto.azeotrope.chem.Purity;
import ru.zaldeto.azeotrope.chem.ReactionWindow;
import ru.zaldeto.azeotrope.energy.AzEnergyStorage;
import ru.zaldeto.azeotrope.energy.EnergyBudget;
import ru.zaldeto.azeotrope.menu.AutoclaveMenu;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;
import ru.zaldeto.azeotrope.registry.AzRecipes;
import ru.zaldeto.azeotrope.story.OstwaldState;
import ru.zaldeto.azeotrope.world.Emissions;

/**
 * Autoclave — the pressure reactor. It runs {@link PressureRecipe}s from an
 * INPUT and a CATALYST slot and two feed tanks into an OUTPUT slot and two
 * output tanks.
 *
 * <p>The chamber pressure follows the selected stage (see {@link #STAGES});
 * holding it above the lowest stage draws energy when energy is required.
 * The temperature is read from the block directly below (see
 * {@link HeatSources}).</p>
 *
 * <p>Energy capacity and transfer are retuned once from the loaded recipes
 * (see {@link EnergyBudget} and {@link #budget}).</p>
 */
public class AutoclaveBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * Indices into the three-slot inventory: `find` reads INPUT and CATALYST, and `craft` writes
     * OUTPUT.
     */
    public static final int SLOT_INPUT = 0;
    public static final int SLOT_CATALYST = 1;
    public static final int SLOT_OUTPUT = 2;

    /**
     * Indices for `dataAccess`; `DATA_COUNT` is the number of synced values and must stay one past
     * the highest index.
     */
    public static final int DATA_PROGRESS = 0;
    public static final int DATA_TOTAL = 1;
    public static final int DATA_TEMPERATURE = 2;
    public static final int DATA_PRESSURE = 3;
    public static final int DATA_TARGET = 4;
    public static final int DATA_QUALITY = 5;
    public static final int DATA_ENERGY = 6;
    public static final int DATA_CAPACITY = 7;
    public static final int DATA_COUNT = 8;

    /**
     * The selectable pressure levels; {@link #stage} indexes into these and
     * {@link #compress} drives the chamber pressure toward the selected one.
     */
    public static final int[] STAGES = {101, 300, 1000, 3000};

    /**
     * Capacity in mB of each of the four tanks; the external fluid handler reports this same
     * figure for every tank index.
     */
    private static final int TANK = 5000;

    /**
     * Any slot change marks the block entity dirty so the inventory is saved.
     */
    private final ItemStackHandler inventory = new ItemStackHandler(3) {
        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }
    };

    /**
     * `feedA` and `feedB` are filled from outside and drained by `craft`; `outA` and `outB` are
     * filled by `craft` and emptied by `pushOutputs` or external drains.
     */
    private final FluidTank feedA = tank();
    private final FluidTank feedB = tank();
    private final FluidTank outA = tank();
    private final FluidTank outB = tank();

    /**
     * Starts with built-in defaults; {@link #budget} retunes it from the
     * loaded recipes on the first server tick, unless no recipe needs more
     * than the lowest stage.
     */
    private final AzEnergyStorage energy = new AzEnergyStorage(80_000, 4096, 0, this::setChanged);

    /**
     * `progress` counts ticks toward `total` within one batch, and `purityRun` gathers per-tick
     * purity scores for that same batch; `temperature` is overwritten on every work tick.
     */
    private int progress = 0;
    private final Purity.Run purityRun = new Purity.Run();
    private int total = 0;
    private int temperature = 300;
    private int pressure = STAGES[0];
    /** index into {@link #STAGES}: the selected pressure level */
    private int stage = 0;
    /**
     * Window quality as a whole percent; for example, a quality of 0.734 is stored as 73.
     */
    private int quality = 0;

    public AutoclaveBlockEntity(BlockPos pos, BlockState state) {
        super(AzBlockEntities.AUTOCLAVE.get(), pos, state);
    }

    private FluidTank tank() {
        return new FluidTank(TANK) {
            @Override
            protected void onContentsChanged() {
                setChanged();
            }
        };
    }

    /**
     * These accessors return the fields themselves, so changes made through them act directly on
     * this entity's storage.
     */
    public IItemHandler inventory() {
        return inventory;
    }

    public AzEnergyStorage energy() {
        return energy;
    }

    public FluidTank feedA() {
        return feedA;
    }

    public FluidTank feedB() {
        return feedB;
    }

    public FluidTank outA() {
        return outA;
    }

    public FluidTank outB() {
        return outB;
    }

    /** Fills go into the feed tanks, drains come from the output tanks. */
    public IFluidHandler fluidHandler() {
        // A new handler object is built on each call, but every instance wraps the same four
        // tanks.
        return new IFluidHandler() {
            @Override
            public int getTanks() {
                // Indices 0 and 1 are the feed tanks and 2 and 3 the output tanks, matching `pick`
                // below.
                return 4;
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
                // Only the two feed indices report true; `fill` below chooses a tank by what it
                // accepts, not by this check.
                return tank < 2;
            }

            @Override
            public int fill(FluidStack resource, FluidAction action) {
                // `feedA` is tried first, and `feedB` is used only when `feedA` takes nothing. For
                // example, if `feedA` already holds a different fluid or is full, the whole fill
                // goes to `feedB`.
                int done = feedA.fill(resource, action);
                if (done > 0) {
                    return done;
                }
                return feedB.fill(resource, action);
            }

            @Override
            public FluidStack drain(FluidStack resource, FluidAction action) {
                // Drains take from `outA`, and fall through to `outB` only when `outA` yields
                // nothing.
                FluidStack got = outA.drain(resource, action);
                return got.isEmpty() ? outB.drain(resource, action) : got;
            }

            @Override
            public FluidStack drain(int maxDrain, FluidAction action) {
                FluidStack got = outA.drain(maxDrain, action);
                return got.isEmpty() ? outB.drain(maxDrain, action) : got;
            }

            private FluidTank pick(int tank) {
                return switch (tank) {
                    case 0 -> feedA;
                    case 1 -> feedB;
                    case 2 -> outA;
                    // Any index other than 0 to 2, negatives included, maps to `outB`.
                    default -> outB;
                };
            }
        };
    }

    public int pressure() {
        return pressure;
    }

    public int stage() {
        return stage;
    }

    public void setStage(int value) {
        // Out-of-range values are clamped (7 becomes 3, and -2 becomes 0), and the entity is
        // marked dirty only when the stage actually changes.
        int clamped = Math.max(0, Math.min(STAGES.length - 1, value));
        if (clamped != stage) {
            stage = clamped;
            setChanged();
        }
    }

    /** Advance to the next stage, wrapping around after the last one. */
    public void cycleStage() {
        // From the last stage (3) this returns to 0.
        stage = (stage + 1) % STAGES.length;
        setChanged();
    }

    /**
     * Runs once: sizes the energy storage for the cheapest recipe that needs
     * more than the lowest stage.
     */
    private boolean budgeted = false;

    private void budget(ServerLevel level) {
        if (budgeted) {
            return;
        }
        budgeted = true;
        // `Long.MAX_VALUE` stays in place as a marker when no recipe needs a stage above the
        // lowest.
        long cheapest = Long.MAX_VALUE;
        for (RecipeHolder<PressureRecipe> holder : level.getRecipeManager()
                .getAllRecipesFor(AzRecipes.PRESSURE_TYPE.get())) {
            PressureRecipe r = holder.value();
            // A recipe with no pressure range is treated as needing `STAGES[0]`, so it lands on
            // step 0 and is skipped.
            double need = r.window().pressure().map(ReactionWindow.Range::min).orElse((double) STAGES[0]);
            int step = 0; // lowest stage reaching the recipe's minimum pressure
            // Example: a minimum of 500 passes 101 and 300 and stops at step 2 (1000). A minimum
            // of 5000 stops at step 3 because of the length bound.
            while (step + 1 < STAGES.length && STAGES[step] < need) {
                step++;
            }
            if (step == 0) {
                continue; // runs at the lowest stage, which costs no energy
            }
            // Mirrors the per-tick draw in `compress` (draw × (stage + 1)) multiplied by the
            // recipe's base time. For example, draw 10 at step 2 with base time 200 gives 10 × 3 ×
            // 200 = 6000.
            long cost = (long) AzConfig.AUTOCLAVE_DRAW.get() * (step + 1) * r.baseTime();
            cheapest = Math.min(cheapest, cost);
        }
        if (cheapest == Long.MAX_VALUE) {
            return; // no such recipe: keep the built-in defaults
        }
        // The cost is capped to the int range before sizing. The second value is draw × 16 with a
        // floor of 1024, so draw 10 gives 160, which is raised to 1024.
        energy.retune(EnergyBudget.forCost((int) Math.min(Integer.MAX_VALUE, cheapest)),
                Math.max(AzConfig.AUTOCLAVE_DRAW.get() * STAGES.length * 4, 1024));
    }

    // ── ticking ─────────────────────────────────────────────────────────

    public static void serverTick(Level level, BlockPos pos, BlockState state, AutoclaveBlockEntity be) {
        // On the client this tick does nothing.
        if (!(level instanceof ServerLevel s)) {
            return;
        }
        // The budget depends on the server's recipe manager, so it can only run from here.
        be.budget(s);
        be.pushOutputs(s, pos);
        // resync clients once a second, even without an open menu
        if (level.getGameTime() % 20L == 0L) {
            level.sendBlockUpdated(pos, state, state, Block.UPDATE_CLIENTS);
        }
        // Pressure is updated before `work`, so this tick's quality check uses the new pressure.
        // `pushOutputs` runs earlier, so drained output tanks can make room before `roomFor` is
        // checked.
        be.compress();
        be.work(s, pos, state);
    }

    /**
     * Drive the pressure toward the selected stage. At the lowest stage, or
     * when the required energy is missing, it falls back toward
     * {@code STAGES[0]}.
     */
    private void compress() {
        // At the lowest stage pressure falls 40 per tick; for example, 1000 takes 23 ticks to
        // reach 101.
        int target = STAGES[stage];
        if (target <= STAGES[0]) {
            pressure = Math.max(STAGES[0], pressure - 40);
            return;
        }
        // The per-tick cost grows with the stage: stage 1 costs 2 × draw, and stage 3 costs 4 ×
        // draw.
        int cost = AzConfig.AUTOCLAVE_DRAW.get() * (stage + 1);
        // When energy is not required, `consume` is never called, so no energy is drawn. Pressure
        // then rises 20 per tick, so 101 to 3000 takes 145 ticks. If pressure is above the new
        // target, `min` snaps it down to the target in one tick.
        if (!AzConfig.REQUIRE_ENERGY.get() || energy.consume(cost)) {
            pressure = Math.min(target, pressure + 20);
        } else {
            // Without enough energy the pressure drops 60 per tick toward 101, even if the
            // selected stage is high.
            pressure = Math.max(STAGES[0], pressure - 60);
        }
    }

    private void work(ServerLevel level, BlockPos pos, BlockState state) {
        // the heat comes from the block below
        temperature = HeatSources.temperatureAt(level, pos.below());

        // With no matching recipe, the batch's progress and purity are discarded.
        RecipeHolder<PressureRecipe> holder = find(level);
        if (holder == null) {
            reset(level, pos, state);
            return;
        }
        PressureRecipe recipe = holder.value();

        double q = recipe.window().quality(temperature, pressure, 7);
        quality = (int) Math.round(q * 100);

        // A quality of zero or below means the current temperature and pressure lie outside the
        // recipe's window.
        if (q <= 0) {
            // Outside the reaction window: progress is not reset, but it
            // slowly decays.
            if (progress > 0 && level.getGameTime() % 4 == 0) {
                progress--;
                setChanged();
            }
            setActive(level, pos, state, false);
            return;
        }

        // `total` is recomputed every tick, so a change in quality moves the finish point
        // mid-batch. Example: base time 200, multiplier 1 and q 0.5 give 400, while q 0.1 is
        // floored to 0.15 and gives 1333. The result is never less than 1.
        total = Math.max(1, (int) (recipe.baseTime() / (AzConfig.REACTION_SPEED_MULT.get() * Math.max(0.15, q))));
        progress++;
        purityRun.add(Purity.score(recipe.window(), temperature, pressure, 7));

        setActive(level, pos, state, true);
        // One smoke particle every 12 ticks while reacting.
        if (level.getGameTime() % 12L == 0L) {
            level.sendParticles(ParticleTypes.WHITE_SMOKE, pos.getX() + .5, pos.getY() + 1.05,
                    pos.getZ() + .5, 1, .2, .02, .2, .01);
        }
        if (progress < total) {
            setChanged();
            return;
        }

        // Progress is cleared before crafting, and `craft` clears the purity run after marking the
        // result.
        progress = 0;
        craft(recipe);
        Emissions.vent(level, pos, holder.id());
        OstwaldState.announce(level, pos, "pressure_first",
                "azeotrope.ostwald.log.pressure_first", 4);
        setChanged();
    }

    /**
     * Clears only batch state; pressure and stage are kept.
     */
    private void reset(ServerLevel level, BlockPos pos, BlockState state) {
        progress = 0;
        purityRun.reset();
        quality = 0;
        total = 0;
        setActive(level, pos, state, false);
    }

    // ── recipes ─────────────────────────────────────────────────────────

    @Nullable
    private RecipeHolder<PressureRecipe> find(Level level) {
        ItemStack in = inventory.getStackInSlot(SLOT_INPUT);
        ItemStack cat = inventory.getStackInSlot(SLOT_CATALYST);
        // The most specific match wins: the score counts the recipe's present ingredients, and
        // because the comparison is strict, ties keep the first recipe in iteration order. For
        // example, a recipe with input plus catalyst (score 2) beats one with input only (score
        // 1).
        RecipeHolder<PressureRecipe> best = null;
        int bestScore = -1;
        for (RecipeHolder<PressureRecipe> holder : level.getRecipeManager()
                .getAllRecipesFor(AzRecipes.PRESSURE_TYPE.get())) {
            PressureRecipe r = holder.value();
            // When a recipe has an item input, the slot must match it and hold at least
            // `inputCount` items.
            if (r.input().isPresent() && !(r.input().get().test(in) && in.getCount() >= r.inputCount())) {
                continue;
            }
            if (r.catalyst().isPresent() && !r.catalyst().get().test(cat)) {
                continue;
            }
            if (!hasFluid(r.fluidA(), r.fluidB())) {
                continue;
            }
            // A full output slot or tank makes the recipe unmatched, which sends `work` into
            // `reset` and discards progress.
            if (!roomFor(r)) {
                continue;
            }
            int score = (r.input().isPresent() ? 1 : 0) + (r.catalyst().isPresent() ? 1 : 0)
                    + (r.fluidA().isPresent() ? 1 : 0) + (r.fluidB().isPresent() ? 1 : 0);
            if (score > bestScore) {
                bestScore = score;
                best = holder;
            }
        }
        return best;
    }

    /**
     * Fluid B must be found in the tank not used for fluid A. When A is absent, `used` is null, so
     * B is looked for only in `feedA`. When A and B are the same fluid, A is found in `feedA` and
     * B must then be in `feedB`.
     */
    private boolean hasFluid(Optional<FluidStack> a, Optional<FluidStack> b) {
        if (a.isPresent() && findTank(a.get()) == null) {
            return false;
        }
        if (b.isPresent()) {
            FluidTank used = a.map(this::findTank).orElse(null);
            FluidTank other = used == feedA ? feedB : feedA;
            return holds(other, b.get());
        }
        return true;
    }

    @Nullable
    private FluidTank findTank(FluidStack need) {
        if (holds(feedA, need)) {
            return feedA;
        }
        if (holds(feedB, need)) {
            return feedB;
        }
        return null;
    }

    /**
     * Requires the same fluid with the same components and at least the needed amount.
     */
    private static boolean holds(FluidTank tank, FluidStack need) {
        FluidStack have = tank.getFluid();
        return !have.isEmpty() && FluidStack.isSameFluidSameComponents(have, need)
                && have.getAmount() >= need.getAmount();
    }

    /**
     * The fluid checks only simulate fills, so nothing changes here.
     */
    private boolean roomFor(PressureRecipe r) {
        if (!r.result().isEmpty() && !Batches.fits(inventory.getStackInSlot(SLOT_OUTPUT), r.result())) {
            return false;
        }
        if (r.outputA().isPresent() && outA.fill(r.outputA().get(), IFluidHandler.FluidAction.SIMULATE)
                < r.outputA().get().getAmount()) {
            return false;
        }
        return r.outputB().isEmpty() || outB.fill(r.outputB().get(), IFluidHandler.FluidAction.SIMULATE)
                >= r.outputB().get().getAmount();
    }

    /**
     * Relies on `find` having checked inputs and room this same tick. Each fluid drain looks its
     * tank up again through `findTank`, which tries `feedA` before `feedB`.
     */
    private void craft(PressureRecipe r) {
        // This shrinks the stored stack in place rather than through `setStackInSlot`; `work`
        // calls `setChanged` after crafting.
        r.input().ifPresent(ing -> inventory.getStackInSlot(SLOT_INPUT).shrink(r.inputCount()));
        r.fluidA().ifPresent(need -> {
            FluidTank t = findTank(need);
            if (t != null) {
                t.drain(need.copy(), IFluidHandler.FluidAction.EXECUTE);
            }
        });
        r.fluidB().ifPresent(need -> {
            FluidTank t = findTank(need);
            if (t != null) {
                t.drain(need.copy(), IFluidHandler.FluidAction.EXECUTE);
            }
        });
        r.outputA().ifPresent(out -> outA.fill(out.copy(), IFluidHandler.FluidAction.EXECUTE));
        r.outputB().ifPresent(out -> outB.fill(out.copy(), IFluidHandler.FluidAction.EXECUTE));
        if (!r.result().isEmpty()) {
            // The result copy is marked with the purity of the finished run, which must happen
            // before the reset below.
            ItemStack made = Purity.mark(r.result().copy(), purityRun.purity());
            ItemStack out = inventory.getStackInSlot(SLOT_OUTPUT);
            if (out.isEmpty()) {
                inventory.setStackInSlot(SLOT_OUTPUT, made);
            } else {
                // Merging into an occupied slot is possible because `roomFor` already checked
                // `Batches.fits`.
                Batches.merge(out, made);
            }
        }
        purityRun.reset();
    }

    private void pushOutputs(ServerLevel level, BlockPos pos) {
        // Each tank offers up to 200 mB per neighbour per tick, drained only by the amount
        // actually accepted. For example, with 500 in `outA`, a neighbour taking 150 leaves 350,
        // and the next neighbour is again offered 200.
        for (FluidTank tank : List.of(outA, outB)) {
            if (tank.isEmpty()) {
                continue;
            }
            for (Direction dir : Direction.values()) {
                if (tank.isEmpty()) {
                    break;
                }
                IFluidHandler target = level.getCapability(Capabilities.FluidHandler.BLOCK,
                        pos.relative(dir), dir.getOpposite());
                if (target == null) {
                    continue;
                }
                FluidStack offered = tank.drain(200, IFluidHandler.FluidAction.SIMULATE);
                if (offered.isEmpty()) {
                    continue;
                }
                int accepted = target.fill(offered.copy(), IFluidHandler.FluidAction.EXECUTE);
                if (accepted > 0) {
                    tank.drain(accepted, IFluidHandler.FluidAction.EXECUTE);
                }
            }
        }
    }

    private void setActive(ServerLevel level, BlockPos pos, BlockState state, boolean active) {
        // The block is updated only on a real change, which avoids a block update on every tick.
        if (state.getValue(AutoclaveBlock.ACTIVE) != active) {
            level.setBlock(pos, state.setValue(AutoclaveBlock.ACTIVE, active), Block.UPDATE_ALL);
        }
    }

    /** Drops the item slots; tank contents are not dropped. */
    public void dropContents(Level level, BlockPos pos) {
        for (int i = 0; i < inventory.getSlots(); i++) {
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(),
                    inventory.getStackInSlot(i));
        }
    }

    // ── menu ────────────────────────────────────────────────────────────

    private final ContainerData dataAccess = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case DATA_PROGRESS -> progress;
                case DATA_TOTAL -> total;
                case DATA_TEMPERATURE -> temperature;
                case DATA_PRESSURE -> pressure;
                // The target slot carries the stage index, not a pressure; for example, stage 2 is
                // sent as 2, not 1000.
                case DATA_TARGET -> stage;
                case DATA_QUALITY -> quality;
                // energy values are synced in units of 100 FE
                case DATA_ENERGY -> energy.getEnergyStored() / 100;
                case DATA_CAPACITY -> energy.getMaxEnergyStored() / 100;
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            // There is no case for energy or capacity, so those indices are read-only. Stage is
            // written here without the clamping `setStage` applies.
            switch (index) {
                case DATA_PROGRESS -> progress = value;
                case DATA_TOTAL -> total = value;
                case DATA_TEMPERATURE -> temperature = value;
                case DATA_PRESSURE -> pressure = value;
                case DATA_TARGET -> stage = value;
                case DATA_QUALITY -> quality = value;
                default -> { }
            }
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.azeotrope.autoclave");
    }

    @Override
    @Nullable
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        return new AutoclaveMenu(id, inv, this, dataAccess);
    }

    // ── client sync & persistence ───────────────────────────────────────

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag is the full save tag, so clients receive the inventory, tanks, energy,
        // progress, pressure and stage.
        return saveWithoutMetadata(registries);
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        // `total`, `temperature` and `quality` are not saved because `work` recomputes them on the
        // next tick. `budgeted` is not saved either, so the budget runs again after loading.
        super.saveAdditional(tag, registries);
        tag.put("inv", inventory.serializeNBT(registries));
        tag.put("feedA", feedA.writeToNBT(registries, new CompoundTag()));
        tag.put("feedB", feedB.writeToNBT(registries, new CompoundTag()));
        tag.put("outA", outA.writeToNBT(registries, new CompoundTag()));
        tag.put("outB", outB.writeToNBT(registries, new CompoundTag()));
        tag.putInt("energy", energy.getEnergyStored());
        tag.putInt("progress", progress);
        purityRun.save(tag);
        tag.putInt("pressure", pressure);
        tag.putInt("stage", stage);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        inventory.deserializeNBT(registries, tag.getCompound("inv"));
        feedA.readFromNBT(registries, tag.getCompound("feedA"));
        feedB.readFromNBT(registries, tag.getCompound("feedB"));
        outA.readFromNBT(registries, tag.getCompound("outA"));
        outB.readFromNBT(registries, tag.getCompound("outB"));
        energy.setEnergy(tag.getInt("energy"));
        progress = tag.getInt("progress");
        purityRun.load(tag);
        // A missing pressure tag reads as 0 and is raised to 101. A missing or out-of-range stage
        // is clamped into 0 to 3.
        pressure = Math.max(STAGES[0], tag.getInt("pressure"));
        stage = Math.max(0, Math.min(STAGES.length - 1, tag.getInt("stage")));
    }
}
