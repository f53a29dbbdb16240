/*
 * Holds a four-slot upgrade inventory for a machine and turns the installed upgrades into the
 * numbers and actions that the machine asks for. Every slot change rebuilds a per-upgrade tally
 * and then runs the supplied callback. The methods time, draw, capacity, intake and has all read
 * that tally, so they only match the slots after count has run, and load runs it too. On the
 * server, moveItems, moveFluids and worked act on neighbouring item and fluid handlers and on
 * contamination when the matching upgrades are installed, running the callback after each
 * successful transfer. save and load persist only the slots.
 */
package ru.zaldeto.azeotrope.block.entity;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import net.neoforged.neoforge.items.ItemStackHandler;

import ru.zaldeto.azeotrope.item.Upgrade;
import ru.zaldeto.azeotrope.item.UpgradeItem;
import ru.zaldeto.azeotrope.world.Contamination;

/**
 * 4 слота апгрейдов + их применение.
 */
public final class UpgradeRack {

    public static final int SLOTS = 4;

    /** Множитель времени за каждый разгон. */
    private static final double TIME_PER_CLOCK = 0.7;

    /** Множитель потребления за каждый разгон. */
    private static final double DRAW_PER_CLOCK = 1.6;

    /** Мегаразгон: вдвое быстрее. */
    private static final double MEGA_TIME = 0.5;

    /** Заклин: втрое быстрее. */
    private static final double FORCE_TIME = 1.0 / 3.0;


    /** Потолок буфера/расхода, ниже предела int. */
    private static final long MAX_CAPACITY = 2_000_000_000L;
    /**
     * Caps the result of draw so that the final cast to int cannot overflow; MAX_CAPACITY does the
     * same for capacity.
     */
    private static final long MAX_DRAW = 2_000_000_000L;

    /**
     * Only upgrades whose scope() equals this scope are accepted.
     */
    private final Upgrade.Scope scope;
    /**
     * When false, upgrades whose needsTanks() is true are refused.
     */
    private final boolean tanks;

    /** Только апгрейды, меняющие числа. */
    private final boolean numbersOnly;

    /**
     * Run after every slot change and after each successful item or fluid transfer, so the owner
     * can react.
     */
    private final Runnable changed;

    private final ItemStackHandler slots;

    /** Счёт по апгрейдам, пересчитывается при смене содержимого слотов. */
    private final int[] tally = new int[Upgrade.values().length];


    /**
     * Machine-scope rack that accepts every machine upgrade allowed by the tanks flag.
     */
    public UpgradeRack(boolean tanks, Runnable changed) {
        this(Upgrade.Scope.MACHINE, tanks, false, changed);
    }

    /** Стойка, принимающая только апгрейды, меняющие числа. */
    public static UpgradeRack numbers(Runnable changed) {
        return new UpgradeRack(Upgrade.Scope.MACHINE, false, true, changed);
    }

    public UpgradeRack(Upgrade.Scope scope, boolean tanks, Runnable changed) {
        this(scope, tanks, false, changed);
    }

