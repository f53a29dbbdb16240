/*
 * Moves item stacks through a network of neighbouring pipes. An INPUT pipe also pulls stacks out
 * of adjacent inventories, and INPUT and OUTPUT pipes hand stacks into inventories or, for OUTPUT,
 * drop them into the world. On the server, serverTick runs extract and then move: move picks exits
 * with route and passes stacks on through handOver, which calls the neighbour's accept. The client
 * runs clientTick to predict motion, even moving stacks into the next pipe ahead of the server.
 * When a server snapshot arrives, loadAdditional reconciles it by stack id through merge, claim
 * and settle. The travels list, the round-robin counter turn and the dirty flag are shared by all
 * of these paths; dirty is turned into one save and client update per tick.
 */
package ru.zaldeto.azeotrope.block.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.AzConfig;
import ru.zaldeto.azeotrope.block.ItemPipeBlock;
import ru.zaldeto.azeotrope.energy.AzEnergyStorage;
import ru.zaldeto.azeotrope.item.PipeFilterItem;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;

/**
 * Holds at most LIMIT stacks. Each stack keeps its own progress across the block, measured from
 * its entry side.
 */
public class ItemPipeBlockEntity extends BlockEntity {

    /** Энергия за один извлечённый предмет. */
    public static final int COST = 25;

    /** Интервал извлечения из машины, в тиках. */
    private static final int PERIOD = 20;

    /** Предметов за одно извлечение. */
    public static final int PACK = 8;

    /** Сколько стеков помещается в трубе. */
    private static final int LIMIT = 16;

    /** Тиков ожидания у выхода, прежде чем развернуть стек. */
    private static final int PATIENCE = 10;

    /** Сколько тиков клиент держит стек, не подтверждённый сервером. */
    private static final int TRUST = 20;

    /** Стек в трубе и его путь. */
    public static final class Travel {
        public ItemStack stack;
        public Direction from;      // сторона входа
        @Nullable
        public Direction to;        // выход; null — ждёт в центре
        /**
         * On the client progress can drop below 0, for a stack handed over mid-step or claimed
         * from a neighbour. Example: a claimed stack at 0.8 in the neighbour becomes -0.2 here.
         */
        public float progress;      // 0 → 0.5 центр → 1 вход в соседа
        public float prev;          // progress прошлого тика: рендер интерполирует между ними
        /** Идентификатор стека; сохраняется в NBT, по нему клиент сопоставляет стеки. */
        public final int id;

        int wait;                   // тиков у выхода, пока его не принимают
        /**
         * Prevents a stack from advancing twice in one game tick when it is handed to a neighbour
         * that ticks later in the same tick; accept sets it to the current time.
         */
        long moved = -1L;           // gameTime, на котором стек уже продвинули
        int ttl;                    // клиент: тиков до удаления без подтверждения сервера (0 — подтверждён)

        /**
         * prev starts equal to progress so that the first rendered frame does not sweep in from 0.
         */
        Travel(int id, ItemStack stack, Direction from, @Nullable Direction to, float progress) {
            this.id = id;
            this.stack = stack;
            this.from = from;
            this.to = to;
            this.progress = progress;
            this.prev = progress;
        }

        /** Следующий progress: без выхода — не дальше центра. */
        public float ahead(float step) {
            // Example with step 0.1: with no exit, 0.3 goes to 0.4 and 0.45 is clamped to 0.5,
            // while a stack already at 0.7 stays at 0.7. With an exit the cap is 1.0.
            return Math.min(progress + step, to == null ? Math.max(progress, 0.5F) : 1.0F);
        }

        /** prev→progress: рендер берёт partial_tick, а не целый тик. */
        public float at(float partialTick) {
            // Example: prev 0.4, progress 0.5 and partialTick 0.5 give 0.45.
            return prev + (progress - prev) * partialTick;
        }
    }

