/*
 * Runs a heated reaction vessel on the server. Each tick sizes the energy buffer once, moves
 * temperature toward a goal set by the electric heater or the heat source below, and selects a
 * ReactionRecipe from the input slot and input tank. It then advances progress until craft
 * consumes the inputs and fills the output slot, output tank and byproduct slot. The halt key
 * records why a tick stopped, and the menu reads it through dataAccess as an index into HALTS,
 * along with progress, temperature, quality and scaled energy. State is saved to NBT and pushed to
 * clients every 20 ticks.
 */
package ru.zaldeto.azeotrope.block.entity;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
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
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.AzConfig;
import ru.zaldeto.azeotrope.block.RetortBlock;
import ru.zaldeto.azeotrope.chem.Batches;
import ru.zaldeto.azeotrope.chem.HeatSources;
import ru.zaldeto.azeotrope.chem.Purity;
import ru.zaldeto.azeotrope.chem.ReactionRecipe;
import ru.zaldeto.azeotrope.chem.ReactionWindow;
import ru.zaldeto.azeotrope.energy.AzEnergyStorage;
import ru.zaldeto.azeotrope.energy.EnergyBudget;
import ru.zaldeto.azeotrope.menu.RetortMenu;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;
import ru.zaldeto.azeotrope.registry.AzItems;
import ru.zaldeto.azeotrope.registry.AzRecipes;
import ru.zaldeto.azeotrope.story.OstwaldState;
import ru.zaldeto.azeotrope.world.Contamination;
import ru.zaldeto.azeotrope.world.Emissions;

public class RetortBlockEntity extends BlockEntity implements MenuProvider, Racked {

    /**
     * Only SLOT_INPUT passes isItemValid; craft writes the output and byproduct slots directly
     * through setStackInSlot.
     */
    public static final int SLOT_INPUT = 0;
    public static final int SLOT_OUTPUT = 1;
    public static final int SLOT_BYPRODUCT = 2;

    /**
     * Indices into dataAccess; DATA_COUNT is the number of synced values.
     */
    public static final int DATA_PROGRESS = 0;
    public static final int DATA_TOTAL = 1;
    public static final int DATA_TEMPERATURE = 2;
    public static final int DATA_QUALITY = 3;
    public static final int DATA_TARGET = 4;
    public static final int DATA_ENERGY = 5;
    public static final int DATA_ELECTRIC = 6;
    public static final int DATA_CAPACITY = 7;
    public static final int DATA_HALT = 8;
    public static final int DATA_COUNT = 9;

    /**
     * The menu receives a halt as its position in this array, with index 0 (empty) meaning
     * running, so reordering entries changes what clients display.
     */
    public static final String[] HALTS = {
        "", "azeotrope.retort.idle", "azeotrope.retort.too_cold",
        "azeotrope.retort.too_hot", "azeotrope.retort.no_fluid",
        "azeotrope.retort.output_full", "azeotrope.retort.tank_full",
        "azeotrope.retort.no_power"
    };

    /**
     * A halt string that is not in HALTS maps to 0, the same index as running.
     */
    private int haltIndex() {
        for (int i = 0; i < HALTS.length; i++) {
            if (HALTS[i].equals(halt)) {
                return i;
            }
        }
        return 0;
    }

    private void stop(String reason) {
        halt = reason;
    }

    /**
     * Created only when the block reports hasRack at construction; it is final, so later block
     * state changes never add or remove it.
     */
    @Nullable
    private final UpgradeRack rack;

    @Override
    public @Nullable UpgradeRack rack() {
        return rack;
    }

    public boolean hasRack() {
        return rack != null;
    }

    private void onRackChanged() {
        setChanged();
    }

    /**
     * Upper clamp for target, in the same units as AMBIENT_K.
     */
    public static final int MAX_TARGET = 1500;
    private static final int ENERGY_CAPACITY = 200_000;
    private static final int CLOCK_DRAW = 4;

    /**
     * Fixed conditions passed to every timing, quality, purity and byproduct call, so pressure and
     * pH never vary in this vessel.
     */
    private static final int AMBIENT_K = 293;
    private static final double PRESSURE_KPA = 101.0;
    private static final double NEUTRAL_PH = 7.0;

