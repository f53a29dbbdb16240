/*
 * Runs a pressure-reaction machine on the server tick. Each tick it sizes its energy store once
 * from the known pressure recipes and pushes product fluids to neighbours, and every fifth tick it
 * lets the upgrade rack move items and fluids. It then spends energy to drive temperature and
 * pressure toward the setpoints and advances the matching recipe. Recipe choice, regime quality
 * and purity all read the current temperature and pressure, so regulate must run before work
 * within a tick. Inputs sit in three item slots and two feed tanks, and products go to the output
 * slot and two output tanks. A ContainerData view and a full-tag client update mirror the state to
 * the menu and the client.
 */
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
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.AzConfig;
import ru.zaldeto.azeotrope.block.LabAutoclaveBlock;
import ru.zaldeto.azeotrope.chem.Batches;
import ru.zaldeto.azeotrope.chem.PressureRecipe;
import ru.zaldeto.azeotrope.chem.Purity;
import ru.zaldeto.azeotrope.energy.AzEnergyStorage;
import ru.zaldeto.azeotrope.energy.EnergyBudget;
import ru.zaldeto.azeotrope.menu.LabAutoclaveMenu;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;
import ru.zaldeto.azeotrope.registry.AzRecipes;
import ru.zaldeto.azeotrope.story.OstwaldState;
import ru.zaldeto.azeotrope.world.Emissions;

/**
 * Лабораторный автоклав: выполняет {@link PressureRecipe} из твёрдого входа, катализатора
 * и до двух жидких реагентов при наличии места в выходном слоте/выходных баках.
 *
 * Цикл идёт, пока температура и давление попадают в окно реакции; от качества режима
 * зависят длительность цикла и чистота продукта.
 */
public class LabAutoclaveBlockEntity extends BlockEntity implements MenuProvider, Racked {

    /**
     * Item slot indices in the three-slot inventory: a recipe shrinks the input slot, only tests
     * the catalyst slot, and puts its result in the output slot.
     */
    public static final int SLOT_INPUT = 0;
    public static final int SLOT_CATALYST = 1;
    public static final int SLOT_OUTPUT = 2;

    /**
     * Indices into dataAccess; DATA_COUNT is the number of synced values and stays one past the
     * highest index.
     */
    public static final int DATA_PROGRESS = 0;
    public static final int DATA_TOTAL = 1;
    public static final int DATA_TEMPERATURE = 2;
    public static final int DATA_PRESSURE = 3;
    public static final int DATA_TARGET_T = 4;
    public static final int DATA_TARGET_P = 5;
    public static final int DATA_QUALITY = 6;
    public static final int DATA_ENERGY = 7;
    public static final int DATA_CAPACITY = 8;
    public static final int DATA_COUNT = 9;

    /** Температура «по умолчанию» — 20 °C, как окружающая среда. */
    public static final int AMBIENT = 293;
    /**
     * Temperature setpoints are clamped to AMBIENT..TEMP_MAX in steps of TEMP_STEP; pressure
     * setpoints use PRESSURE_MIN as the unpressurised value and otherwise step by PRESSURE_STEP up
     * to PRESSURE_MAX.
     */
    public static final int TEMP_MAX = 2000;
    public static final int TEMP_STEP = 10;
    public static final int PRESSURE_MIN = 101;
    public static final int PRESSURE_MAX = 12000;
    public static final int PRESSURE_STEP = 100;

    /** Объём каждого из четырёх баков (2 входных + 2 выходных). */
    private static final int TANK = 5_000;
    /** Базовая ёмкость энергохранилища. */
    private static final int CAPACITY = 400_000;
    /** Расход энергии на каждый кельвин выше окружающей температуры. */
    private static final int HEAT_DRAW_PER_K = 2;

    /**
     * Three slots indexed by the SLOT_ constants; any content change marks the block entity dirty
     * so it is saved.
     */
    private final ItemStackHandler inventory = new ItemStackHandler(3) {
        @Override protected void onContentsChanged(int slot) { setChanged(); }
    };
    /**
     * Feed tanks are filled from outside through fluidHandler; output tanks receive craft products
     * and are emptied by pushOutputs and by drain calls on fluidHandler.
     */
    private final FluidTank feedA = tank();
    private final FluidTank feedB = tank();
    private final FluidTank outA = tank();
    private final FluidTank outB = tank();

