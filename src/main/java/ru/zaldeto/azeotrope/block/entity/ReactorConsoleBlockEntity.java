/*
 * Runs a multiblock fission reactor from its console block. Every 40 ticks scan() looks beside the
 * console for a channel column, flood-fills its top layer, then checks the shape, the three-layer
 * columns, the vessel ring with ports, the floor and the pool, claims those positions in a static
 * per-dimension owner map and binds the ports. serverTick then calls step() every tick for rods,
 * keff, the heat balance, pool boiling, energy, kinetics, poisons and protection. Every 20 ticks
 * readCells() refreshes cell codes and pool counts and burn() advances fuel burnup. The fluid
 * handler fills the pool, press() takes menu buttons and data feeds telemetry to the menu.
 */
package ru.zaldeto.azeotrope.block.entity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.ReactorConsoleBlock;
import ru.zaldeto.azeotrope.block.ReactorPortBlock;
import ru.zaldeto.azeotrope.energy.AzEnergyStorage;
import ru.zaldeto.azeotrope.item.FuelAssemblyItem;
import ru.zaldeto.azeotrope.menu.FissionMenu;
import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzFluids;
import ru.zaldeto.azeotrope.registry.AzNuclear;
import ru.zaldeto.azeotrope.world.Fallout;
import ru.zaldeto.azeotrope.world.NuclearBlast;

/**
 * Пульт реактора: собирает многоблочную конструкцию (круглая активная зона из каналов, кольцо корпуса,
 * пол и бассейн с водой сверху), считает кинетику активной зоны, выкипание воды бассейна и выработку энергии.
 */
public class ReactorConsoleBlockEntity extends BlockEntity implements MenuProvider {

    // размеры активной зоны в плане
    public static final int MIN_SIDE = 5, MAX_SIDE = 9, MAX_CELLS = MAX_SIDE * MAX_SIDE;

    // состояния формирования
    public static final int OK = 0, ERR_NO_CORE = 1, ERR_SHAPE = 2, ERR_SIZE = 3, ERR_RING = 4, ERR_FLOOR = 5,
            ERR_TWO_CONSOLES = 6, ERR_HEIGHT = 7;
    // высота активной зоны в слоях и наибольшая глубина бассейна над ней
    public static final int LAYERS = 3, POOL = 3;
    /**
     * Returned by checkPool when a circle cell inside the pool walls holds anything but air or
     * distilled water.
     */
    public static final int ERR_POOL = 8;

    // коды клеток активной зоны
    public static final int CELL_NONE = 0, CELL_GRAPHITE = 1, CELL_FUEL = 3, CELL_ROD = 4, CELL_SPENT = 5;

    // кинетика активной зоны
    private static final double DOPPLER = 6e-05, FUEL_RISE = 500, XENON = 0.025, VOID = 0.05;
    /**
     * GENERATION divides power·rho into the per-tick power change, MAX_STEP caps that change at
     * ±20% of current power, and SOURCE is the floor power keeps while fuel is present and keff is
     * positive.
     */
    private static final double GENERATION = 2, MAX_STEP = 0.2, SOURCE = 0.0001;

    // йод, ксенон и остаточное тепловыделение
    private static final double IODINE_TICKS = 2400, XENON_TICKS = 3600, XENON_BURN = 2;
    /**
     * decay relaxes toward 6.5% of power with a 2400-tick time constant, so at steady nominal
     * power it settles at 0.065.
     */
    private static final double DECAY_SHARE = 0.065, DECAY_TICKS = 2400;
    /**
     * T_BOIL is where surplus heat starts boiling pool water; T_TRIP trips protection, T_DAMAGE
     * starts leaks and smoke, and T_BLAST triggers blow().
     */
    public static final int T_BOIL = 100, T_ROOM = 20, T_TRIP = 330, T_DAMAGE = 650, T_BLAST = 1000;
    /**
     * Power of 5× nominal blows the core regardless of protection; 1.2× trips it when armed.
     */
    private static final double P_BLAST = 5.0, P_TRIP = 1.2;
    /**
     * Blast radius is BLAST_BASE plus one per fuel cell, capped: 30 fuel cells give 66, 50 give
     * 80.
     */
    private static final int BLAST_BASE = 36, BLAST_MAX = 80;

    // тепловой баланс ядра
    private static final double HEAT_CAPACITY = 1.33, MASS_PER_CELL = 0.25, PASSIVE_LOSS = 0.001;

    // выработка: эталонная зона наибольшего размера даёт MAX_OUTPUT
    public static final int MAX_OUTPUT = 1_040_000;
    /**
     * Fuel count of the side-9 reference layout. It makes EF_PER_UNIT such that that many cells at
     * power 1, all heat removed by boiling, generate exactly MAX_OUTPUT per tick.
     */
    public static final int REFERENCE_FUEL =
            ReactorLattice.count(ReactorLattice.reference(MAX_SIDE), CELL_FUEL);
    private static final double EF_PER_UNIT = (double) MAX_OUTPUT / REFERENCE_FUEL;
    /**
     * Share of passive heat loss that still counts toward generation.
     */
    private static final double DRY_EFF = 0.5;
    public static final int ENERGY_CAPACITY = 100_000_000;
    private static final int ENERGY_PUSH = 1_040_000;

    // mB воды на единицу отведённого тепла
    public static final int WATER_PER_UNIT = 1;

    // тепло отработавшего топлива на кассету
    private static final double SPENT_HEAT = 0.02;

    // тиков полной мощности на полное выгорание кассеты
    private static final double CAMPAIGN_TICKS = 72000;

    // ход стержней за тик и закон авторегулирования
    private static final double ROD_SPEED = 0.0025;
    /**
     * In auto mode the wanted reactivity is AUTO_GAIN·ln(setpoint/power), clamped to ±AUTO_RHO.
     * The gap between actual and wanted rho, times AUTO_ROD, moves the rod target.
     */
    private static final double AUTO_RHO = 0.02, AUTO_GAIN = 0.01, AUTO_ROD = 4.0;

    public ReactorConsoleBlockEntity(BlockPos pos, BlockState state) {
        super(AzNuclear.REACTOR_CONSOLE_BE.get(), pos, state);
    }

    // --- СБОРКА ---