    /**
     * budget may later resize this buffer through retune.
     */
    private final AzEnergyStorage energy =
        new AzEnergyStorage(ENERGY_CAPACITY, 8192, 0, this::setChanged);

    private static final int TANK = 5000;

    /**
     * fill converts flowing fluids to their source first, so flowing and still forms of one fluid
     * end up in the same tank.
     */
    private final FluidTank inputTank = new FluidTank(TANK) {
        @Override
        protected void onContentsChanged() {
            RetortBlockEntity.this.setChanged();
        }

        @Override
        public int fill(FluidStack resource, FluidAction action) {
            return super.fill(still(resource), action);
        }
    };

    // Flowing fluids are stored as their source fluid.
    private static FluidStack still(FluidStack stack) {
        // Returns the stack unchanged when it is empty, not a FlowingFluid, has no source, or is
        // already the source; for example 1000 mB of flowing water becomes 1000 mB of source
        // water.
        if (stack.isEmpty() || !(stack.getFluid() instanceof FlowingFluid flowing)) {
            return stack;
        }
        if (flowing.getSource() == Fluids.EMPTY || flowing.getSource() == stack.getFluid()) {
            return stack;
        }
        return new FluidStack(flowing.getSource(), stack.getAmount());
    }
    /**
     * Has no fill override; craft fills it and fluidHandler only drains it.
     */
    private final FluidTank outputTank = new FluidTank(TANK) {
        @Override
        protected void onContentsChanged() {
            RetortBlockEntity.this.setChanged();
        }
    };

    /**
     * Any slot change clears cachedRecipe; runningRecipe is left alone, so a recipe switch is
     * still detected in findRecipe.
     */
    private final ItemStackHandler inventory = new ItemStackHandler(3) {
        @Override
        protected void onContentsChanged(int slot) {
            RetortBlockEntity.this.setChanged();
            RetortBlockEntity.this.cachedRecipe = null;
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return slot == SLOT_INPUT;
        }
    };

    /**
     * progress counts working ticks toward total, which is the recipe time after rack adjustment.
     */
    private int progress = 0;
    private int total = 0;
    /**
     * Unadjusted recipe time that payForClocks uses to price the rack; it stays 200 until the
     * first tick inside the window.
     */
    private int baseTicks = 200;

    private int temperature = AMBIENT_K;

    /**
     * 0 means the electric heater is off, because every heater check requires target > 0.
     */
    private int target = 0;

    /**
     * Window quality times 100, rounded.
     */
    private int quality = 0;

    private String halt = "azeotrope.retort.idle";

    private final Purity.Run purityRun = new Purity.Run();

    /**
     * Written by craft and read by notifyOstwald right after it; wastedHeatTicks counts
     * out-of-window ticks spent above 500.
     */
    private float lastPurity = 1.0F;
    private boolean lastInputWasSlakedLime = false;
    private int wastedHeatTicks = 0;

    /**
     * Multipliers on reaction speed and byproduct chance, reset to 1.0 every 40 ticks by
     * refreshBonuses.
     */
    private double speedBonus = 1.0;
    private double byproductBonus = 1.0;

    @Nullable
    private RecipeHolder<ReactionRecipe> cachedRecipe = null;

    // Recipe selected on the previous tick; not cleared by slot changes.
    @Nullable
    private RecipeHolder<ReactionRecipe> runningRecipe = null;