    /** Модули улучшения; влияют на ёмкость, приём энергии, расход и время цикла. */
    private final UpgradeRack rack = new UpgradeRack(true, this::onRackChanged);
    /**
     * Rack changes can alter capacity and intake, so energy limits are recomputed before the state
     * is marked dirty.
     */
    private void onRackChanged() { retune(); setChanged(); }
    @Override public UpgradeRack rack() { return rack; }

    /** Базовая скорость приёма энергии. */
    private static final int BASE_INTAKE = 16_384;
    /** Базовая ёмкость; пересчитывается в {@link #budget} по рецептам. */
    private int baseCapacity = 400_000;
    /**
     * Starts at the base capacity and intake; budget and retune resize it later, and its change
     * callback marks the block entity dirty.
     */
    private final AzEnergyStorage energy =
            new AzEnergyStorage(CAPACITY, BASE_INTAKE, 0, this::setChanged);

    /**
     * progress counts worked ticks toward total; total is recomputed on every working tick, so a
     * change in regime quality moves the finish line mid-cycle.
     */
    private int progress = 0;
    /**
     * Accumulates per-tick purity scores over one cycle; it is reset after a craft or when no
     * recipe matches, and is saved with the block.
     */
    private final Purity.Run purityRun = new Purity.Run();
    private int total = 0;
    /**
     * On the server the current temperature and pressure start at ambient and the minimum and move
     * toward the targets only in regulate.
     */
    private int temperature = AMBIENT;
    private int pressure = PRESSURE_MIN;
    private int targetTemperature = AMBIENT;
    private int targetPressure = PRESSURE_MIN;
    /**
     * Regime quality as a whole percentage, for display only; zero when no recipe matches.
     */
    private int quality = 0;

    public LabAutoclaveBlockEntity(BlockPos pos, BlockState state) {
        super(AzBlockEntities.LAB_AUTOCLAVE.get(), pos, state);
    }

    /**
     * Each tank holds TANK units and marks the block entity dirty whenever its contents change.
     */
    private FluidTank tank() {
        return new FluidTank(TANK) {
            @Override protected void onContentsChanged() { setChanged(); }
        };
    }

    public IItemHandler inventory() { return inventory; }
    public AzEnergyStorage energy() { return energy; }
    public FluidTank feedA() { return feedA; }
    public FluidTank feedB() { return feedB; }
    public FluidTank outA() { return outA; }
    public FluidTank outB() { return outB; }
    public int temperature() { return temperature; }
    public int pressure() { return pressure; }
    public int targetTemperature() { return targetTemperature; }
    public int targetPressure() { return targetPressure; }

    /** Округляет уставку до кратного TEMP_STEP и ограничивает допустимым диапазоном. */
    public void setTargetTemperature(int value) {
        // Rounds to the nearest multiple of TEMP_STEP before clamping, e.g. 1234 becomes 1230, 298
        // becomes 300 and 5000 is clamped to 2000; setChanged fires only when the stored value
        // actually changes.
        value = Math.round(value / (float) TEMP_STEP) * TEMP_STEP;
        int clamped = Math.max(AMBIENT, Math.min(TEMP_MAX, value));
        if (clamped != targetTemperature) { targetTemperature = clamped; setChanged(); }
    }

    public void setTargetPressure(int value) {
        // Any value at or below PRESSURE_MIN selects PRESSURE_MIN, which regulate treats as
        // unpressurised; larger values round to the nearest PRESSURE_STEP and are capped at
        // PRESSURE_MAX, e.g. 250 becomes 300 and 20000 becomes 12000.
        int clamped = value <= PRESSURE_MIN ? PRESSURE_MIN
                : Math.max(100,
                        Math.min(PRESSURE_MAX, Math.round(value / (float) PRESSURE_STEP) * PRESSURE_STEP));
        if (clamped != targetPressure) { targetPressure = clamped; setChanged(); }
    }