    // OK — собран, иначе код ошибки
    private int state = ERR_NO_CORE;
    /**
     * coreY is the top channel layer. Channels fill coreY-2..coreY, the floor is coreY-3 and the
     * pool is coreY+1..coreY+poolDepth. coreH always equals coreW when formed, because scan
     * demands a square.
     */
    private int coreX, coreY, poolDepth, coreZ, coreW, coreH; // угол и верхний слой зоны, глубина бассейна, размеры
    /**
     * Row-major with stride coreW, not MAX_SIDE: cell (dx,dz) sits at dz*coreW+dx.
     */
    private final int[] cells = new int[MAX_CELLS];
    /**
     * Port blocks found in the ring during the last successful scan; each is bound to this
     * console.
     */
    private final List<BlockPos> ports = new ArrayList<>();

    // --- физические переменные ---
    private double power = 0;          // относительная мощность, 1 = номинал
    /**
     * Core temperature in degrees; step never lets it drop below T_ROOM.
     */
    private double temperature = T_ROOM;
    private double iodine, xenon, decay;
    /**
     * rodTarget is set by buttons, auto control or protection, and rod follows it at ROD_SPEED per
     * tick, so a full stroke takes 400 ticks.
     */
    private double rod = 1, rodTarget = 1; // погружение стержней: 1 полностью погружено, 0 выведено
    /**
     * tripped latches after scram and is cleared only by BTN_START once canReset() holds; armed
     * starts true so protection is on by default.
     */
    private boolean auto, armed = true, tripped;
    private int setpoint = 100;          // заказанная мощность, % от номинала

    /**
     * Computed near the end of step; moveRods reads the previous tick's value before the lattice
     * is recomputed.
     */
    private double rho;                            // реактивность
    /**
     * Per-cell factor filled by ReactorLattice.keff. burn and cellCode divide it by kEffective and
     * multiply by power to get a fuel cell's local power.
     */
    private final double[] localK = new double[MAX_CELLS];

    /**
     * DATA_HOLD reports whether kHold < 1, i.e. whether fully inserted rods keep the current
     * loading subcritical.
     */
    private double kEffective, kHold;              // keff при текущих стержнях / при полном погружении
    private int fuelCount, rodCount, spentCount;

    // --- телеметрия для интерфейса ---
    private double boiledShown, needShown;
    /**
     * storedAfter is the buffer level right after generation. At the start of the next tick the
     * drop from it is what left the buffer in between.
     */
    private int outputShown, storedAfter, sentShown; // sentShown — сколько энергии забрали с прошлого тика
    /**
     * Carried between ticks so that fractional mB demands add up to whole mB instead of being lost
     * by flooring.
     */
    private double waterDebt;                      // дробный остаток воды, ещё не выкипевший целым mB

    // буфер энергии
    private final AzEnergyStorage energy =
            new AzEnergyStorage(ENERGY_CAPACITY, 0, ENERGY_PUSH, this::setChanged);

    // приём воды: наполняет бассейн над активной зоной
    private final IFluidHandler coolant = new IFluidHandler() {
        @Override
        public int getTanks() { return 1; }

        @Override
        public FluidStack getFluidInTank(int tank) {
            // Reports the pool as distilled water equal to source blocks × 1000 minus mB already
            // boiled.
            int mb = poolWater();
            return mb > 0 ? new FluidStack(AzFluids.DISTILLED_WATER.get(), mb) : FluidStack.EMPTY;
        }

        // Capacity is counted over all circle cells in the pool layers; it is 0 when no vessel
        // layer sits above the core.
        @Override
        public int getTankCapacity(int tank) { return poolCells * 1000; }

        @Override
        public boolean isFluidValid(int tank, FluidStack stack) {
            return stack.is(AzFluids.DISTILLED_WATER.get());
        }

        @Override
        public int fill(FluidStack resource, IFluidHandler.FluidAction action) {
            // An unformed console, a client level or any other fluid accepts nothing.
            if (state != OK || !(level instanceof ServerLevel server) || !isFluidValid(0, resource)) return 0;
            // Free volume is empty cells × 1000 less mB already waiting: 21 cells, 20 blocks and
            // 300 pending leave room for 700.
            int room = (poolCells - poolBlocks) * 1000 - poolPending;
            // The lower bound of 0 covers pending mB or a stale block count exceeding the free
            // cells.
            int take = Math.max(0, Math.min(room, resource.getAmount()));
            if (action.execute() && take > 0) {
                // Each 1000 pending mB becomes one source block. If placePoolBlock finds no free
                // cell the remainder stays in poolPending.
                poolPending += take;
                // каждая полная тысяча mB становится блоком воды в бассейне
                while (poolPending >= 1000 && placePoolBlock(server)) poolPending -= 1000;
                setChanged();
            }
            // Simulated fills report the same amount without changing anything.
            return take;
        }

        @Override
        public FluidStack drain(FluidStack resource, IFluidHandler.FluidAction action) {
            // Both drain methods always return empty, so the pool can only be filled through the
            // handler, never pumped out.
            return FluidStack.EMPTY;
        }

        @Override
        public FluidStack drain(int maxDrain, IFluidHandler.FluidAction action) {
            return FluidStack.EMPTY;
        }
    };

    public IFluidHandler coolant() { return coolant; }
    public AzEnergyStorage energy() { return energy; }
    public boolean isFormed() { return state == OK; }

    /**
     * Ports count as served only while formed; scan rebuilds the list each time it succeeds.
     */
    public boolean servesPort(BlockPos pos) {
        return state == OK && ports.contains(pos);
    }

    // --- тики ---
    public static void serverTick(Level level, BlockPos pos, BlockState state, ReactorConsoleBlockEntity be) {
        if (!(level instanceof ServerLevel sl)) return;
        long t = sl.getGameTime();
        // A successful scan also calls readCells, so the geometry and cell codes agree right after
        // re-forming.
        if (t % 40 == 0) be.scan(sl, pos, state);
        // Picks up fuel loaded, removed or spent since the last read, and re-counts pool blocks.
        if (t % 20 == 0 && be.state == OK) be.readCells(sl);
        // Read before step so this tick's generation is excluded; the drop since storedAfter is
        // what was taken out since the last tick.
        be.sentShown = Math.max(0, be.storedAfter - be.energy.getEnergyStored());
        be.step(sl, t);
        be.storedAfter = be.energy.getEnergyStored();
        // выгорание топлива раз в секунду
        if (be.state == OK && t % 20 == 0) be.burn(sl);
        // The ACTIVE block state is only written when it changes, and only while the block here is
        // still a console.
        boolean active = be.state == OK && be.power > 0.01;
        BlockState now = sl.getBlockState(pos);
        if (now.getBlock() instanceof ReactorConsoleBlock
                && now.getValue(ReactorConsoleBlock.ACTIVE) != active) {
            sl.setBlock(pos, now.setValue(ReactorConsoleBlock.ACTIVE, active), Block.UPDATE_ALL);
        }
        be.setChanged();
    }