    /**
     * The live list that is exposed by travels(). Server ticks, client prediction and NBT loading
     * all change it in place.
     */
    private final List<Travel> travels = new ArrayList<>();
    /** Фильтры по сторонам; нет записи — сторона пропускает всё. */
    private final Map<Direction, ItemStack> filters = new EnumMap<>(Direction.class);
    @Nullable
    private final AzEnergyStorage energy;
    /**
     * Not written to NBT, so after a reload it starts at 0 and the first tick may extract at once.
     */
    private int cooldown;
    /**
     * Round-robin counter. extract sets it to a side index from 0 to 5, and route advances it
     * modulo 64 to spread stacks over equal exits.
     */
    private int turn;
    /**
     * Set whenever the stack layout changes. serverTick turns it into a single setChanged and
     * client update per tick.
     */
    private boolean dirty;

    public ItemPipeBlockEntity(BlockPos pos, BlockState state) {
        // If the block is not an ItemPipeBlock, kindOf falls back to COPPER, and only an INPUT
        // role gets an energy store.
        super(AzBlockEntities.ITEM_PIPE.get(), pos, state);
        // Энергия только у INPUT.
        this.energy = kindOf(state).role == ItemPipeBlock.Role.INPUT
                ? new AzEnergyStorage(4000, 1000, 0, this::setChanged)
                : null;
    }

    private static ItemPipeBlock.Kind kindOf(BlockState state) {
        // Falls back to COPPER for any other block, so callers always get a kind.
        return state.getBlock() instanceof ItemPipeBlock pipe ? pipe.kind() : ItemPipeBlock.Kind.COPPER;
    }

    public ItemPipeBlock.Kind kind() {
        return kindOf(getBlockState());
    }

    /** Всё, что в пути. */
    public List<Travel> travels() {
        // Returns the live list, so any change made by a caller affects this pipe directly.
        return travels;
    }

    @Nullable
    public AzEnergyStorage energy() {
        return energy;
    }

    public ItemStack filter(Direction side) {
        return filters.getOrDefault(side, ItemStack.EMPTY);
    }

    /**
     * Live map: entries that are removed here disappear from the pipe itself.
     */
    public Map<Direction, ItemStack> filters() {
        return filters;
    }