    /** Баки 0/1 — входные (заполняются снаружи), 2/3 — выходные (из них сливают). */
    public IFluidHandler fluidHandler() {
        // A fresh wrapper is built on each call but reads and writes the same four tanks, so it
        // holds no state of its own.
        return new IFluidHandler() {
            // Index order is 0 feedA, 1 feedB, 2 outA, 3 outB; pick maps any other index to outB.
            @Override public int getTanks() { return 4; }

            @Override public FluidStack getFluidInTank(int t) { return pick(t).getFluid(); }
            @Override public int getTankCapacity(int t) { return TANK; }
            @Override public boolean isFluidValid(int t, FluidStack stack) {
                return t < 2; // в выходные баки вливать нельзя
            }

            @Override public int fill(FluidStack resource, FluidAction action) {
                // Fills feedA first and falls back to feedB only when feedA accepts nothing, so a
                // partial fill of feedA does not send the rest into feedB.
                int done = feedA.fill(resource, action);
                return done > 0 ? done : feedB.fill(resource, action);
            }

            @Override public FluidStack drain(FluidStack resource, FluidAction action) {
                // Drains only the output tanks, outA before outB; feed tanks cannot be emptied
                // through this handler.
                FluidStack got = outA.drain(resource, action);
                return got.isEmpty() ? outB.drain(resource, action) : got;
            }

            @Override public FluidStack drain(int maxDrain, FluidAction action) {
                // Same order for draining by amount: outB is touched only if outA yields nothing.
                FluidStack got = outA.drain(maxDrain, action);
                return got.isEmpty() ? outB.drain(maxDrain, action) : got;
            }

            private FluidTank pick(int t) {
                return switch (t) {
                    case 0 -> feedA;
                    case 1 -> feedB;
                    case 2 -> outA;
                    default -> outB;
                };
            }
        };
    }

    /** Ёмкость пересчитывается один раз — по самому дешёвому рецепту. */
    private boolean budgeted = false;

    /**
     * Runs once per block entity instance, because the flag is set before scanning, so a world
     * with no pressure recipes leaves baseCapacity at its default. Each recipe is priced at the
     * low corner of its window (minimum temperature and pressure) times baseTime, and the store is
     * sized from the lowest such cost. Example: minimum 493 K with no pressure bound draws 400 per
     * tick; with baseTime 200 the cost is 80000.
     */
    private void budget(ServerLevel level) {
        if (budgeted) return;
        budgeted = true;
        long cheapest = Long.MAX_VALUE;
        for (var holder : level.getRecipeManager().getAllRecipesFor(AzRecipes.PRESSURE_TYPE.get())) {
            var r = holder.value();
            // A recipe with no temperature bound is priced at AMBIENT and one with no pressure
            // bound at PRESSURE_MIN, and each of those costs nothing in regimeDraw.
            int t = (int) Math.round(r.window().temperature().map(range -> range.min()).orElse((double) AMBIENT));
            int p = (int) Math.round(r.window().pressure().map(range -> range.min()).orElse((double) PRESSURE_MIN));
            cheapest = Math.min(cheapest, (long) regimeDraw(t, p) * r.baseTime());
        }
        if (cheapest == Long.MAX_VALUE) return;
        // The long product is capped at Integer.MAX_VALUE before narrowing, so a huge cost cannot
        // wrap to a negative int.
        baseCapacity = EnergyBudget.forCost((int) Math.min(Integer.MAX_VALUE, cheapest));
        retune();
    }

    /** Расход энергии за тик: нагрев выше окружающей плюс поддержание давления. */
    private static int regimeDraw(int temperature, int pressure) {
        // Heat costs HEAT_DRAW_PER_K per kelvin above AMBIENT; pressure costs nothing at
        // PRESSURE_MIN and otherwise the configured draw times one plus the whole thousands.
        // Example: 493 K at 3000 gives 400 plus four times the configured draw.
        int heat = Math.max(0, temperature - AMBIENT) * HEAT_DRAW_PER_K;
        int press = pressure <= PRESSURE_MIN ? 0 : AzConfig.AUTOCLAVE_DRAW.get() * (1 + pressure / 1000);
        return heat + press;
    }