    // --- СКАНЕР сборки ---
    private static boolean isCore(BlockState s) { return s.is(AzNuclear.REACTOR_CHANNEL.get()); }
    private static boolean isShield(BlockState s) { return s.is(AzNuclear.REACTOR_VESSEL.get()); }
    private static boolean isFloor(BlockState s) { return isShield(s) || s.is(AzBlocks.REINFORCED_CONCRETE.get()); }

    // круглое сечение активной зоны, вписанное в квадрат d×d
    public static boolean inCore(int d, int x, int z) {
        // c is the centre and r = d/2. For d = 5, r² = 6.25: corner (0,0) lies at 8 and is left
        // out, (0,1) lies at 5 and is kept, giving 21 cells.
        double c = (d - 1) / 2.0, r = d / 2.0;
        return x >= 0 && z >= 0 && x < d && z < d
                && (x - c) * (x - c) + (z - c) * (z - c) <= r * r;
    }

    // кольцо: клетки вне круга, соседние с ним по любой из 8 сторон
    public static boolean inRing(int d, int x, int z) {
        // Checks all 8 neighbours, so ring coordinates run from -1 to d, and diagonal cells next
        // to the circle are part of the ring.
        if (inCore(d, x, z)) return false;
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++)
                if (inCore(d, x + dx, z + dz)) return true;
        return false;
    }

    /**
     * Counts the circle cells in a d×d square, 21 for d = 5. scan compares the flood size against
     * it, and mass() scales with it.
     */
    private static int coreCells(int d) {
        int n = 0;
        for (int x = 0; x < d; x++) for (int z = 0; z < d; z++) if (inCore(d, x, z)) n++;
        return n;
    }

    private void scan(ServerLevel level, BlockPos self, BlockState own) {
        // ищем канал рядом с пультом, сначала позади него, и поднимаемся к верхнему слою
        int result = ERR_NO_CORE;
        Set<BlockPos> found = null;
        // The side behind the console is tried first, then the other horizontal sides; the first
        // side with a channel wins even if its structure later fails.
        Direction back = own.getValue(ReactorConsoleBlock.FACING).getOpposite();
        List<Direction> order = new ArrayList<>();
        order.add(back);
        for (Direction d : Direction.Plane.HORIZONTAL) if (d != back) order.add(d);
        int top = self.getY();
        for (Direction d : order) {
            BlockPos start = self.relative(d);
            if (!isCore(level.getBlockState(start))) continue;
            BlockPos u = start;
            int i = 0;
            // Climbs at most 4 blocks above the neighbouring channel, so top is the highest
            // channel reached. Starting from the top layer lets checkColumns require the two
            // layers below it.
            while (i < 4 && isCore(level.getBlockState(u.above()))) { u = u.above(); i++; }
            top = u.getY();
            // The flood stays on the top layer only; the lower layers are checked by checkColumns.
            found = flood(level, u);
            break;
        }
        int minX = 0, minZ = 0, side = 0, h = 0, depth = 0;
        List<BlockPos> newPorts = new ArrayList<>();
        if (found != null) {
            // flood stops soon after passing MAX_CELLS, so any larger field of channels ends up
            // here.
            if (found.size() > MAX_CELLS) { result = ERR_SIZE; }
            else {
                minX = Integer.MAX_VALUE; minZ = Integer.MAX_VALUE;
                int maxX = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
                for (BlockPos p : found) {
                    minX = Math.min(minX, p.getX()); minZ = Math.min(minZ, p.getZ());
                    maxX = Math.max(maxX, p.getX()); maxZ = Math.max(maxZ, p.getZ());
                }
                side = maxX - minX + 1; h = maxZ - minZ + 1;
                // The bounding box has to be 5..9 on both axes.
                if (side < MIN_SIDE || h < MIN_SIDE || side > MAX_SIDE || h > MAX_SIDE) result = ERR_SIZE;
                // квадрат нечётной стороны, заполненный ровно кругом
                else if (side != h || side % 2 == 0
                        || found.size() != coreCells(side)) result = ERR_SHAPE;
                else {
                    result = OK;
                    // Together with the size equality above, requiring every cell inside the
                    // circle means the layer is exactly the circle.
                    for (BlockPos p : found) if (!inCore(side, p.getX() - minX, p.getZ() - minZ)) { result = ERR_SHAPE; break; }
                    // колонки каналов, кольцо корпуса с патрубками и пол
                    if (result == OK) result = checkColumns(level, minX, top, minZ, side);
                    if (result == OK) result = checkShell(level, self, minX, top, minZ, side, newPorts);
                    // бассейн: стены из корпуса, внутри только вода или воздух
                    if (result == OK) {
                        // depth may be 0 when the first layer above the core has any non-vessel
                        // ring cell; checkPool then checks nothing and the pool has zero capacity.
                        depth = poolWalls(level, minX, top, minZ, side);
                        result = checkPool(level, minX, top, minZ, side, depth);
                    }
                }
            }
        }
        // отвязываем патрубки, которые больше не входят в сборку
        for (BlockPos old : ports) {
            // Ports still in the new structure stay bound; every other old port is unbound,
            // including all of them when forming failed.
            if (result == OK && newPorts.contains(old)) continue;
            if (level.getBlockEntity(old) instanceof ReactorPortBlockEntity port) port.bind(null);
        }
        ports.clear();
        state = result;
        if (result == OK) {
            // Geometry is stored before claim and readCells, both of which read these fields.
            coreX = minX; coreY = top; poolDepth = depth; coreZ = minZ; coreW = side; coreH = h;
            ports.addAll(newPorts);
            claim(level, self);
            for (BlockPos p : ports) if (level.getBlockEntity(p) instanceof ReactorPortBlockEntity port) port.bind(self);
            // Reads cells at once instead of waiting for the 20-tick read, so step never uses
            // cells from an older geometry.
            readCells(level);
        } else {
            // On failure the claims and cell data are dropped, but temperature, decay and poisons
            // stay and cool down in step's unformed branch.
            release(level);
            coreW = 0; coreH = 0; Arrays.fill(cells, CELL_NONE);
            fuelCount = 0; rodCount = 0; spentCount = 0;
        }
    }

    /**
     * Breadth-first search over horizontally adjacent channels on the start block's layer.
     */
    private Set<BlockPos> flood(ServerLevel level, BlockPos start) {
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(start);
        seen.add(start);
        // The size bound ends the walk once it passes MAX_CELLS + 1, so a huge field is not
        // traversed; scan rejects any result above MAX_CELLS.
        while (!queue.isEmpty() && seen.size() <= MAX_CELLS + 1) {
            BlockPos p = queue.poll();
            for (Direction d : Direction.Plane.HORIZONTAL) {
                BlockPos n = p.relative(d);
                if (seen.contains(n)) continue;
                if (isCore(level.getBlockState(n))) { seen.add(n); queue.add(n); }
            }
        }
        return seen;
    }

    // кольцо вокруг зоны на всю её высоту: корпус и патрубки, сам пульт должен стоять в кольце; под зоной — пол
    private int checkShell(ServerLevel level, BlockPos self, int minX, int top, int minZ, int side,
                           List<BlockPos> outPorts) {
        // The ring covers all three channel layers (top-2..top). The console must stand in it, and
        // every other ring cell must be vessel or a port.
        boolean selfInRing = false;
        for (int y = top - 3 + 1; y <= top; y++)
            for (int dx = -1; dx <= side; dx++)
                for (int dz = -1; dz <= side; dz++) {
                    if (!inRing(side, dx, dz)) continue;
                    BlockPos p = new BlockPos(minX + dx, y, minZ + dz);
                    // The console's own position is accepted as a ring cell.
                    if (p.equals(self)) { selfInRing = true; continue; }
                    BlockState s = level.getBlockState(p);
                    // второй пульт в кольце
                    if (s.getBlock() instanceof ReactorConsoleBlock) return ERR_TWO_CONSOLES;
                    if (s.getBlock() instanceof ReactorPortBlock) { outPorts.add(p); continue; }
                    if (isShield(s)) continue;
                    return ERR_RING;
                }
        if (!selfInRing) return ERR_RING;
        // Every circle cell one layer below the lowest channel layer must be vessel or reinforced
        // concrete.
        int floor = top - 3;
        for (int dx = 0; dx < side; dx++)
            for (int dz = 0; dz < side; dz++) {
                if (!inCore(side, dx, dz)) continue;
                if (!isFloor(level.getBlockState(new BlockPos(minX + dx, floor, minZ + dz)))) return ERR_FLOOR;
            }
        return OK;
    }

    // глубина бассейна: сколько слоёв кольца над зоной сплошь из корпуса (не больше трёх)
    private static int poolWalls(ServerLevel level, int minX, int top, int minZ, int side) {
        // Counts consecutive fully vessel ring layers above the core, stopping at the first gap.
        // With solid layers at top+1 and top+2 and a gap at top+3, the depth is 2.
        int depth = 0;
        for (int y = top + 1; y <= top + 3; y++) {
            for (int dx = -1; dx <= side; dx++)
                for (int dz = -1; dz <= side; dz++) {
                    if (!inRing(side, dx, dz)) continue;
                    if (!isShield(level.getBlockState(new BlockPos(minX + dx, y, minZ + dz)))) return depth;
                }
            depth++;
        }
        return depth;
    }

    // внутри бассейна допустимы только воздух и дистиллированная вода
    private int checkPool(ServerLevel level, int minX, int top, int minZ, int side, int depth) {
        // Only circle cells in layers up to the wall depth are checked; anything above the walls
        // is ignored.
        for (int y = top + 1; y <= top + depth; y++)
            for (int dx = 0; dx < side; dx++)
                for (int dz = 0; dz < side; dz++) {
                    if (!inCore(side, dx, dz)) continue;
                    if (!poolOk(level.getBlockState(new BlockPos(minX + dx, y, minZ + dz))))
                        return ERR_POOL;
                }
        return OK;
    }

    private static boolean poolOk(BlockState s) {
        // Flowing water is allowed, but only still source blocks count toward the pool volume.
        return s.isAir() || s.getFluidState().is(AzFluids.DISTILLED_WATER.get())
                || s.getFluidState().is(AzFluids.DISTILLED_WATER_FLOWING.get());
    }

    private static boolean poolSource(BlockState s) {
        return s.getFluidState().is(AzFluids.DISTILLED_WATER.get()) && s.getFluidState().isSource();
    }

    // объём бассейна считается по блокам воды в мире
    private int poolBlocks;  // source-блоки воды в бассейне
    /**
     * Pool circle cells over all wall layers; 21 per layer for side 5.
     */
    private int poolCells;   // клетки бассейна (× 1000 mB — ёмкость)
    private int poolSpent;   // выкипевшие mB, ещё не снятые блоком
    private int poolPending; // принятые mB, ещё не ставшие блоком

    /**
     * Called from readCells every 20 ticks, which resyncs poolBlocks with whatever water is
     * actually in the world.
     */
    private void countPool(ServerLevel level) {
        int blocks = 0, cells = 0;
        for (int y = coreY + 1; y <= coreY + poolDepth; y++)
            for (int dx = 0; dx < coreW; dx++)
                for (int dz = 0; dz < coreW; dz++) {
                    if (!inCore(coreW, dx, dz)) continue;
                    cells++;
                    if (poolSource(level.getBlockState(new BlockPos(coreX + dx, y, coreZ + dz)))) blocks++;
                }
        poolBlocks = blocks;
        poolCells = cells;
    }

    // вода в бассейне в mB: блоки минус уже выкипевшее
    private int poolWater() { return Math.max(0, poolBlocks * 1000 - poolSpent); }

    /**
     * Fills bottom-up: the first circle cell without a source block, scanning from the lowest pool
     * layer, gets one.
     */
    private boolean placePoolBlock(ServerLevel level) {
        for (int y = coreY + 1; y <= coreY + poolDepth; y++)
            for (int dx = 0; dx < coreW; dx++)
                for (int dz = 0; dz < coreW; dz++) {
                    BlockPos p = new BlockPos(coreX + dx, y, coreZ + dz);
                    if (!inCore(coreW, dx, dz) || poolSource(level.getBlockState(p))) continue;
                    level.setBlock(p, AzFluids.DISTILLED_WATER_BLOCK.get().defaultBlockState(), Block.UPDATE_ALL);
                    poolBlocks++;
                    return true;
                }
        return false; // бассейн полон
    }

    /**
     * Empties top-down. If no source block is found, poolBlocks is reset to 0 to match the world.
     */
    private void removePoolBlock(ServerLevel level) {
        for (int y = coreY + poolDepth; y > coreY; y--)
            for (int dx = 0; dx < coreW; dx++)
                for (int dz = 0; dz < coreW; dz++) {
                    BlockPos p = new BlockPos(coreX + dx, y, coreZ + dz);
                    if (!inCore(coreW, dx, dz) || !poolSource(level.getBlockState(p))) continue;
                    level.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                    poolBlocks--;
                    return;
                }
        poolBlocks = 0;
    }

    // выкипание: копит mB и убирает верхний блок воды на каждую тысячу
    private int boilOff(ServerLevel level, int amount) {
        // Takes no more than the pool holds. With 2 blocks, 700 spent and 500 asked, all 500 go:
        // spent becomes 1200, one block is removed, and spent drops to 200.
        int got = Math.min(amount, poolWater());
        poolSpent += got;
        while (poolSpent >= 1000 && poolBlocks > 0) {
            poolSpent -= 1000;
            removePoolBlock(level);
        }
        // An emptied pool clears leftover spent mB, so the next water added starts at its full
        // amount.
        if (poolBlocks == 0) poolSpent = 0;
        return got;
    }

    /**
     * For each circle cell, the layers below top must be channels and the cells just above top and
     * at the floor level must not be, so every column is exactly three channels tall.
     */
    private int checkColumns(ServerLevel level, int minX, int top, int minZ, int side) {
        for (int dx = 0; dx < side; dx++)
            for (int dz = 0; dz < side; dz++) {
                if (!inCore(side, dx, dz)) continue;
                for (int y = top - 3 + 1; y < top; y++)
                    if (!isCore(level.getBlockState(new BlockPos(minX + dx, y, minZ + dz)))) return ERR_HEIGHT;
                // колонка ровно в три слоя: над ней и под ней каналов нет
                if (isCore(level.getBlockState(new BlockPos(minX + dx, top + 1, minZ + dz)))) return ERR_HEIGHT;
                if (isCore(level.getBlockState(new BlockPos(minX + dx, top - 3, minZ + dz)))) return ERR_HEIGHT;
            }
        return OK;
    }

    // владельцы блоков сборки по измерениям: позиция блока -> пульт
    private static final Map<ResourceKey<Level>, Map<Long, BlockPos>> OWNERS = new HashMap<>();

    /**
     * Keys this console wrote into OWNERS; release removes only these.
     */
    private final List<Long> claimed = new ArrayList<>();

    // записывает этот пульт владельцем блоков ядра, пола, кольца и бассейна
    private void claim(ServerLevel level, BlockPos self) {
        // Drops previous claims first, so re-forming at new geometry leaves no stale entries.
        release(level);
        Map<Long, BlockPos> map = OWNERS.computeIfAbsent(level.dimension(), k -> new HashMap<>());
        // Covers the floor (coreY-3) up to the pool's highest layer.
        for (int y = coreY - 3; y <= coreY + poolDepth; y++)
            for (int dx = -1; dx <= coreW; dx++)
                for (int dz = -1; dz <= coreW; dz++) {
                    // Circle cells are claimed up to the top channel layer, floor included. Circle
                    // cells above coreY, where the water sits, are not claimed; only the pool's
                    // walls are.
                    boolean core = inCore(coreW, dx, dz) && y <= coreY;
                    boolean shell = y > coreY - 3 && inRing(coreW, dx, dz);
                    if (core || shell) {
                        long key = BlockPos.asLong(coreX + dx, y, coreZ + dz);
                        // Overwrites any other console's entry for the same position.
                        map.put(key, self);
                        claimed.add(key);
                    }
                }
    }

    private void release(Level level) {
        Map<Long, BlockPos> map = OWNERS.get(level.dimension());
        // An entry is removed only if it still points at this console, so positions a later
        // console claimed keep that owner.
        if (map != null) for (long key : claimed) if (worldPosition.equals(map.get(key))) map.remove(key);
        claimed.clear();
    }

    @Override
    public void setRemoved() {
        // Claims exist only on the server, so release runs only there.
        if (level != null && !level.isClientSide) release(level);
        super.setRemoved();
    }

    // собранный пульт, которому принадлежит блок на позиции
    @Nullable
    public static ReactorConsoleBlockEntity owner(Level level, BlockPos pos) {
        // Answers only for a formed console whose block entity is still in place; stale or
        // unformed owners give null.
        Map<Long, BlockPos> map = OWNERS.get(level.dimension());
        BlockPos console = map == null ? null : map.get(pos.asLong());
        if (console != null && level.getBlockEntity(console) instanceof ReactorConsoleBlockEntity be && be.isFormed()) {
            return be;
        }
        return null;
    }

    /**
     * Reads only the top channel layer. A channel block entity maps to its kind; FUEL, ROD and
     * SPENT map directly and any other kind counts as graphite. A position without a channel
     * entity is CELL_NONE.
     */
    private void readCells(ServerLevel level) {
        countPool(level);
        int y = coreY;
        fuelCount = 0; rodCount = 0; spentCount = 0;
        Arrays.fill(cells, CELL_NONE);
        for (int dz = 0; dz < coreH; dz++) for (int dx = 0; dx < coreW; dx++) {
            if (!inCore(coreW, dx, dz)) continue;
            BlockPos p = new BlockPos(coreX + dx, y, coreZ + dz);
            int kind = level.getBlockEntity(p) instanceof ReactorChannelBlockEntity channel
                    ? switch (channel.kind()) {
                        case FUEL -> CELL_FUEL;
                        case ROD -> CELL_ROD;
                        case SPENT -> CELL_SPENT;
                        default -> CELL_GRAPHITE;
                    } : CELL_NONE;
            cells[dz * coreW + dx] = kind;
            if (kind == CELL_FUEL) fuelCount++;
            else if (kind == CELL_ROD) rodCount++;
            else if (kind == CELL_SPENT) spentCount++;
        }
    }

    // keff при текущем положении стержней и при полностью погружённых
    private void lattice() {
        // kEffective uses the current rod position and fills localK; kHold assumes full insertion
        // and leaves localK alone.
        kEffective = ReactorLattice.keff(cells, burnupCache, coreW, rod, localK);
        kHold = ReactorLattice.keff(cells, burnupCache, coreW, 1, null);
    }

    /**
     * Burnup fraction per cell, rewritten by burn every 20 ticks; non-fuel cells and exhausted
     * assemblies read 0.
     */
    private final double[] burnupCache = new double[MAX_CELLS]; // выгорание кассет, 0..1

    private void step(ServerLevel level, long time) {
        // Unformed: power stops, decay fades, and temperature loses 1% of its excess over room per
        // tick, so 120° drops by 1° on the next tick.
        if (state != OK) {
            power = 0; rho = 0;
            decay = Math.max(0, decay - decay / DECAY_TICKS);
            temperature = Math.max(T_ROOM, temperature - 0.001 * (temperature - T_ROOM) * 10);
            boiledShown = 0; needShown = 0; outputShown = 0;
            return;
        }
        // Rods move before keff is recomputed, so this tick's lattice sees the new rod position.
        moveRods();
        lattice();
        double mass = mass();

        // тепло кассет, остаточного распада и отработавшего топлива
        double fuelTemp = temperature + FUEL_RISE * power;
        // Heat in units per tick: each fuel cell gives power + decay, each spent cell gives
        // SPENT_HEAT.
        double heat = (power + decay) * fuelCount + SPENT_HEAT * spentCount;
        double capacity = HEAT_CAPACITY * mass;
        // Grows with the excess over room temperature and with mass; it is zero at room
        // temperature.
        double passive = PASSIVE_LOSS * (temperature - T_ROOM) * mass;
        double removed = 0, voidShare = 0, boiledMade = 0;
        double need = 0;
        // всё, что поднимет ядро выше кипения, уходит в выкипание воды бассейна
        double over = temperature + (heat - passive) / capacity - T_BOIL;
        if (over > 0) {
            // The water needed to carry that excess away: about 9.58 mB in the example, i.e. heat
            // minus passive when starting at exactly 100°.
            need = over * capacity * WATER_PER_UNIT;
            double want = need + waterDebt;
            // Only whole mB boil; the fraction is kept in waterDebt for later ticks.
            int whole = (int) Math.floor(want);
            int got = boilOff(level, whole);
            // If all whole mB were available the full fractional need counts as boiled; otherwise
            // only what the pool gave, and the debt is cleared.
            double boiled = got >= whole ? need : (double) got;
            waterDebt = got >= whole ? want - whole : 0;
            removed = boiled / WATER_PER_UNIT;
            // нехватка воды — доля пара в зоне
            voidShare = need > 0 ? Math.max(0, 1 - boiled / need) : 0;
            boiledMade = boiled;
        }
        // When boiling covers the full need, this lands the core at exactly T_BOIL, so a well-fed
        // pool holds it at 100°.
        temperature += (heat - removed - passive) / capacity;
        temperature = Math.max(T_ROOM, temperature);
        boiledShown = boiledMade;
        needShown = need;

        // энергия — от тепла, отведённого кипением, и части пассивных потерь
        double dry = Math.max(0, passive) * DRY_EFF;
        // Heat removed by boiling plus half the passive loss, converted at EF_PER_UNIT and capped
        // at MAX_OUTPUT per tick. The displayed value is what energy.generate returns.
        long made = Math.round((removed + dry) * EF_PER_UNIT);
        outputShown = energy.generate((int) Math.min(MAX_OUTPUT, made));
        // пар над бассейном
        if (boiledMade > 0 && time % 10 == 0) {
            // Steam particles every 10 ticks at the pool surface while anything boils.
            Vec3 top = centreTop();
            level.sendParticles(ParticleTypes.CLOUD, top.x, top.y + poolDepth, top.z,
                    2, coreW * 0.25, 0.3, coreH * 0.25, 0.02);
        }

        // Without fuel or with non-positive keff, power drops to 0 at once instead of ramping
        // down.
        if (fuelCount == 0 || kEffective <= 0) {
            power = 0; rho = 0;
        } else {
            // обратные связи: температура топлива и ксенон гасят, пар разгоняет
            rho = kEffective - 1 - DOPPLER * (fuelTemp - T_ROOM) - XENON * xenon + VOID * voidShare;
            // шаг мощности ограничен MAX_STEP от текущей
            double dp = power * rho / GENERATION;
            dp = Math.max(-MAX_STEP * power, Math.min(MAX_STEP * power, dp));
            // The SOURCE floor keeps power positive, so a subcritical core can restart from it
            // when rho turns positive.
            power = Math.max(SOURCE, power + dp);
        }
        // отравление: йод распадается в ксенон, ксенон выгорает нейтронами
        iodine += (power - iodine) / IODINE_TICKS;
        // Xenon's equilibrium is 3·iodine/(1+2·power): 1 at steady nominal power (a 0.025 rho
        // penalty), but up to 3 after a shutdown from full power while iodine is still 1.
        xenon += (3 * iodine - xenon * (1 + XENON_BURN * power)) / XENON_TICKS;
        // остаточное тепловыделение
        decay += (DECAY_SHARE * power - decay) / DECAY_TICKS;

        // Protection runs after this tick's physics, so it sees the newest temperature, power and
        // boiling figures.
        protect(level);
        // перегрев: утечка радиации и дым
        if (temperature >= T_DAMAGE && time % 20 == 0) {
            // Leaks 40 + 4 per fuel cell once per second while at or above T_DAMAGE.
            Fallout.leak(level, centre(), 40 + fuelCount * 4);
            level.sendParticles(ParticleTypes.LARGE_SMOKE, centreTop().x, centreTop().y, centreTop().z,
                    6, coreW * 0.3, 0.2, coreH * 0.3, 0.01);
        }
        // Checked last: neither temperature nor power is clamped, so armed protection can still be
        // too slow to prevent this.
        if (temperature >= T_BLAST || power >= P_BLAST) blow(level);
    }

    // тепловая масса ядра
    private double mass() {
        // Core mass is 0.25 per circle cell, 5.25 for d = 5; the minimum of 1 keeps capacity
        // non-zero.
        return Math.max(1, coreCells(coreW) * MASS_PER_CELL);
    }

    private void moveRods() {
        if (auto && !tripped) {
            // автоматика: желаемая реактивность по логарифму отношения заданной мощности к текущей
            double want = AUTO_GAIN * Math.log(setpoint / 100.0 / Math.max(power, SOURCE));
            want = Math.max(-AUTO_RHO, Math.min(AUTO_RHO, want));
            // Reactivity above the wanted value pushes rods in. With rho 0 and want 0.0069, the
            // target moves 0.028 outward from the current rod.
            rodTarget = clamp01(rod + (rho - want) * AUTO_ROD);
        }
        // стержни движутся с ограниченной скоростью
        if (rod < rodTarget) rod = Math.min(rodTarget, rod + ROD_SPEED);
        else if (rod > rodTarget) rod = Math.max(rodTarget, rod - ROD_SPEED);
    }

    // аварийная защита: перегрев, превышение мощности или нехватка воды при наличии её в бассейне
    private void protect(ServerLevel level) {
        if (armed && !tripped) {
            // Starvation trips only when there is water left but boiling covered under 80% of the
            // need at more than 5% power. An empty pool does not trip it; its voids raise rho
            // instead.
            boolean starved = poolWater() > 0 && needShown > 0 && boiledShown < needShown * 0.8
                    && power > 0.05;
            if (temperature >= T_TRIP || power >= P_TRIP || starved) scram(level);
            return;
        }
        // A disarmed console never trips. Once tripped, the target is forced back to full
        // insertion every tick.
        if (tripped) rodTarget = 1.0;
    }

    /**
     * Latches the trip, drops auto mode and sends the rods fully in.
     */
    private void scram(ServerLevel level) {
        tripped = true;
        auto = false;
        rodTarget = 1.0;
        level.playSound(null, worldPosition, SoundEvents.NOTE_BLOCK_BELL.value(), SoundSource.BLOCKS, 1.0f, 0.6f);
    }

    // выгорание кассет пропорционально локальной мощности; выгоревшие становятся отработавшим топливом
    private void burn(ServerLevel level) {
        // Each call adds burnup in proportion to the cell's local power.
        int y = coreY;
        for (int z = 0; z < coreH; z++) for (int x = 0; x < coreW; x++) {
            // Each cache entry is cleared before the checks, so cells that are skipped below read
            // 0.
            burnupCache[z * coreW + x] = 0;
            BlockPos p = new BlockPos(coreX + x, y, coreZ + z);
            if (!inCore(coreW, x, z)) continue;
            if (!(level.getBlockEntity(p) instanceof ReactorChannelBlockEntity channel)) continue;
            ItemStack stack = channel.content();
            if (!stack.is(AzNuclear.FUEL_ASSEMBLY.get())) continue;
            // Local power relative to nominal: the cell's localK share scaled by core power.
            double local = kEffective > 0 ? power * localK[z * coreW + x] / kEffective : 0;
            // Burnup per second out of 100000: local 1 gives 20·100000/72000 ≈ 28, so a cell at
            // nominal power lasts about 72000 ticks.
            int add = (int) Math.round(local * 20.0 * 100000.0 / CAMPAIGN_TICKS);
            int now = FuelAssemblyItem.burnup(stack) + add;
            // A full assembly is replaced by a spent-fuel item; the cell becomes CELL_SPENT at the
            // next readCells.
            if (now >= 100000) {
                channel.setContent(new ItemStack(AzNuclear.SPENT_FUEL.get()));
            } else {
                // The stack is written and the channel touched only when burnup actually grew.
                if (add > 0) { FuelAssemblyItem.setBurnup(stack, now); channel.touch(); }
                burnupCache[z * coreW + x] = now / 100000.0;
            }
        }
    }

    /**
     * Integer halves give the middle column's position.
     */
    private BlockPos centre() {
        return new BlockPos(coreX + coreW / 2, coreY, coreZ + coreH / 2);
    }

    /**
     * 1.1 blocks above the top channel layer; step adds poolDepth on top for steam.
     */
    private Vec3 centreTop() {
        return new Vec3(coreX + coreW / 2.0, coreY + 1.1, coreZ + coreH / 2.0);
    }

    // взрыв: содержимое каналов теряется, радиус растёт с числом кассет
    private void blow(ServerLevel level) {
        Vec3 at = centreTop();
        int fuel = fuelCount;
        // The contents of every channel in all three layers are lost before the blast starts.
        for (int y = coreY - 3 + 1; y <= coreY; y++)
            for (int z = 0; z < coreH; z++)
                for (int x = 0; x < coreW; x++) {
                    if (!inCore(coreW, x, z)) continue;
                    BlockPos p = new BlockPos(coreX + x, y, coreZ + z);
                    if (level.getBlockEntity(p) instanceof ReactorChannelBlockEntity channel) channel.setContent(ItemStack.EMPTY);
                }
        // Claims are dropped and the console is marked unformed at once; the next scan decides
        // whether it forms again.
        release(level);
        state = ERR_NO_CORE;
        power = 0;
        temperature = T_ROOM;
        // fuel was read before the clear above, so the radius uses the fuel count the core had
        // when it blew.
        int radius = Math.min(BLAST_MAX, BLAST_BASE + fuel);
        NuclearBlast.start(level, at, radius);
    }

    /**
     * A trip may be reset only below 300° and under nominal power.
     */
    public boolean canReset() {
        return temperature < 300 && power < 1.0;
    }

    private static double clamp01(double v) { return Math.max(0, Math.min(1, v)); }

    // кнопки интерфейса
    public static final int BTN_ROD_MAX = 1000, BTN_SETPOINT = 2000, SETPOINT_MAX = 110;
    /**
     * Button ids: 0..1000 set the rod target in thousandths, 2000..2110 set the setpoint in
     * percent, and 3000..3003 are mode, arm, start and stop.
     */
    public static final int BTN_MODE = 3000, BTN_ARM = 3001, BTN_START = 3002, BTN_STOP = 3003;

    public boolean press(int id) {
        // Rod presses are taken but ignored under auto or trip, so manual rods can't fight the
        // controller or protection.
        if (id >= 0 && id <= BTN_ROD_MAX) {
            if (!auto && !tripped) rodTarget = id / (double) BTN_ROD_MAX;
            return true;
        } else if (id >= BTN_SETPOINT && id <= BTN_SETPOINT + SETPOINT_MAX) {
            setpoint = id - BTN_SETPOINT;
            return true;
        } else switch (id) {
            case BTN_MODE -> {
                if (!tripped) {
                    auto = !auto;
                    // Entering auto sets the setpoint to the current power in percent, clamped to
                    // 0..110, so the rods don't jump; leaving auto freezes the target at the
                    // current rod.
                    if (auto) setpoint = (int) Math.max(0, Math.min(SETPOINT_MAX, Math.round(power * 100)));
                    else rodTarget = rod;
                }
            }
            case BTN_ARM -> armed = !armed;
            // Start clears a trip only if canReset holds; otherwise it does nothing but still
            // counts as handled. It then hands control to auto at the existing setpoint.
            case BTN_START -> {
                if (tripped) {
                    if (!canReset()) return true;   // сброс защиты только после остывания
                    tripped = false;
                }
                auto = true;
            }
            // Stop gives manual control and drives the rods fully in without latching a trip.
            case BTN_STOP -> {
                auto = false;
                rodTarget = 1.0;
            }
            // Unknown ids return false without marking the entity changed.
            default -> { return false; }
        }
        setChanged();
        return true;
    }

    // поля синхронизации с интерфейсом; начиная с DATA_CELLS идут коды клеток
    public static final int DATA_STATE = 0, DATA_W = 1, DATA_H = 2, DATA_POWER = 3,
            DATA_TEMP = 4, DATA_RHO = 5, DATA_XENON = 6, DATA_ROD = 7, DATA_ROD_TARGET = 8,
            DATA_AUTO = 9, DATA_SETPOINT = 10, DATA_ARMED = 11, DATA_TRIPPED = 12,
            DATA_WATER = 13, DATA_BOILED = 14, DATA_NEED = 15, DATA_FUEL = 16,
            DATA_RODS = 17, DATA_DECAY = 18, DATA_OUTPUT = 19, DATA_HOLD = 20,
            DATA_BUFFER = 21,
            DATA_SENT = 22,
            DATA_CELLS = 23, DATA_COUNT = DATA_CELLS + MAX_CELLS;

    // код клетки: вид в битах 0-2, нагрузка в битах 3-7, выгорание в процентах с бита 8
    private int cellCode(int i) {
        // Indices past the current core area, and every index when unformed (coreW 0), read as
        // empty.
        if (i >= coreW * coreH) return CELL_NONE;
        int kind = cells[i];
        int load = 0, burn = 0;
        if (kind == CELL_FUEL) {
            double local = kEffective > 0 ? power * localK[i] / kEffective : 0;
            // Local power is scaled so nominal (1.0) gives 16 and 2.0 or more saturates at 31.
            load = (int) Math.max(0, Math.min(31, Math.round(local * 15.5)));
            burn = (int) Math.max(0, Math.min(100, Math.round(burnupCache[i] * 100)));
        }
        // A fuel cell with load 16 and burnup 40% encodes as 3 | 128 | 10240 = 10371.
        return kind | load << 3 | burn << 8;
    }

    public final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            // Indices 23..103 carry one encoded cell each, in cells order.
            if (index >= DATA_CELLS && index < DATA_COUNT) return cellCode(index - DATA_CELLS);
            return switch (index) {
                case DATA_STATE -> state;
                case DATA_W -> coreW;
                case DATA_H -> coreH;
                // Scaled values are capped near ±32000 so they fit the 16-bit range menu data is
                // synced in.
                case DATA_POWER -> (int) Math.min(32000L, Math.round(power * 1000));
                case DATA_TEMP -> (int) Math.round(temperature);
                case DATA_RHO -> (int) Math.max(-32000L, Math.min(32000L, Math.round(rho * 100000)));
                case DATA_XENON -> (int) Math.round(xenon * 100);
                case DATA_ROD -> (int) Math.round(rod * 1000);
                case DATA_ROD_TARGET -> (int) Math.round(rodTarget * 1000);
                case DATA_AUTO -> auto ? 1 : 0;
                case DATA_SETPOINT -> setpoint;
                case DATA_ARMED -> armed ? 1 : 0;
                case DATA_TRIPPED -> tripped ? 1 : 0;
                // Fill in per-mille of capacity: 10500 mB over 21 cells gives 500.
                case DATA_WATER -> poolCells == 0 ? 0
                        : (int) Math.round(poolWater() * 1000.0 / (poolCells * 1000.0));
                case DATA_BOILED -> (int) Math.min(32000L, Math.round(boiledShown * 10));
                case DATA_NEED -> (int) Math.min(32000L, Math.round(needShown * 10));
                case DATA_FUEL -> fuelCount;
                case DATA_RODS -> rodCount;
                case DATA_DECAY -> (int) Math.round(decay * 1000);
                case DATA_OUTPUT -> Math.min(32000, outputShown / 100);
                // 0 means no fuel, 1 means full rods hold the core subcritical, and 2 means they
                // don't.
                case DATA_HOLD -> fuelCount == 0 ? 0 : kHold < 1 ? 1 : 2;
                // In units of 10000, so a full buffer of 100000000 reads 10000.
                case DATA_BUFFER -> energy.getEnergyStored() / 10_000;
                case DATA_SENT -> Math.min(32000, sentShown / 100);
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {}

        @Override
        public int getCount() { return DATA_COUNT; }
    };

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.azeotrope.reactor_console");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        // The menu receives this block entity along with the live data view.
        return new FissionMenu(id, inv, this, data);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        // Geometry, cells, pool counts and keff are not saved; scan and readCells rebuild them
        // after load.
        super.saveAdditional(tag, registries);
        tag.putDouble("power", power);
        tag.putDouble("temperature", temperature);
        tag.putDouble("iodine", iodine);
        tag.putDouble("xenon", xenon);
        tag.putDouble("decay", decay);
        tag.putDouble("rod", rod);
        tag.putDouble("rodTarget", rodTarget);
        tag.putBoolean("auto", auto);
        tag.putInt("setpoint", setpoint);
        tag.putBoolean("armed", armed);
        tag.putBoolean("tripped", tripped);
        tag.putInt("poolSpent", poolSpent);
        tag.putInt("poolPending", poolPending);
        tag.putInt("energy", energy.getEnergyStored());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        power = tag.getDouble("power");
        // Missing keys fall back to room temperature, fully inserted rods, a setpoint of 100 and
        // armed protection.
        temperature = tag.contains("temperature") ? tag.getDouble("temperature") : T_ROOM;
        iodine = tag.getDouble("iodine");
        xenon = tag.getDouble("xenon");
        decay = tag.getDouble("decay");
        rod = tag.contains("rod") ? tag.getDouble("rod") : 1;
        rodTarget = tag.contains("rodTarget") ? tag.getDouble("rodTarget") : 1;
        auto = tag.getBoolean("auto");
        setpoint = Math.min(SETPOINT_MAX, tag.contains("setpoint") ? tag.getInt("setpoint") : 100);
        armed = !tag.contains("armed") || tag.getBoolean("armed");
        tripped = tag.getBoolean("tripped");
        poolSpent = tag.getInt("poolSpent");
        poolPending = tag.getInt("poolPending");
        // The energy buffer is restored directly from the saved amount.
        energy.setEnergy(tag.getInt("energy"));
    }
}