    /**
     * Energy values are divided by 100, so 200,000 stored reads as 2,000. DATA_ELECTRIC is 0 when
     * not electric, 1 for manual and 2 for auto temperature.
     */
    private final ContainerData dataAccess = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case DATA_PROGRESS -> progress;
                case DATA_TOTAL -> total;
                case DATA_TEMPERATURE -> temperature;
                case DATA_QUALITY -> quality;
                case DATA_TARGET -> target;
                case DATA_ENERGY -> energy.getEnergyStored() / 100;
                case DATA_CAPACITY -> energy.getMaxEnergyStored() / 100;
                case DATA_HALT -> haltIndex();
                case DATA_ELECTRIC -> !electric() ? 0 : (auto() ? 2 : 1);
                default -> 0;
            };
        }

        // Only five fields accept writes; energy, capacity, halt and electric are derived on the
        // server each time they are read.
        @Override
        public void set(int index, int value) {
            switch (index) {
                case DATA_PROGRESS -> progress = value;
                case DATA_TOTAL -> total = value;
                case DATA_TEMPERATURE -> temperature = value;
                case DATA_QUALITY -> quality = value;
                case DATA_TARGET -> target = value;
                default -> {
                }
            }
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    public RetortBlockEntity(BlockPos pos, BlockState state) {
        super(AzBlockEntities.RETORT.get(), pos, state);
        this.rack = state.getBlock() instanceof RetortBlock retort && retort.hasRack()
            ? new UpgradeRack(true, this::onRackChanged) : null;
    }

    public AzEnergyStorage energy() {
        return energy;
    }

    /**
     * Reads the current block on every call, so electric and auto follow the block state rather
     * than a stored flag.
     */
    public boolean electric() {
        return getBlockState().getBlock() instanceof RetortBlock retort && retort.electric();
    }

    public boolean auto() {
        return getBlockState().getBlock() instanceof RetortBlock retort && retort.autoTemperature();
    }

    /**
     * Sets target to the selected recipe's optimum temperature, rounded and clamped to [AMBIENT_K,
     * MAX_TARGET], or to 0, turning the heater off, when there is no recipe or no temperature
     * range. Example: an optimum of 1623.4 rounds to 1623 and clamps to 1500.
     */
    private void autoTune(Level level) {
        ItemStack in = inventory.getStackInSlot(SLOT_INPUT);
        int want = ReactionRecipe.select(level, in, inputTank.getFluid())
            .flatMap(h -> h.value().window().temperature())
            .map(range -> range.opt())
            .map(k -> (int) Math.round(k))
            .map(k -> Math.max(AMBIENT_K, Math.min(MAX_TARGET, k)))
            .orElse(0);
        if (want != target) {
            target = want;
            setChanged();
        }
    }

    /**
     * Speed multiplier from the retort block, 1.0 for any other block.
     */
    private double bodySpeed() {
        return getBlockState().getBlock() instanceof RetortBlock retort ? retort.speed() : 1.0;
    }

    /**
     * Ignored in auto mode. A value of 0 or below turns the heater off; others clamp, so 100
     * becomes 293 and 2000 becomes 1500.
     */
    public void setTarget(int value) {
        if (auto()) {
            return;
        }
        int clamped = value <= 0 ? 0 : Math.max(AMBIENT_K, Math.min(MAX_TARGET, value));
        if (clamped != target) {
            target = clamped;
            setChanged();
        }
    }

    public ItemStackHandler inventory() {
        return inventory;
    }

    public FluidTank inputTank() {
        return inputTank;
    }

    public FluidTank outputTank() {
        return outputTank;
    }

    /**
     * Returns a new wrapper on each call. Tank 0 is the input and any other index is the output;
     * fill reaches only the input tank, with flowing-fluid conversion, and drains take only from
     * the output tank.
     */
    public IFluidHandler fluidHandler() {
        return new IFluidHandler() {
            @Override
            public int getTanks() {
                return 2;
            }

            @Override
            public FluidStack getFluidInTank(int tank) {
                return tank == 0 ? inputTank.getFluid() : outputTank.getFluid();
            }

            @Override
            public int getTankCapacity(int tank) {
                return tank == 0 ? inputTank.getCapacity() : outputTank.getCapacity();
            }

            @Override
            public boolean isFluidValid(int tank, FluidStack stack) {
                return tank == 0;
            }

            @Override
            public int fill(FluidStack resource, FluidAction action) {
                return inputTank.fill(resource, action);
            }

            @Override
            public FluidStack drain(FluidStack resource, FluidAction action) {
                return outputTank.drain(resource, action);
            }

            @Override
            public FluidStack drain(int maxDrain, FluidAction action) {
                return outputTank.drain(maxDrain, action);
            }
        };
    }

    /**
     * budget runs before the first tick so the buffer is sized before any heating draw; broadcast
     * comes last so clients see the state after this tick's changes.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, RetortBlockEntity be) {
        if (level instanceof ServerLevel serverLevel) {
            be.budget(serverLevel);
        }
        be.tick(level, pos, state);
        be.broadcast(level, pos, state);
    }

    /**
     * Pushes a block update every 20 game ticks; the update tag is the full saved state.
     */
    private void broadcast(Level level, BlockPos pos, BlockState state) {
        if (level == null || level.isClientSide) {
            return;
        }
        if (level.getGameTime() % 20 != 0) {
            return;
        }
        level.sendBlockUpdated(pos, state, state, Block.UPDATE_CLIENTS);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveWithoutMetadata(registries);
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    private void tick(Level level, BlockPos pos, BlockState state) {
        // refreshBonuses runs every 40 ticks.
        if (level instanceof ServerLevel serverLevel && level.getGameTime() % 40 == 0) {
            refreshBonuses(serverLevel);
        }
        // autoTune runs before updateTemperature, so the heater uses the new target in the same
        // tick.
        if (auto()) {
            autoTune(level);
        }
        updateTemperature(level, pos);

        // Sets LIT above 400 and writes the block only when the value changes, avoiding a block
        // update on every tick.
        boolean shouldBeLit = temperature > 400;
        if (state.getValue(RetortBlock.LIT) != shouldBeLit) {
            level.setBlock(pos, state.setValue(RetortBlock.LIT, shouldBeLit), Block.UPDATE_ALL);
        }

        // findRecipe also resets progress when the selected recipe has changed since the previous
        // tick.
        Optional<RecipeHolder<ReactionRecipe>> holder = findRecipe(level);

        if (holder.isEmpty()) {
            resetProgress();
            stop("azeotrope.retort.idle");
            return;
        }

        ReactionRecipe recipe = holder.get().value();

        // With the electric heater on, reactions run 1.5 times faster on top of config, upgrade
        // and body multipliers.
        double electricBonus = (electric() && target > 0) ? 1.5 : 1.0;
        int time = recipe.timeAt(temperature, PRESSURE_KPA, NEUTRAL_PH,
            AzConfig.REACTION_SPEED_MULT.get() * speedBonus * electricBonus * bodySpeed());
        quality = (int) Math.round(recipe.window().quality(temperature, PRESSURE_KPA, NEUTRAL_PH) * 100);

        // A negative time means the temperature is outside the reaction window.
        if (time < 0) {
            // Outside the window, progress decays by one every 4 ticks rather than resetting.
            if (progress > 0 && level.getGameTime() % 4 == 0) {
                progress--;
                setChanged();
            }
            // When the window has no temperature range, opt falls back to the current temperature,
            // the comparison is false, and the halt reads too_hot.
            double opt = recipe.window().temperature()
                .map(ReactionWindow.Range::opt)
                .orElse((double) temperature);
            stop(temperature < opt ? "azeotrope.retort.too_cold" : "azeotrope.retort.too_hot");
            // Above 500 outside the window, the counter must exceed 200 before an announcement; it
            // then restarts. It also resets on any in-window tick.
            if (temperature > 500 && ++wastedHeatTicks > 200
                && level instanceof ServerLevel serverLevel) {
                wastedHeatTicks = 0;
                OstwaldState.announce(serverLevel, pos, "wasted_heat",
                    "azeotrope.ostwald.log.wasted_heat", 0);
            }
            return;
        }
        wastedHeatTicks = 0;

        baseTicks = time;
        // Only total is stretched by the rack; baseTicks keeps the raw time for pricing the rack.
        total = rack == null ? time : rack.time(time);

        // The order of these checks decides which halt is shown. Energy is charged last, so a tick
        // blocked for any other reason costs nothing.
        if (!canFit(recipe)) {
            stop("azeotrope.retort.output_full");
            return;
        }
        if (!fluidInReady(recipe)) {
            stop("azeotrope.retort.no_fluid");
            return;
        }
        if (!fluidOutReady(recipe)) {
            stop("azeotrope.retort.tank_full");
            return;
        }
        if (!payForClocks()) {
            stop("azeotrope.retort.no_power");
            return;
        }
        // The empty halt maps to index 0, meaning the vessel is running.
        halt = "";

        progress++;
        if (rack != null && level instanceof ServerLevel worldLevel) {
            rack.worked(worldLevel, pos);
        }
        // Each working tick adds one purity sample, so the batch purity reflects the conditions
        // over the whole run.
        purityRun.add(Purity.score(recipe.window(), temperature, PRESSURE_KPA, NEUTRAL_PH));
        // On completion progress returns to 0 but total is kept for the next batch.
        if (progress >= total) {
            craft(recipe);
            progress = 0;
            if (level instanceof ServerLevel server) {
                Emissions.vent(server, pos, holder.get().id());
            }
        }
        setChanged();
    }

    /**
     * A rack cost of CLOCK_DRAW (4) or less is free; any higher cost must be paid in full from the
     * buffer, or the tick halts with no_power.
     */
    private boolean payForClocks() {
        if (rack == null) {
            return true;
        }
        int cost = rack.draw(CLOCK_DRAW, baseTicks);
        if (cost <= CLOCK_DRAW) {
            return true;
        }
        return energy.consume(cost);
    }

    /**
     * Both bonuses return to 1.0 on each call.
     */
    private void refreshBonuses(ServerLevel level) {
        speedBonus = 1.0;
        byproductBonus = 1.0;
    }

    private boolean budgeted = false;

    // Sizes the energy buffer once, from the cheapest reaction's total heating cost.
    private void budget(ServerLevel level) {
        // budgeted is set before the scan, so this runs once per entity even if no recipe
        // qualifies. The flag is not saved, so the scan runs again after a reload.
        if (budgeted) {
            return;
        }
        budgeted = true;

        long cheapest = Long.MAX_VALUE;
        for (RecipeHolder<ReactionRecipe> holder
            : level.getRecipeManager().getAllRecipesFor(AzRecipes.REACTION_TYPE.get())) {
            ReactionRecipe r = holder.value();
            // Each recipe is priced at its window minimum, or ambient if it has no range, at speed
            // 1.0. Example: a minimum of 493 gives heatDraw 400, and 100 ticks costs 40,000.
            int t = (int) Math.round(
                r.window().temperature().map(range -> range.min()).orElse((double) AMBIENT_K));
            int time = r.timeAt(t, PRESSURE_KPA, NEUTRAL_PH, 1.0);
            if (time <= 0) {
                continue;
            }
            cheapest = Math.min(cheapest, (long) heatDraw(t) * time);
        }
        if (cheapest == Long.MAX_VALUE) {
            return;
        }
        // The second argument is max(2414 * 2, 1024) = 4828, twice the heater draw at MAX_TARGET.
        // The cost is capped to int range.
        energy.retune(
            EnergyBudget.forCost((int) Math.min(Integer.MAX_VALUE, cheapest)),
            Math.max(heatDraw(MAX_TARGET) * 2, 1024)
        );
    }

    /**
     * Heater energy per tick is at least 40; for example 313 gives 40 and 800 gives 1014.
     */
    private static int heatDraw(int target) {
        return Math.max(40, (target - AMBIENT_K) * 2);
    }

    private void updateTemperature(Level level, BlockPos pos) {
        int goal;
        if (electric() && target > 0) {
            // If the buffer cannot pay this tick's draw, the goal falls back to the heat source
            // below for this tick.
            goal = energy.consume(heatDraw(target))
                ? target
                : heatSourceTemperature(level, pos.below());
        } else {
            goal = heatSourceTemperature(level, pos.below());
        }

        // Heating rises 10 per tick on electric blocks and 5 otherwise, and cooling falls 3 per
        // tick, each clamped so the temperature never passes the goal. Example: 293 toward 1000 on
        // an electric block gives 303.
        if (temperature < goal) {
            temperature = Math.min(goal, temperature + (electric() ? 10 : 5));
        } else if (temperature > goal) {
            temperature = Math.max(goal, temperature - 3);
        }
    }

    private static int heatSourceTemperature(Level level, BlockPos below) {
        return HeatSources.temperatureAt(level, below);
    }

    /**
     * Progress resets only when both the previous and current recipes are present and their ids
     * differ; a tick with no recipe is already reset by tick.
     */
    private Optional<RecipeHolder<ReactionRecipe>> findRecipe(Level level) {
        ItemStack in = inventory.getStackInSlot(SLOT_INPUT);
        Optional<RecipeHolder<ReactionRecipe>> found = ReactionRecipe.select(level, in, inputTank.getFluid());
        RecipeHolder<ReactionRecipe> now = found.orElse(null);
        if (runningRecipe != null && now != null && !runningRecipe.id().equals(now.id())) {
            resetProgress();
        }
        cachedRecipe = now;
        runningRecipe = now;
        return found;
    }

    /**
     * Requires the same fluid as the recipe, by isSame, and at least the recipe's amount.
     */
    private boolean fluidInReady(ReactionRecipe recipe) {
        if (recipe.fluidInput().isEmpty()) {
            return true;
        }
        FluidStack need = recipe.fluidInput().get();
        FluidStack have = inputTank.getFluid();
        return !have.isEmpty()
            && have.getFluid().isSame(need.getFluid())
            && have.getAmount() >= need.getAmount();
    }

    /**
     * The simulated fill must accept the whole output amount, or the tick halts with tank_full.
     */
    private boolean fluidOutReady(ReactionRecipe recipe) {
        if (recipe.fluidOutput().isEmpty()) {
            return true;
        }
        FluidStack out = recipe.fluidOutput().get();
        return outputTank.fill(out, IFluidHandler.FluidAction.SIMULATE) >= out.getAmount();
    }

    /**
     * Only the main result is checked; a byproduct that cannot fit is discarded in craft instead.
     */
    private boolean canFit(ReactionRecipe recipe) {
        ItemStack result = recipe.result();
        if (result.isEmpty()) {
            return true;
        }
        return Batches.fits(inventory.getStackInSlot(SLOT_OUTPUT), result);
    }

    private void craft(ReactionRecipe recipe) {
        // Batch purity is the averaged run, capped by the open-vessel contamination limit at this
        // position; the run is reset for the next batch.
        lastPurity = purityRun.purity();
        if (level != null) {
            lastPurity = Math.min(lastPurity, Contamination.openVesselCap(level, worldPosition));
        }
        purityRun.reset();
        // Input fluid is drained by amount only, which fluidInReady has already matched to the
        // recipe fluid.
        recipe.fluidInput().ifPresent(in -> inputTank.drain(in.getAmount(), IFluidHandler.FluidAction.EXECUTE));
        recipe.fluidOutput().ifPresent(fluidOut -> outputTank.fill(fluidOut.copy(), IFluidHandler.FluidAction.EXECUTE));

        // Must be read before shrink, which can empty the slot.
        lastInputWasSlakedLime = inventory.getStackInSlot(SLOT_INPUT).is(AzItems.SLAKED_LIME.get());
        inventory.getStackInSlot(SLOT_INPUT).shrink(recipe.inputCount());

        ItemStack result = recipe.result().copy();
        if (!result.isEmpty()) {
            Purity.mark(result, lastPurity);
            ItemStack out = inventory.getStackInSlot(SLOT_OUTPUT);
            if (out.isEmpty()) {
                inventory.setStackInSlot(SLOT_OUTPUT, result);
            } else {
                Batches.merge(out, result);
            }
        }

        // The chance is capped at 1.0 after the bonus; on success the byproduct goes into an empty
        // slot or merges when it fits, and is lost otherwise.
        recipe.byproduct().ifPresent(by -> {
            float chance = (float) Math.min(1.0,
                recipe.byproductChanceAt(temperature, PRESSURE_KPA, NEUTRAL_PH) * byproductBonus);
            if (level != null && level.random.nextFloat() < chance) {
                ItemStack byStack = by.copy();
                ItemStack slot = inventory.getStackInSlot(SLOT_BYPRODUCT);
                if (slot.isEmpty()) {
                    inventory.setStackInSlot(SLOT_BYPRODUCT, byStack);
                } else if (Batches.fits(slot, byStack)) {
                    Batches.merge(slot, byStack);
                }
            }
        });
        notifyOstwald();
    }

    /**
     * Does nothing until the terminal is built. Purity of 0.95 or more logs high, 0.55 or less
     * logs low, and values in between log nothing.
     */
    private void notifyOstwald() {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        OstwaldState story = OstwaldState.get(serverLevel);
        if (!story.isTerminalBuilt()) {
            return;
        }
        if (story.markFirstReaction()) {
            announce(serverLevel, "azeotrope.ostwald.log.first_reaction");
        }
        if (lastInputWasSlakedLime) {
            OstwaldState.announce(serverLevel, worldPosition, "lime_cycle",
                "azeotrope.ostwald.log.lime_cycle", 0);
        }
        if (lastPurity >= 0.95F) {
            OstwaldState.announce(serverLevel, worldPosition, "high_purity",
                "azeotrope.ostwald.log.high_purity", 0);
        } else if (lastPurity <= 0.55F) {
            OstwaldState.announce(serverLevel, worldPosition, "low_purity",
                "azeotrope.ostwald.log.low_purity", 0);
        }
    }

    /**
     * Sends an aqua chat line, not the action bar, to every player within 48 blocks.
     */
    private void announce(ServerLevel serverLevel, String key) {
        for (ServerPlayer player : serverLevel.players()) {
            if (player.blockPosition().closerThan(worldPosition, 48)) {
                player.displayClientMessage(Component.translatable(key).withStyle(ChatFormatting.AQUA), false);
            }
        }
    }

    /**
     * Skips the write when everything is already zero, so idle ticks do not mark the entity
     * changed.
     */
    private void resetProgress() {
        if (progress == 0 && total == 0 && quality == 0) {
            return;
        }
        progress = 0;
        total = 0;
        quality = 0;
        purityRun.reset();
        setChanged();
    }

    /**
     * Drops every non-empty item slot; tank contents and energy are not dropped.
     */
    public void dropContents(Level level, BlockPos pos) {
        for (int i = 0; i < inventory.getSlots(); i++) {
            ItemStack stack = inventory.getStackInSlot(i);
            if (!stack.isEmpty()) {
                Block.popResource(level, pos, stack);
            }
        }
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.azeotrope.retort");
    }

    /**
     * The menu shares dataAccess, which is its only view of progress, temperature and halt.
     */
    @Override
    public @Nullable AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        return new RetortMenu(id, inv, this, dataAccess);
    }

    /**
     * halt, baseTicks, wastedHeatTicks and the recipe fields are not saved; they are rebuilt on
     * the next tick. The rack is written only when one exists.
     */
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("inv", inventory.serializeNBT(registries));
        tag.putInt("progress", progress);
        tag.putInt("target", target);
        tag.putInt("energy", energy.getEnergyStored());
        tag.putInt("total", total);
        tag.putInt("temperature", temperature);
        tag.putInt("quality", quality);
        purityRun.save(tag);
        tag.put("inputTank", inputTank.writeToNBT(registries, new CompoundTag()));
        tag.put("outputTank", outputTank.writeToNBT(registries, new CompoundTag()));
        if (rack != null) {
            tag.put("rack", rack.save(registries));
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("inv")) {
            inventory.deserializeNBT(registries, tag.getCompound("inv"));
        }
        progress = tag.getInt("progress");
        target = tag.getInt("target");
        energy.setEnergy(tag.getInt("energy"));
        total = tag.getInt("total");
        // A missing temperature key restores ambient rather than 0; the other missing ints load as
        // 0.
        temperature = tag.contains("temperature") ? tag.getInt("temperature") : AMBIENT_K;
        quality = tag.getInt("quality");
        purityRun.load(tag);
        inputTank.readFromNBT(registries, tag.getCompound("inputTank"));
        outputTank.readFromNBT(registries, tag.getCompound("outputTank"));
        if (rack != null) {
            rack.load(registries, tag.getCompound("rack"));
        }
    }

}