    /** Применяет модули к базовой ёмкости и скорости приёма энергии. */
    private void retune() {
        // Rack adjustments are applied to the unchanged base values each time, so repeated retune
        // calls do not compound.
        energy.retune(rack.capacity(baseCapacity), rack.intake(BASE_INTAKE));
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, LabAutoclaveBlockEntity be) {
        // Client instances return here; all machine logic needs a ServerLevel.
        if (!(level instanceof ServerLevel serverLevel)) return;
        // Order matters: budget comes before any energy use, pushOutputs frees output room before
        // find checks it, and regulate updates temperature and pressure before work reads them.
        be.budget(serverLevel);
        be.pushOutputs(serverLevel, pos);

        if (level.getGameTime() % 5L == 0L) {
            // Every fifth tick the rack exchanges items and fluids; the output slot and output
            // tanks are passed first, the input and catalyst slots and feed tanks second.
            be.rack.moveItems(serverLevel, pos, be.inventory, new int[]{ SLOT_OUTPUT },
                    new int[]{ SLOT_INPUT, SLOT_CATALYST });
            be.rack.moveFluids(serverLevel, pos,
                    new net.neoforged.neoforge.fluids.capability.templates.FluidTank[]{ be.outA, be.outB },
                    new net.neoforged.neoforge.fluids.capability.templates.FluidTank[]{ be.feedA, be.feedB });
        }
        // Every 20 ticks a client update is sent, carrying the full saved state through
        // getUpdateTag.
        if (level.getGameTime() % 20L == 0L) level.sendBlockUpdated(pos, state, state, Block.UPDATE_CLIENTS);

        be.regulate();
        be.work(serverLevel, pos, state);
    }

    /** Доводит температуру и давление до уставки, пока хватает энергии; без питания они спадают. */
    private void regulate() {
        // The cost is for holding the target regime, not the current one, and it is charged on
        // every server tick, even when idle or already at the setpoint.
        int cost = rack.draw(regimeDraw(targetTemperature, targetPressure));
        // Counts as powered when config does not require energy, when the rack-adjusted cost is
        // zero, or when consume reports success; consume is evaluated last, so no energy is taken
        // in the first two cases.
        boolean powered = !AzConfig.REQUIRE_ENERGY.get() || cost == 0 || energy.consume(cost);

        if (powered) {
            // Moves at most 6 per tick, e.g. going from 293 to a 500 target takes 35 ticks.
            temperature = approach(temperature, targetTemperature, 6);
            // A PRESSURE_MIN target vents toward the minimum at 60 per tick; any other target is
            // approached from either side at 60 per tick.
            pressure = targetPressure <= PRESSURE_MIN
                    ? Math.max(PRESSURE_MIN, pressure - 60)
                    : approach(pressure, targetPressure, 60);
        } else {
            // без питания температура и давление спадают к окружающим
            temperature = Math.max(AMBIENT, temperature - 3);
            // Unpowered pressure drops 90 per tick, faster than the 60 of powered venting, and
            // stops at PRESSURE_MIN.
            pressure = Math.max(PRESSURE_MIN, pressure - 90);
        }
    }

    /**
     * Steps toward target by at most step without overshooting; when now equals target, target is
     * returned unchanged.
     */
    private static int approach(int now, int target, int step) {
        if (now < target) return Math.min(target, now + step);
        return Math.max(target, now - step);
    }

    /**
     * One tick of reaction: pick a recipe and rate the regime, then roll progress back, advance
     * it, or finish the cycle and produce output.
     */
    private void work(ServerLevel level, BlockPos pos, BlockState state) {
        RecipeHolder<PressureRecipe> holder = find(level);
        // No recipe fits the current inputs and output room, so the cycle and its accumulated
        // purity are discarded.
        if (holder == null) { reset(level, pos, state); return; }
        PressureRecipe recipe = holder.value();

        // Качество режима в процентах — для интерфейса.
        double q = recipe.window().quality(temperature, pressure, 7.0);
        // For example, q of 0.834 shows as 83.
        quality = (int) Math.round(q * 100);

        if (q <= 0) {
            // вне окна — работа не идёт, но и не сбрасывается мгновенно: даём плавно откатить
            if (progress > 0 && level.getGameTime() % 4L == 0L) { progress--; setChanged(); }
            setActive(level, pos, state, false);
            return;
        }

        // вне оптимума цикл длиннее: время делится на скорость × q (q не меньше 0.15)
        total = rack.time(Math.max(1,
                (int) (recipe.baseTime() / (AzConfig.REACTION_SPEED_MULT.get() * Math.max(0.15, q)))));
        // Worked example of the time formula above: baseTime 200 at multiplier 1.0 gives 200 ticks
        // at q 1, 400 at q 0.5, and 1333 at q 0.1 because q is floored at 0.15; rack.time then
        // adjusts the result.
        progress++;

        // Called only on ticks that advance progress.
        rack.worked(level, pos);

        // Чистота копится за весь цикл, а не берётся по последнему тику.
        purityRun.add(Purity.score(recipe.window(), temperature, pressure, 7.0));
        setActive(level, pos, state, true);
        if (level.getGameTime() % 12L == 0L) {
            // One smoke particle above the centre of the top face every 12 ticks while working.
            level.sendParticles(ParticleTypes.WHITE_SMOKE, pos.getX() + 0.5, pos.getY() + 1.05, pos.getZ() + 0.5,
                    1, 0.2, 0.02, 0.2, 0.01);
        }
        // Still running: save and wait. Otherwise progress is zeroed before craft so the next
        // cycle starts fresh.
        if (progress < total) { setChanged(); return; }
        progress = 0;
        craft(recipe);
        // The emission and story hooks run only on completed cycles, after craft has produced the
        // output.
        Emissions.vent(level, pos, holder.id());
        OstwaldState.announce(level, pos, "pressure_first",
                "azeotrope.ostwald.log.pressure_first", 4);
        setChanged();
    }