    public UpgradeRack(Upgrade.Scope scope, boolean tanks, boolean numbersOnly, Runnable changed) {
        this.scope = scope;
        this.tanks = tanks;
        this.numbersOnly = numbersOnly;
        this.changed = changed;
        this.slots = new ItemStackHandler(SLOTS) {
            @Override
            protected void onContentsChanged(int slot) {
                // The tally is rebuilt before the callback runs, so the callback already sees the
                // new counts.
                count();
                changed.run();
            }

            /**
             * Один и тот же апгрейд не ставится в два разных слота.
             */
            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                // accepts has already checked that the item is an UpgradeItem, so the cast below
                // cannot fail.
                if (!accepts(stack)) return false;
                Upgrade kind = ((UpgradeItem) stack.getItem()).upgrade();
                // Only other slots are checked, so more of the same kind can still stack into its
                // own slot. For example, with MEGA in slot 0, MEGA is refused for slot 2 but still
                // allowed in slot 0.
                for (int i = 0; i < getSlots(); i++) {
                    if (i != slot && getStackInSlot(i).getItem() instanceof UpgradeItem other
                            && other.upgrade() == kind) return false;
                }
                return true;
            }
        };
    }

    /** Апгрейд своей области; требующий баков — только если у стойки есть баки. */
    public boolean accepts(ItemStack stack) {
        if (stack.getItem() instanceof UpgradeItem item) {
            // All three checks must pass: matching scope, numbersOnly only admitting upgrades with
            // changesNumbers(), and tank-requiring upgrades only when tanks is set.
            if (item.upgrade().scope() != this.scope) return false;
            if (numbersOnly && !item.upgrade().changesNumbers()) return false;
            return tanks || !item.upgrade().needsTanks();
        }
        return false;
    }

    public ItemStackHandler slots() {
        return slots;
    }


    // =====================================================================
    //  Счёт
    // =====================================================================

    private void count() {
        // Reset first so that removed upgrades drop to zero; empty and non-upgrade stacks are
        // skipped.
        Arrays.fill(tally, 0);
        for (int i = 0; i < slots.getSlots(); i++) {
            ItemStack stack = slots.getStackInSlot(i);
            if (!(stack.getItem() instanceof UpgradeItem item)) continue;

            Upgrade kind = item.upgrade();
            // The sum per kind is clamped to cap(); for example, with a cap() of 4, a stack of 6
            // counts as 4.
            tally[kind.ordinal()] = Math.min(kind.cap(), tally[kind.ordinal()] + stack.getCount());
        }
    }

    public int count(Upgrade upgrade) {
        return tally[upgrade.ordinal()];
    }

    public boolean has(Upgrade upgrade) {
        return tally[upgrade.ordinal()] > 0;
    }


    // =====================================================================
    //  То, что читает машина
    // =====================================================================

    /**
     * Время батча с разгоном, мегой и заклином; не меньше 1 тика.
     */
    public int time(int base) {
        // Overclockers that would not shorten the batch are not counted. Example: base 100 with 2
        // overclockers gives 100·0.49 = 49. Adding MEGA gives 24.5, which rounds to 25. Adding
        // FORCE as well gives 24.5/3 ≈ 8.17, which rounds to 8.
        int clocks = usefulClocks(base);
        double time = clocks == 0 ? base : base * Math.pow(TIME_PER_CLOCK, clocks);
        if (has(Upgrade.MEGA)) time *= MEGA_TIME;
        if (has(Upgrade.FORCE)) time *= FORCE_TIME;
        return Math.max(1, (int) Math.round(time));
    }

    public int draw(int base, int timeBase) {
        // Полезные разгоны считаются по базе времени батча
        int clocks = usefulClocks(timeBase);
        double draw = clocks == 0 ? base : base * Math.pow(DRAW_PER_CLOCK, clocks);
        if (has(Upgrade.GREEN)) draw *= GREEN_DRAW;
        return (int) Math.min(MAX_DRAW, Math.ceil(draw));
    }

    public int draw(int base) {
        // With Integer.MAX_VALUE as the time base, the predicted time stays far above 1 tick:
        // about 60 million ticks even with five overclockers plus MEGA and FORCE.
        return draw(base, Integer.MAX_VALUE); // все разгоны считаются полезными
    }

    /**
     * Буфер растёт на базу за каждый конденсатор.
     */
    public int capacity(int base) {
        // The multiplication is done in long so a large base cannot overflow before the clamp. A
        // base of zero or below yields 1. Example: base 10000 with 3 capacitors gives 40000.
        long total = (long) base * (1 + count(Upgrade.CAPACITOR));
        return (int) Math.min(MAX_CAPACITY, Math.max(1, total));
    }

    /**
     * Впитывание удваивается за каждый дроссель, не больше 8 раз.
     */
    public int intake(int base) {
        // Each choke shifts left by one bit, up to 8 shifts (×256). Example: base 10 with 3 chokes
        // gives 80.
        return base << Math.min(8, count(Upgrade.CHOKE));
    }


    // =====================================================================
    //  Полезные разгоны
    //
    //  Разгоны сверх того, что уже доводит время батча до 1 тика, не считаются.
    // =====================================================================

    private int usefulClocks(int base) {
        // Predicts the batch time with n overclockers, including the MEGA and FORCE factors, and
        // returns the first n at which it is already at most 1 tick. Example: base 4 with MEGA and
        // 3 overclockers: n=0 gives 2, and n=1 gives round(1.4) = 1, so only 1 counts. time stays
        // 1, but draw scales by 1.6 instead of 1.6³.
        int placed = count(Upgrade.OVERCLOCKER);
        if (placed == 0) return 0;

        double mega = has(Upgrade.MEGA) ? MEGA_TIME : 1.0;
        double proc = mega * (has(Upgrade.FORCE) ? FORCE_TIME : 1.0);

        for (int n = 0; n < placed; n++) {
            long time = Math.round(base * Math.pow(TIME_PER_CLOCK, n) * proc);
            if (time <= 1) return n;
        }
        return placed;
    }


    // =====================================================================
    //  Автоматика
    // =====================================================================

    /**
     * Выталкивание из выходных слотов и загрузка во входные.
     */
    public void moveItems(ServerLevel level, BlockPos pos, IItemHandler mine,
                          int[] outSlots, int[] inSlots) {
        // Outputs are pushed before inputs are pulled.
        if (has(Upgrade.EJECTOR)) {
            for (int slot : outSlots) push(level, pos, mine, slot);
        }
        if (has(Upgrade.LOADER)) {
            for (int slot : inSlots) pull(level, pos, mine, slot);
        }
    }

    private void push(ServerLevel level, BlockPos pos, IItemHandler mine, int slot) {
        // Simulates taking up to 64 items, then tries the neighbours in Direction.values() order.
        // The first neighbour that accepts anything receives the items, and the method returns, so
        // each call moves to at most one neighbour per slot.
        ItemStack have = mine.extractItem(slot, 64, true);
        if (have.isEmpty()) return;

        for (Direction dir : Direction.values()) {
            BlockPos side = pos.relative(dir);
            // Racked machines without a loader are skipped.
            if (!willTake(level, side)) continue;

            IItemHandler target = level.getCapability(Capabilities.ItemHandler.BLOCK, side, dir.getOpposite());
            if (target == null) continue;

            ItemStack offered = mine.extractItem(slot, have.getCount(), true);
            if (offered.isEmpty()) return;

            ItemStack left = ItemHandlerHelper.insertItem(target, offered.copy(), false);
            // Only the count that the target actually took is extracted from our slot for real.
            int moved = offered.getCount() - left.getCount();
            if (moved > 0) {
                mine.extractItem(slot, moved, false);
                changed.run();
                return;
            }
        }
    }

    /**
     * Соседняя машина со стойкой принимает, только если у неё есть загрузчик.
     */
    private static boolean willTake(ServerLevel level, BlockPos side) {
        // Neighbours that are not Racked, including positions with no block entity, accept items,
        // and so does a Racked whose rack() is null.
        BlockEntity be = level.getBlockEntity(side);
        if (be instanceof Racked racked) {
            UpgradeRack theirs = racked.rack();
            return theirs == null || theirs.has(Upgrade.LOADER);
        }
        return true;
    }

    private void pull(ServerLevel level, BlockPos pos, IItemHandler mine, int slot) {
        // Слот полон — тянуть некуда
        if (mine.getStackInSlot(slot).getCount() >= mine.getSlotLimit(slot)) return;

        for (Direction dir : Direction.values()) {
            // Scans directions, then the source's slots. Up to 16 items are simulated out and a
            // simulated insert into our slot gives the room. Exactly that room is then extracted
            // and inserted, and the method returns after the first transfer. Example: 60 of 64 in
            // the slot with 16 offered gives room 4, so 4 are taken.
            IItemHandler source = level.getCapability(Capabilities.ItemHandler.BLOCK, pos.relative(dir), dir.getOpposite());
            if (source == null) continue;

            for (int i = 0; i < source.getSlots(); i++) {
                ItemStack offered = source.extractItem(i, 16, true);
                if (offered.isEmpty()) continue;

                ItemStack left = mine.insertItem(slot, offered.copy(), true);
                int room = offered.getCount() - left.getCount();
                if (room <= 0) continue;

                ItemStack taken = source.extractItem(i, room, false);
                mine.insertItem(slot, taken, false);
                changed.run();
                return;
            }
        }
    }

    /**
     * Раз в 40 тиков: заклин загрязняет, энергосберегающий апгрейд чистит.
     */
    public void worked(ServerLevel level, BlockPos pos) {
        // FORCE and GREEN can both apply in one pass: +6 then −3, a net +3.
        if (level.getGameTime() % 40L != 0) return;

        if (has(Upgrade.FORCE)) {
            Contamination.add(level, pos, FORCE_DIRT);
        }
        if (has(Upgrade.GREEN) && Contamination.get(level, pos) > 0) {
            // Removes at most GREEN_CLEAN and never more than is present, so contamination does
            // not go below zero.
            Contamination.add(level, pos, -Math.min(GREEN_CLEAN, Contamination.get(level, pos)));
        }
    }

    /**
     * Multiplier applied in draw when GREEN is installed.
     */
    private static final double GREEN_DRAW = 0.5;              // Энергосберег: потребление вдвое меньше
    private static final int FORCE_DIRT = 6;              // Загрязнение от заклина за раз
    /**
     * Contamination removed per 40-tick pass by GREEN.
     */
    private static final int GREEN_CLEAN = 3;

    // =====================================================================
    //  Бак
    // =====================================================================

    /**
     * Насосы: откачка из выходных баков и закачка во входные.
     */
    public void moveFluids(ServerLevel level, BlockPos pos, FluidTank[] out, FluidTank[] in) {
        // Pumping out happens before pumping in.
        if (has(Upgrade.PUMP_OUT)) {
            for (FluidTank tank : out) pumpOut(level, pos, tank);
        }
        if (has(Upgrade.PUMP_IN)) {
            for (FluidTank tank : in) pumpIn(level, pos, tank);
        }
    }

    private void pumpOut(ServerLevel level, BlockPos pos, FluidTank tank) {
        if (tank.isEmpty()) return; // Пустое не дёргаем

        for (Direction dir : Direction.values()) {
            IFluidHandler target = level.getCapability(Capabilities.FluidHandler.BLOCK, pos.relative(dir), dir.getOpposite());
            if (target == null) continue;

            // Simulates draining up to 500 and fills the first neighbour that accepts any. Only
            // the accepted amount is then drained for real, and the method returns after one
            // neighbour.
            FluidStack offered = tank.drain(500, IFluidHandler.FluidAction.SIMULATE);
            if (offered.isEmpty()) return;

            int accepted = target.fill(offered.copy(), IFluidHandler.FluidAction.EXECUTE);
            if (accepted > 0) {
                tank.drain(accepted, IFluidHandler.FluidAction.EXECUTE);
                changed.run();
                return;
            }
        }
    }

    private void pumpIn(ServerLevel level, BlockPos pos, FluidTank tank) {
        // Example: with 300 space and a source holding 1000, the simulated drain offers 300, the
        // simulated fill accepts 300, and exactly 300 is drained and filled. Sources whose fluid
        // the tank refuses are skipped.
        int room = tank.getSpace();
        if (room <= 0) return;

        for (Direction dir : Direction.values()) {
            IFluidHandler source = level.getCapability(Capabilities.FluidHandler.BLOCK, pos.relative(dir), dir.getOpposite());
            if (source == null) continue;

            FluidStack offered = source.drain(Math.min(500, room), IFluidHandler.FluidAction.SIMULATE);
            if (offered.isEmpty() || tank.fill(offered, IFluidHandler.FluidAction.SIMULATE) <= 0) continue;

            FluidStack taken = source.drain(tank.fill(offered, IFluidHandler.FluidAction.SIMULATE),
                    IFluidHandler.FluidAction.EXECUTE);
            if (!taken.isEmpty()) {
                tank.fill(taken, IFluidHandler.FluidAction.EXECUTE);
                changed.run();
                return;
            }
        }
    }


    // =====================================================================
    //  Хранение
    // =====================================================================

    public CompoundTag save(HolderLookup.Provider registries) {
        // The tally is not stored; load rebuilds it from the slots.
        return slots.serializeNBT(registries);
    }

    public void load(HolderLookup.Provider registries, CompoundTag tag) {
        slots.deserializeNBT(registries, tag);
        // Сохранение с другим числом слотов приводится к SLOTS, лишние слоты отбрасываются
        if (slots.getSlots() != SLOTS) {
            // The stacks are copied out before setSize, because ItemStackHandler.setSize replaces
            // the stack list. Example: a six-slot save keeps slots 0–3.
            int kept = Math.min(slots.getSlots(), SLOTS);
            ItemStack[] saved = new ItemStack[kept];
            for (int i = 0; i < kept; i++) saved[i] = slots.getStackInSlot(i);

            slots.setSize(SLOTS);
            for (int i = 0; i < kept; i++) slots.setStackInSlot(i, saved[i]);
        }

        // Only the tally is rebuilt here; the changed callback is not run.
        count();
    }
}