    /** Пустой фильтр убирает запись для стороны. */
    public void setFilter(Direction side, ItemStack filter) {
        // The map never holds an empty stack. route treats a missing entry as an unfiltered side.
        if (filter.isEmpty()) {
            filters.remove(side);
        } else {
            filters.put(side, filter);
        }
        setChanged();
        if (level != null) {
            // UPDATE_CLIENTS resends the block entity data, so clients learn of the filter change.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    /** Забирает всё, что в пути и в фильтрах. */
    public List<ItemStack> drain() {
        // Returns the held stacks themselves, travelling stacks first and then filters, and leaves
        // the pipe empty.
        List<ItemStack> out = new ArrayList<>(travels.size() + filters.size());
        for (Travel t : travels) {
            out.add(t.stack);
        }
        out.addAll(filters.values());
        travels.clear();
        filters.clear();
        return out;
    }

    boolean hasRoom() {
        // Package-private and checked before every transfer into a pipe, both on the server
        // (accept, outlet, route) and on the client (clientTick, guess).
        return travels.size() < LIMIT;
    }

    /** Принимает стек от соседа через сторону face. */
    private boolean accept(Travel t, Direction face, long now) {
        if (!hasRoom()) {
            return false;
        }
        // Rebases the stack to this pipe's frame: it enters at face with progress 0. Routing with
        // the new from keeps route from sending it straight back, except at a dead end.
        t.from = face;
        t.progress = 0.0F;
        t.wait = 0;
        t.moved = now; // не двигать дальше в тот же тик
        t.to = level == null ? null : route(level, worldPosition, getBlockState(), t);
        travels.add(t);
        dirty = true;
        return true;
    }

    /** Случайный id стека. */
    private static int newId() {
        // ids are random ints. merge and claim match stacks only by this value.
        return ThreadLocalRandom.current().nextInt();
    }

    // ---- server -------------------------------------------------------------

    public static void serverTick(Level level, BlockPos pos, BlockState state, ItemPipeBlockEntity be) {
        // Extract runs first: a new Travel has moved == -1, so move advances it in the same tick.
        be.extract(level, pos, state);
        boolean stuck = be.move(level, pos, state);
        // Стоящие стеки периодически досылаются клиенту.
        if (stuck && level.getGameTime() % TRUST == 0) {
            be.dirty = true;
        }
        if (be.dirty) {
            be.dirty = false;
            be.setChanged();
            level.sendBlockUpdated(pos, state, state, Block.UPDATE_CLIENTS);
        }
    }

    // ---- client -------------------------------------------------------------

    public static void clientTick(Level level, BlockPos pos, BlockState state, ItemPipeBlockEntity be) {
        long now = level.getGameTime();
        float step = be.kind().step();
        Iterator<Travel> it = be.travels.iterator();
        while (it.hasNext()) {
            Travel t = it.next();
            // Сервер так и не подтвердил стек — убираем.
            if (t.ttl > 0 && --t.ttl == 0) {
                it.remove();
                continue;
            }
            if (t.moved == now) {
                continue;
            }
            t.moved = now;
            t.prev = t.progress;
            if (t.to == null) {
                // Only a single-exit PLAIN pipe yields a guess; otherwise the stack waits in the
                // centre until the server's snapshot supplies the exit.
                t.to = be.guess(level, pos, state, t);
            }
            float next = t.progress + step;
            // Only pipe neighbours are predicted. A stack bound for an inventory or the world
            // stays at 1.0 until the server removes it.
            if (next >= 1.0F && t.to != null
                    && level.getBlockEntity(pos.relative(t.to)) instanceof ItemPipeBlockEntity n
                    && n.hasRoom()) {
                // Заранее переносим стек в соседа, пока сервер не подтвердит.
                it.remove();
                t.from = t.to.getOpposite();
                t.to = null;
                // Shifts the interpolation start into the neighbour's frame. Example: prev 0.95
                // and next 1.05 become prev -0.05 and progress 0.05, so the render continues
                // without a jump.
                t.prev -= 1.0F;
                t.progress = next - 1.0F;
                t.ttl = TRUST;
                n.travels.add(t);
                continue;
            }
            // Same clamp as Travel.ahead, applied to the step computed above.
            t.progress = Math.min(next, t.to == null ? Math.max(t.progress, 0.5F) : 1.0F);
        }
    }

    /** Клиент: угадывает выход, только когда он единственный. */
    @Nullable
    private Direction guess(Level level, BlockPos pos, BlockState state, Travel t) {
        // Only PLAIN pipes are guessed, because other roles choose by filters, inventories or a
        // floor side, which the client does not work out.
        if (kind().role != ItemPipeBlock.Role.PLAIN) {
            return null;
        }
        Direction only = null;
        for (Direction dir : Direction.values()) {
            // Example: entered from NORTH and connected to SOUTH only gives SOUTH; if EAST is
            // connected too, the result is null.
            if (dir != t.from && state.getValue(ItemPipeBlock.SIDES.get(dir))) {
                if (only != null) {
                    return null; // развилка: решает сервер
                }
                only = dir;
            }
        }
        return only != null && level.getBlockEntity(pos.relative(only)) instanceof ItemPipeBlockEntity n && n.hasRoom()
                ? only : null;
    }

    /** Извлечение из соседних машин раз в PERIOD тиков. */
    private void extract(Level level, BlockPos pos, BlockState state) {
        // Only INPUT pipes have an energy store, so every other role skips extraction.
        if (energy == null) {
            return;
        }
        if (--cooldown > 0) {
            return;
        }
        cooldown = PERIOD;
        // Requires a connected neighbour pipe with room. An INPUT pipe bordered only by
        // inventories never pulls.
        if (!hasRoom() || !outlet(level, pos, state)) {
            return; // некуда отправить
        }
        boolean paid = AzConfig.REQUIRE_ENERGY.get();
        // Example with energy required: 130 stored gives min(8, 5) = 5 items, and 20 stored gives
        // 0, so nothing is taken.
        int want = paid ? Math.min(PACK, energy.getEnergyStored() / COST) : PACK;
        if (want <= 0) {
            return;
        }
        Direction[] all = Direction.values();
        for (int i = 0; i < all.length; i++) {
            Direction dir = all[(i + turn) % all.length];
            // The scan starts at turn, so the side served last time is not always the first one
            // tried.
            if (!state.getValue(ItemPipeBlock.SIDES.get(dir))) {
                continue;
            }
            if (!ItemPipeBlock.store(level, pos, dir)) {
                continue;
            }
            IItemHandler from = level.getCapability(Capabilities.ItemHandler.BLOCK, pos.relative(dir), dir.getOpposite());
            if (from == null) {
                continue;
            }
            for (int slot = 0; slot < from.getSlots(); slot++) {
                // The simulated extract skips empty or locked slots without touching the
                // inventory. The real extract can still return less, and only what it returns is
                // charged.
                if (from.extractItem(slot, want, true).isEmpty()) {
                    continue;
                }
                ItemStack taken = from.extractItem(slot, want, false);
                if (taken.isEmpty()) {
                    continue;
                }
                if (paid) {
                    energy.consume(taken.getCount() * COST);
                }
                int next = (turn + i + 1) % all.length;
                // The stack enters from the machine's side, so route excludes that side unless it
                // is the only way back.
                Travel t = new Travel(newId(), taken, dir, null, 0.0F);
                t.to = route(level, pos, state, t);
                travels.add(t);
                // The next extraction starts from the side after the one just served, so machines
                // on several sides take turns. It is worked out before route, which advances the
                // same counter.
                turn = next;
                dirty = true;
                // At most one stack, of up to want items, is taken per period.
                return;
            }
        }
    }

    private boolean outlet(Level level, BlockPos pos, BlockState state) {
        // Returns true as soon as one connected side has a pipe with room.
        for (Direction dir : Direction.values()) {
            if (state.getValue(ItemPipeBlock.SIDES.get(dir))
                    && level.getBlockEntity(pos.relative(dir)) instanceof ItemPipeBlockEntity next && next.hasRoom()) {
                return true;
            }
        }
        return false;
    }

    /** @return true — хотя бы один стек не продвинулся */
    private boolean move(Level level, BlockPos pos, BlockState state) {
        long now = level.getGameTime();
        float step = kind().step();
        boolean stuck = false;
        Iterator<Travel> it = travels.iterator();
        while (it.hasNext()) {
            Travel t = it.next();
            if (t.moved == now) {
                continue; // уже продвинут в этом тике
            }
            t.moved = now;
            float before = t.progress;
            t.progress = t.ahead(step);
            // Progress stays the same while the stack waits in the centre with no exit, or sits at
            // 1.0 unable to leave.
            if (t.progress == before) {
                stuck = true;
            }
            // У центра: труба впереди переполнена — пробуем другой выход.
            if (t.to != null && before < 0.5F && t.progress >= 0.5F
                    && level.getBlockEntity(pos.relative(t.to)) instanceof ItemPipeBlockEntity next && !next.hasRoom()) {
                Direction again = route(level, pos, state, t);
                if (again != null && again != t.to) {
                    t.to = again;
                    dirty = true;
                }
            }
            if (t.to == null) {
                // В центре ищем выход заново.
                if (t.progress >= 0.5F) {
                    Direction exit = route(level, pos, state, t);
                    if (exit != null) {
                        t.to = exit;
                        dirty = true;
                    }
                }
                continue;
            }
            if (t.progress < 1.0F) {
                continue;
            }
            // On success the stack now belongs to the neighbour, or to an inventory or the world,
            // so it is dropped from this list.
            if (handOver(level, pos, t, now)) {
                it.remove();
                dirty = true;
                continue;
            }
            // Впереди труба — ждём, пока в ней освободится место.
            if (level.getBlockEntity(pos.relative(t.to)) instanceof ItemPipeBlockEntity) {
                // A full neighbour pipe is waited on indefinitely; wait stays at 0, so the stack
                // never turns around here.
                t.wait = 0;
                continue;
            }
            if (++t.wait >= PATIENCE) {
                // The stack restarts at its old exit and heads inward again. Because route
                // excludes from, it picks another exit; only at a dead end is the same side chosen
                // again.
                t.from = t.to;
                t.progress = 0.0F;
                t.wait = 0;
                t.to = route(level, pos, state, t); // нашлось другое — побежит туда
                dirty = true;
            }
        }
        return stuck;
    }

    /** Выбирает выход для стека; null — выхода нет. */
    @Nullable
    private Direction route(Level level, BlockPos pos, BlockState state, Travel t) {
        ItemPipeBlock.Role role = kind().role;
        // floorSide wins over every other exit, so an OUTPUT pipe that touches only pipes drops
        // stacks instead of passing them on.
        if (role == ItemPipeBlock.Role.OUTPUT) {
            Direction floor = floorSide(level, pos, state);
            if (floor != null) {
                return floor;
            }
        }
        List<Direction> stores = new ArrayList<>(2);
        List<Direction> pipes = new ArrayList<>(5);
        List<Direction> chosen = new ArrayList<>(5);
        boolean anyExit = false;
        for (Direction dir : Direction.values()) {
            // The entry side is never a candidate here; it is only used as the dead-end fallback
            // below.
            if (dir == t.from || !state.getValue(ItemPipeBlock.SIDES.get(dir))) {
                continue;
            }
            if (level.getBlockEntity(pos.relative(dir)) instanceof ItemPipeBlockEntity next) {
                ItemStack filter = filter(dir);
                // Filters are consulted only for sides that lead to pipes. A side with a filter
                // that rejects the stack counts neither as an exit nor as a candidate.
                if (filter.isEmpty() || PipeFilterItem.passes(filter, t.stack)) {
                    anyExit = true; // выход есть, даже если сейчас в нём нет места
                    if (next.hasRoom()) {
                        (filter.isEmpty() ? pipes : chosen).add(dir);
                    }
                }
                continue;
            }
            // PLAIN и FILTER в машины не сдают.
            if (role == ItemPipeBlock.Role.PLAIN || role == ItemPipeBlock.Role.FILTER) {
                continue;
            }
            if (takes(level, pos, dir, t.stack)) {
                stores.add(dir);
            } else if (role == ItemPipeBlock.Role.OUTPUT) {
                anyExit = true;
            }
        }
        List<Direction> pick;
        if (role == ItemPipeBlock.Role.OUTPUT && !stores.isEmpty()) {
            pick = stores; // приёмник важнее трубы
        } else if (!chosen.isEmpty()) {
            pick = chosen; // стороны с подходящим фильтром важнее стороны без фильтра
        } else if (!pipes.isEmpty()) {
            pick = pipes;
        } else if (role == ItemPipeBlock.Role.INPUT && !anyExit) {
            // Других выходов нет — сдаём в соседнюю машину.
            pick = stores;
        } else {
            pick = List.of();
        }
        if (!pick.isEmpty()) {
            // Example: turn 5 with two candidates becomes 6 and picks index 0; the next call makes
            // it 7 and picks index 1.
            turn = (turn + 1) % 64;
            return pick.get(turn % pick.size());
        }
        // A null result leaves the stack waiting in the centre; move retries on each following
        // tick.
        if (!anyExit && state.getValue(ItemPipeBlock.SIDES.get(t.from))) {
            return t.from; // тупик: повернуть назад — единственный выход
        }
        return null;
    }

    /** Свободная сторона для выброса (предпочтительно низ), если все подключённые стороны — трубы. */
    @Nullable
    private static Direction floorSide(Level level, BlockPos pos, BlockState state) {
        // Direction.values() begins with DOWN, so DOWN is picked whenever it is unconnected;
        // otherwise the first unconnected side is used. If all six sides are connected pipes, the
        // result is null.
        Direction free = null;
        for (Direction dir : Direction.values()) {
            if (!state.getValue(ItemPipeBlock.SIDES.get(dir))) {
                if (free == null || dir == Direction.DOWN) {
                    free = dir;
                }
            } else if (!(level.getBlockEntity(pos.relative(dir)) instanceof ItemPipeBlockEntity)) {
                return null;
            }
        }
        return free;
    }

    private static boolean takes(Level level, BlockPos pos, Direction dir, ItemStack stack) {
        IItemHandler into = level.getCapability(Capabilities.ItemHandler.BLOCK, pos.relative(dir), dir.getOpposite());
        // A simulated insert: true if at least one item would fit, even when the rest would not.
        return into != null
                && ItemHandlerHelper.insertItemStacked(into, stack, true).getCount() < stack.getCount();
    }

    /** Передаёт стек через выход; false — не приняли, стек остаётся у выхода. */
    private boolean handOver(Level level, BlockPos pos, Travel t, long now) {
        Direction dir = t.to;
        BlockPos side = pos.relative(dir);
        if (level.getBlockEntity(side) instanceof ItemPipeBlockEntity next) {
            // Returns false if the neighbour is full, and the stack then stays at 1.0.
            return next.accept(t, dir.getOpposite(), now);
        }
        ItemPipeBlock.Role role = kind().role;
        // OUTPUT через неподключённую сторону выбрасывает стек в мир.
        if (role == ItemPipeBlock.Role.OUTPUT && !getBlockState().getValue(ItemPipeBlock.SIDES.get(dir))) {
            // The drop spawns 0.45 blocks from the centre toward the exit, 0.1 lower when going
            // down, and moves along that direction at 0.08 per tick.
            ItemEntity drop = new ItemEntity(level,
                    pos.getX() + 0.5 + dir.getStepX() * 0.45,
                    pos.getY() + 0.5 + dir.getStepY() * 0.45 - (dir == Direction.DOWN ? 0.1 : 0.0),
                    pos.getZ() + 0.5 + dir.getStepZ() * 0.45,
                    t.stack, dir.getStepX() * 0.08, dir.getStepY() * 0.08, dir.getStepZ() * 0.08);
            drop.setDefaultPickUpDelay();
            return level.addFreshEntity(drop);
        }
        // В машины сдают только INPUT и OUTPUT.
        if (role != ItemPipeBlock.Role.INPUT && role != ItemPipeBlock.Role.OUTPUT) {
            return false;
        }
        IItemHandler into = level.getCapability(Capabilities.ItemHandler.BLOCK, side, dir.getOpposite());
        if (into == null) {
            return false;
        }
        ItemStack rest = ItemHandlerHelper.insertItemStacked(into, t.stack, false);
        if (rest.isEmpty()) {
            return true;
        }
        // Влезла часть — в трубе остаётся остаток.
        if (rest.getCount() != t.stack.getCount()) {
            // The remainder stays at the exit, and move counts wait ticks until it fits or the
            // stack turns around.
            t.stack = rest;
            dirty = true;
        }
        return false;
    }

    /** Клиент: сводит пришедший с сервера список с локальным, сохраняя плавность движения. */
    private void merge(List<Travel> incoming) {
        // Local stacks keyed by id. Anything left in this map after matching was not present in
        // the server's list.
        Map<Integer, Travel> mine = new HashMap<>();
        for (Travel t : travels) {
            mine.put(t.id, t);
        }
        List<Travel> out = new ArrayList<>(incoming.size());
        for (Travel s : incoming) {
            Travel c = mine.remove(s.id);
            if (c == null) {
                // With no local match, the stack may still sit in a neighbour because the
                // neighbour's prediction has not yet reached here.
                c = claim(s); // может быть, стек ещё числится у соседа
            }
            out.add(c == null ? s : settle(c, s));
        }
        // Стеки, которых сервер не прислал.
        for (Travel c : mine.values()) {
            // Почти ушёл в соседнюю трубу — держим ещё немного, пока не подтвердит сосед.
            boolean leaving = c.to != null && c.progress >= 0.75F
                    && level.getBlockEntity(worldPosition.relative(c.to)) instanceof ItemPipeBlockEntity;
            // Kept only while still awaiting confirmation, or when past 0.75 toward a pipe. The
            // second case gets a fresh ttl, so it disappears within 20 ticks unless the
            // neighbour's data claims it.
            if (c.ttl <= 0 && !leaving) {
                continue;
            }
            if (c.ttl == 0) {
                c.ttl = TRUST;
            }
            out.add(c);
        }
        travels.clear();
        travels.addAll(out);
    }

    /** Забирает у соседа стек с тем же id, если тот шёл сюда; иначе просто убирает его там. */
    @Nullable
    private Travel claim(Travel s) {
        for (Direction dir : Direction.values()) {
            // Only pipe neighbours are searched, in Direction.values() order; the first stack with
            // this id ends the search.
            if (!(level.getBlockEntity(worldPosition.relative(dir)) instanceof ItemPipeBlockEntity n)) {
                continue;
            }
            Iterator<Travel> it = n.travels.iterator();
            while (it.hasNext()) {
                Travel c = it.next();
                if (c.id != s.id) {
                    continue;
                }
                // Removed even when it is rejected below, so one id is not drawn in two pipes at
                // once.
                it.remove();
                // Берём только стек, прошедший центр соседа в нашу сторону.
                if (dir != s.from || c.to != dir.getOpposite() || c.progress < 0.5F) {
                    return null;
                }
                c.from = s.from;
                c.to = null;
                // Converts to this pipe's frame. Example: 0.8 toward here in the neighbour becomes
                // -0.2 here.
                c.progress -= 1.0F;
                c.prev -= 1.0F;
                return c;
            }
        }
        return null;
    }

    private Travel settle(Travel c, Travel s) {
        c.stack = s.stack;
        // The server now lists this stack here, so it no longer expires.
        c.ttl = 0;
        // Локальный путь расходится с серверным — берём серверный.
        if (c.from != s.from || (s.to != null && c.to != null && c.to != s.to && c.progress > 0.5F)) {
            return s;
        }
        if (s.to != null) {
            c.to = s.to;
        } else if (c.progress > 0.5F) {
            // У сервера выхода нет — ждём в центре.
            c.to = null;
            c.progress = 0.5F;
            c.prev = Math.min(c.prev, 0.5F);
        }
        float gap = s.progress - c.progress;
        // Example with a step of 0.1: a gap of 0.3 exceeds 0.25 and snaps progress but keeps prev,
        // so the render glides. A gap of 0.6 also resets prev to avoid a long sweep.
        if (Math.abs(gap) > 2.5F * kind().step()) {
            c.progress = s.progress; // сильно разошлись — подтягиваем к серверу
            if (Math.abs(gap) > 0.5F) {
                c.prev = c.progress;
            }
        }
        return c;
    }

    // ---- nbt ----------------------------------------------------------------

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The full saved state, including travels, filters and energy, is also what clients
        // receive.
        return saveWithoutMetadata(registries);
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet is built from getUpdateTag, so every sendBlockUpdated ships the whole stack
        // list.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ListTag list = new ListTag();
        for (Travel t : travels) {
            CompoundTag c = new CompoundTag();
            c.putInt("id", t.id);
            c.put("stack", t.stack.save(registries));
            c.putByte("from", (byte) t.from.get3DDataValue());
            // -1 marks a stack waiting with no exit. prev, wait, moved and ttl are not saved and
            // restart from defaults after a load.
            c.putByte("to", (byte) (t.to == null ? -1 : t.to.get3DDataValue()));
            c.putFloat("p", t.progress);
            list.add(c);
        }
        tag.put("travel", list);
        // The tag is left out when there are no filters. loadAdditional clears the map first, so a
        // missing tag removes every filter.
        if (!filters.isEmpty()) {
            CompoundTag f = new CompoundTag();
            filters.forEach((side, stack) -> f.put(side.getSerializedName(), stack.save(registries)));
            tag.put("filters", f);
        }
        if (energy != null) {
            tag.putInt("energy", energy.getEnergyStored());
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        List<Travel> incoming = new ArrayList<>();
        ListTag list = tag.getList("travel", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag c = list.getCompound(i);
            ItemStack stack = ItemStack.parseOptional(registries, c.getCompound("stack"));
            // Stacks that parse as empty are skipped and never become Travel entries.
            if (!stack.isEmpty()) {
                int to = c.getByte("to");
                incoming.add(new Travel(
                        c.contains("id") ? c.getInt("id") : newId(), // без id — выдаём новый
                        stack,
                        Direction.from3DDataValue(c.getByte("from")),
                        to < 0 ? null : Direction.from3DDataValue(to),
                        c.getFloat("p")));
            }
        }
        // Клиент сводит с локальным состоянием, сервер берёт как есть.
        if (level != null && level.isClientSide) {
            merge(incoming);
        } else {
            travels.clear();
            travels.addAll(incoming);
        }
        filters.clear();
        CompoundTag f = tag.getCompound("filters");
        for (Direction side : Direction.values()) {
            if (f.contains(side.getSerializedName())) {
                ItemStack stack = ItemStack.parseOptional(registries, f.getCompound(side.getSerializedName()));
                if (!stack.isEmpty()) {
                    filters.put(side, stack);
                }
            }
        }
        if (energy != null) {
            // Only a pipe whose state gives it an energy store reads this back; the tag is absent
            // for every other pipe.
            energy.setEnergy(tag.getInt("energy"));
        }
    }
}