    private void reset(ServerLevel level, BlockPos pos, BlockState state) {
        // Clears all per-cycle state; setpoints and the current temperature and pressure are
        // untouched.
        progress = 0;
        purityRun.reset();
        quality = 0;
        total = 0;
        setActive(level, pos, state, false);
    }

    @Nullable
    private RecipeHolder<PressureRecipe> find(Level level) {
        ItemStack in = inventory.getStackInSlot(SLOT_INPUT);
        ItemStack cat = inventory.getStackInSlot(SLOT_CATALYST);
        RecipeHolder<PressureRecipe> best = null;
        int bestScore = -1;
        for (var holder : level.getRecipeManager().getAllRecipesFor(AzRecipes.PRESSURE_TYPE.get())) {
            var r = holder.value();
            // A recipe without an input ignores the input slot; with one, the stack must match and
            // hold at least inputCount items.
            if (r.input().isPresent()
                    && (!r.input().get().test(in) || in.getCount() < r.inputCount())) continue;
            // The catalyst is only tested here; craft never shrinks it.
            if (r.catalyst().isPresent() && !r.catalyst().get().test(cat)) continue;
            if (!hasFluid(r.fluidA(), r.fluidB())) continue;
            if (!roomFor(r)) continue;
            // Из нескольких подходящих рецептов берём самый специфичный.
            int score = (r.input().isPresent() ? 1 : 0) + (r.catalyst().isPresent() ? 1 : 0)
                    + (r.fluidA().isPresent() ? 1 : 0) + (r.fluidB().isPresent() ? 1 : 0);
            if (score > bestScore) { bestScore = score; best = holder; }
        }
        return best;
    }

    /**
     * Fluid A may sit in either feed tank, with feedA preferred, and fluid B is then required in
     * the other one. When A is absent, used is null and B must be in feedA. Example: both tanks
     * hold 1000 water and each reagent needs 500 water, so A claims feedA and B is checked against
     * feedB.
     */
    private boolean hasFluid(Optional<FluidStack> a, Optional<FluidStack> b) {
        if (a.isPresent() && findTank(a.get()) == null) return false;
        if (b.isPresent()) {
            // второй реагент обязан быть в ДРУГОМ баке, иначе при совпадении веществ оба
            // требования «забрали» бы один и тот же бак.
            FluidTank used = a.map(this::findTank).orElse(null);
            FluidTank other = used == feedA ? feedB : feedA;
            return holds(other, b.get());
        }
        return true;
    }

    @Nullable
    private FluidTank findTank(FluidStack need) {
        // feedA is checked first, the same preference hasFluid and craft rely on.
        if (holds(feedA, need)) return feedA;
        if (holds(feedB, need)) return feedB;
        return null;
    }

    private static boolean holds(FluidTank tank, FluidStack need) {
        // Requires the same fluid with the same data components and at least the needed amount; an
        // empty tank never matches.
        FluidStack have = tank.getFluid();
        return !have.isEmpty()
                && FluidStack.isSameFluidSameComponents(have, need)
                && have.getAmount() >= need.getAmount();
    }

    /**
     * Room for every product is checked while a recipe is being chosen, and find runs in the same
     * tick before craft. Item fit is decided by Batches.fits; each fluid output must fit entirely
     * into its own fixed tank, tested by a simulated fill.
     */
    private boolean roomFor(PressureRecipe r) {
        if (!r.result().isEmpty()) {
            ItemStack out = inventory.getStackInSlot(SLOT_OUTPUT);
            if (!Batches.fits(out, r.result())) return false;
        }
        if (r.outputA().isPresent()
                && outA.fill(r.outputA().get(), FluidAction.SIMULATE) < r.outputA().get().getAmount()) return false;
        if (r.outputB().isPresent()
                && outB.fill(r.outputB().get(), FluidAction.SIMULATE) < r.outputB().get().getAmount()) return false;
        return true;
    }

    private void craft(PressureRecipe r) {
        // из входного слота списываем inputCount штук
        r.input().ifPresent(ing -> inventory.getStackInSlot(SLOT_INPUT).shrink(r.inputCount()));
        r.fluidA().ifPresent(need -> {
            // Tanks are looked up again at craft time with findTank, and a copy of the required
            // amount is drained.
            FluidTank t = findTank(need);
            if (t != null) t.drain(need.copy(), FluidAction.EXECUTE);
        });
        r.fluidB().ifPresent(need -> {
            FluidTank t = findTank(need);
            if (t != null) t.drain(need.copy(), FluidAction.EXECUTE);
        });
        r.outputA().ifPresent(out -> outA.fill(out.copy(), FluidAction.EXECUTE));
        r.outputB().ifPresent(out -> outB.fill(out.copy(), FluidAction.EXECUTE));
        if (!r.result().isEmpty()) {
            // The whole cycle's purity is stamped onto a copy of the recipe result; an empty
            // output slot takes it directly, otherwise Batches.merge adds it to the existing
            // stack.
            ItemStack made = Purity.mark(r.result().copy(), purityRun.purity());
            ItemStack out = inventory.getStackInSlot(SLOT_OUTPUT);
            if (out.isEmpty()) inventory.setStackInSlot(SLOT_OUTPUT, made);
            else Batches.merge(out, made);
        }
        // только что слитый в выходной бак продукт выходит из блока сам, на следующем тике.

        // Накопленная чистота сбрасывается после выдачи партии.
        purityRun.reset();
    }

    /** Выталкивает содержимое выходных баков в соседние жидкостные хранилища, до 200 мB за раз. */
    private void pushOutputs(ServerLevel level, BlockPos pos) {
        // For each output tank and each of the six directions, at most 200 units are offered to
        // the neighbour's fluid handler on the facing side; with six accepting neighbours a tank
        // can lose up to 1200 per tick.
        for (FluidTank tank : java.util.List.of(outA, outB)) {
            if (tank.isEmpty()) continue;
            for (Direction dir : Direction.values()) {
                if (tank.isEmpty()) break;
                var target = level.getCapability(Capabilities.FluidHandler.BLOCK,
                        pos.relative(dir), dir.getOpposite());
                if (target == null) continue;
                FluidStack offered = tank.drain(200, FluidAction.SIMULATE);
                if (offered.isEmpty()) continue;
                int accepted = target.fill(offered.copy(), FluidAction.EXECUTE);
                // The real drain uses the accepted amount, so a neighbour that takes part of the
                // offer leaves the rest in the tank.
                if (accepted > 0) tank.drain(accepted, FluidAction.EXECUTE);
            }
        }
    }

    private void setActive(ServerLevel level, BlockPos pos, BlockState state, boolean active) {
        // Writes the block state only on a change, since setBlock with UPDATE_ALL notifies
        // neighbours and clients.
        if (state.getValue(LabAutoclaveBlock.ACTIVE) != active) {
            level.setBlock(pos, state.setValue(LabAutoclaveBlock.ACTIVE, active), Block.UPDATE_ALL);
        }
    }

    /**
     * Drops the three item slots and the rack's module slots at the block position; tank contents
     * and stored energy are not dropped.
     */
    public void dropContents(Level level, BlockPos pos) {
        for (int i = 0; i < inventory.getSlots(); i++) {
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), inventory.getStackInSlot(i));
        }
        for (int i = 0; i < rack.slots().getSlots(); i++) {
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), rack.slots().getStackInSlot(i));
        }
    }

    /**
     * Values the menu syncs to the client. Energy and capacity are divided by 100 to keep them
     * small for container data sync, e.g. 400000 becomes 4000.
     */
    private final ContainerData dataAccess = new ContainerData() {
        @Override public int get(int index) {
            return switch (index) {
                case DATA_PROGRESS -> progress;
                case DATA_TOTAL -> total;
                case DATA_TEMPERATURE -> temperature;
                case DATA_PRESSURE -> pressure;
                case DATA_TARGET_T -> targetTemperature;
                case DATA_TARGET_P -> targetPressure;
                case DATA_QUALITY -> quality;
                case DATA_ENERGY -> energy.getEnergyStored() / 100;
                case DATA_CAPACITY -> energy.getMaxEnergyStored() / 100;
                default -> 0;
            };
        }
        @Override public void set(int index, int value) {
            // синхронизация значений на стороне клиента
            switch (index) {
                case DATA_PROGRESS -> progress = value;
                case DATA_TOTAL -> total = value;
                case DATA_TEMPERATURE -> temperature = value;
                case DATA_PRESSURE -> pressure = value;
                case DATA_TARGET_T -> targetTemperature = value;
                case DATA_TARGET_P -> targetPressure = value;
                case DATA_QUALITY -> quality = value;
                default -> { }
            }
        }
        @Override public int getCount() { return DATA_COUNT; }
    };

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.azeotrope.lab_autoclave");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        // The menu receives this block entity and dataAccess, so its readouts use the DATA_
        // indices above.
        return new LabAutoclaveMenu(id, inv, this, dataAccess);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The client receives the full saved state, including inventory, tanks, rack, energy and
        // setpoints.
        return this.saveWithoutMetadata(registries);
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet carries getUpdateTag's contents and is sent when serverTick calls
        // sendBlockUpdated.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        // quality and total are not saved; work recomputes both on the next tick that finds a
        // recipe.
        super.saveAdditional(tag, registries);
        tag.put("inv", inventory.serializeNBT(registries));
        tag.put("feedA", feedA.writeToNBT(registries, new CompoundTag()));
        tag.put("feedB", feedB.writeToNBT(registries, new CompoundTag()));
        tag.put("outA", outA.writeToNBT(registries, new CompoundTag()));
        tag.put("outB", outB.writeToNBT(registries, new CompoundTag()));
        tag.put("rack", rack.save(registries));
        tag.putInt("energy", energy.getEnergyStored());
        tag.putInt("progress", progress);
        purityRun.save(tag);
        tag.putInt("temperature", temperature);
        tag.putInt("pressure", pressure);
        tag.putInt("targetT", targetTemperature);
        tag.putInt("targetP", targetPressure);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        inventory.deserializeNBT(registries, tag.getCompound("inv"));
        feedA.readFromNBT(registries, tag.getCompound("feedA"));
        feedB.readFromNBT(registries, tag.getCompound("feedB"));
        outA.readFromNBT(registries, tag.getCompound("outA"));
        outB.readFromNBT(registries, tag.getCompound("outB"));
        // Сначала модули и ёмкость, потом заряд: иначе заряд обрежется прежней ёмкостью.
        rack.load(registries, tag.getCompound("rack"));
        retune();
        energy.setEnergy(tag.getInt("energy"));
        progress = tag.getInt("progress");
        purityRun.load(tag);
        // Missing keys read as 0 and are lifted to AMBIENT and PRESSURE_MIN; no upper bound is
        // applied here.
        temperature = Math.max(AMBIENT, tag.getInt("temperature"));
        pressure = Math.max(PRESSURE_MIN, tag.getInt("pressure"));
        // сброс перед установкой, чтобы сохранённые уставки прошли через округление и границы
        targetTemperature = AMBIENT;
        targetPressure = PRESSURE_MIN;
        // Tags without targetT or targetP get the ambient and minimum setpoints.
        setTargetTemperature(tag.contains("targetT") ? tag.getInt("targetT") : AMBIENT);
        setTargetPressure(tag.contains("targetP") ? tag.getInt("targetP") : PRESSURE_MIN);
    }
}
