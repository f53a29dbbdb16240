/*
 * Server-side fluid pump. Each tick, serverTick clears the once-per-tick payment flag and pushes
 * tank contents into the fluid handler on the facing side. It then refills the tank from the
 * opposite side. A fluid handler behind the pump is used first. Without one, the pump drains whole
 * source blocks found by a bounded flood-fill scan and queued in plan, and after that the water
 * the pump itself is waterlogged in. Every transfer goes through pay(), so energy is charged at
 * most once per tick. Tank, energy and moved are saved and sent to clients every 20 ticks, while
 * plan, halt and the scan time stay in memory only.
 */
package ru.zaldeto.azeotrope.block.entity;

import java.util.ArrayDeque;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.AzConfig;
import ru.zaldeto.azeotrope.block.PumpBlock;
import ru.zaldeto.azeotrope.energy.AzEnergyStorage;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;

/**
 * Насос. Забирает жидкость с задней стороны (из соседнего сосуда или из мира вокруг)
 * в свой бак и отдаёт её в сосуд со стороны {@code facing}, не больше PUMP_RATE за тик.
 */
public class PumpBlockEntity extends BlockEntity {

    /**
     * The tank holds two blocks' worth of fluid. BLOCK_VOLUME is what one world source block
     * yields, so the world paths need at least that much free space.
     */
    private static final int ENERGY_CAPACITY = 16000;
    private static final int TANK = 2000;
    private static final int BLOCK_VOLUME = 1000;

    private final AzEnergyStorage energy = new AzEnergyStorage(ENERGY_CAPACITY, 1024, 0, this::setChanged);
    /**
     * Every change to the tank marks the block entity dirty, including fills and drains made
     * through the side views.
     */
    private final FluidTank tank = new FluidTank(TANK) {
        @Override
        protected void onContentsChanged() {
            PumpBlockEntity.this.setChanged();
        }
    };

    /** Суммарно перекачано мБ с установки. Только для отчёта: на процесс не влияет. */
    private int moved = 0;
    /** Потрачена ли уже энергия в этом тике. */
    private transient boolean paid = false;
    /** Почему насос стоит — пояснение в отчёте. */
    private transient String halt = "";

    /**
     * Scan bounds: a position may be at most REACH blocks from the pump on X and on Z, and from
     * the pump's level down to DEPTH below it. SEARCH_LIMIT caps the visited positions, and RESCAN
     * is the minimum gap in ticks between scans.
     */
    private static final int REACH = 16;
    private static final int DEPTH = 64;
    private static final int SEARCH_LIMIT = 4096;
    private static final int RESCAN = 40;

    public PumpBlockEntity(BlockPos pos, BlockState state) {
        super(AzBlockEntities.PUMP.get(), pos, state);
    }

    public AzEnergyStorage energy() {
        return energy;
    }

    public FluidTank tank() {
        return tank;
    }

    public int moved() {
        return moved;
    }

    /**
     * A null side gets the raw tank. The facing side gets a drain-only view, the opposite side a
     * fill-only view, and the other four sides get no handler.
     */
    @Nullable
    public IFluidHandler sided(@Nullable Direction side) {
        if (side == null) return tank;
        Direction out = getBlockState().getValue(PumpBlock.FACING);
        if (side == out) return view(false, true);
        if (side == out.getOpposite()) return view(true, false);
        return null;
    }

    /**
     * Wraps the shared tank with either fill or drain switched off. isFluidValid only reports
     * whether filling is allowed, whatever the stack holds.
     */
    private IFluidHandler view(boolean canFill, boolean canDrain) {
        return new IFluidHandler() {
            @Override
            public int getTanks() {
                return 1;
            }

            @Override
            public FluidStack getFluidInTank(int index) {
                return tank.getFluid();
            }

            @Override
            public int getTankCapacity(int index) {
                return TANK;
            }

            @Override
            public boolean isFluidValid(int index, FluidStack stack) {
                return canFill;
            }

            @Override
            public int fill(FluidStack resource, FluidAction action) {
                return canFill ? tank.fill(resource, action) : 0;
            }

            @Override
            public FluidStack drain(FluidStack resource, FluidAction action) {
                return canDrain ? tank.drain(resource, action) : FluidStack.EMPTY;
            }

            @Override
            public FluidStack drain(int maxDrain, FluidAction action) {
                return canDrain ? tank.drain(maxDrain, action) : FluidStack.EMPTY;
            }
        };
    }

    /** Краткое состояние для отчёта. */
    public net.minecraft.network.chat.MutableComponent report() {
        // Builds the status line from the tank, stored energy and the moved total, and appends the
        // translated halt reason only when one is set.
        net.minecraft.network.chat.Component what = tank.isEmpty()
                ? net.minecraft.network.chat.Component.translatable("azeotrope.pump.empty")
                : net.minecraft.network.chat.Component.translatable("azeotrope.pump.holding",
                        tank.getFluid().getHoverName(),
                        ru.zaldeto.azeotrope.item.Chargeable.number(tank.getFluidAmount()));
        var line = net.minecraft.network.chat.Component.translatable("azeotrope.pump.status",
                what,
                ru.zaldeto.azeotrope.item.Chargeable.number(energy.getEnergyStored()),
                ru.zaldeto.azeotrope.item.Chargeable.number(moved));
        return halt.isEmpty() ? line : line.append(" · ").append(net.minecraft.network.chat.Component.translatable(halt));
    }

    /**
     * Push runs before pull, so a full tank empties first. Both share one payment because paid is
     * cleared here. When neither moved anything, diagnose runs only on ticks divisible by 20; on
     * other ticks the previous reason stays.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, PumpBlockEntity be) {
        if (!(level instanceof ServerLevel serverLevel)) return;
        be.paid = false;
        Direction out = state.getValue(PumpBlock.FACING);
        boolean worked = be.push(serverLevel, pos, out);
        // The compound assignment always evaluates pull, so pulling still happens after a
        // successful push.
        worked |= be.pull(serverLevel, pos, state, out.getOpposite());
        if (worked) be.halt = "";
        else if (level.getGameTime() % 20 == 0) be.halt = be.diagnose(serverLevel, pos, state, out);

        // Раз в секунду отправляем состояние клиентам.
        if (level.getGameTime() % 20 == 0) level.sendBlockUpdated(pos, state, state, 2);
    }

    /**
     * Both ends are simulated first, so energy is spent only when the target can take something.
     * Example with PUMP_RATE at 100 and 1500 mB in the tank: 100 mB is offered. If the target
     * simulates accepting 60, the pump pays and drains exactly 60. If the real fill takes only 50,
     * the other 10 go back into the tank and moved grows by 50.
     */
    private boolean push(ServerLevel level, BlockPos pos, Direction out) {
        if (tank.isEmpty()) return false;
        IFluidHandler target = level.getCapability(Capabilities.FluidHandler.BLOCK, pos.relative(out), out.getOpposite());
        if (target == null) return false;
        FluidStack offered = tank.drain(AzConfig.PUMP_RATE.get(), IFluidHandler.FluidAction.SIMULATE);
        if (offered.isEmpty()) return false;
        int accepted = target.fill(offered.copy(), IFluidHandler.FluidAction.SIMULATE);
        if (accepted <= 0) return false;
        if (!pay()) return false;
        FluidStack taken = tank.drain(accepted, IFluidHandler.FluidAction.EXECUTE);
        int done = target.fill(taken.copy(), IFluidHandler.FluidAction.EXECUTE);
        if (done < taken.getAmount()) {
            // Сосуд принял не всё: остаток возвращаем в бак, чтобы не потерять.
            FluidStack back = taken.copy();
            back.setAmount(taken.getAmount() - done);
            tank.fill(back, IFluidHandler.FluidAction.EXECUTE);
        }
        moved += done;
        setChanged();
        return done > 0;
    }

    /** Откачка: из соседнего сосуда, если он есть, иначе из жидкости в мире. */
    private boolean pull(ServerLevel level, BlockPos pos, BlockState state, Direction in) {
        // A handler behind the pump takes precedence. When one exists, the world and self paths
        // are not tried, even if that handler yields nothing.
        if (tank.getSpace() <= 0) return false;
        BlockPos from = pos.relative(in);
        IFluidHandler source = level.getCapability(Capabilities.FluidHandler.BLOCK, from, in.getOpposite());
        if (source != null) return fromHandler(source);

        return fromBody(level, pos, state, in) || fromSelf(level, pos, state);
    }

    /** Очередь истоков для откачки, найденных последним сканом. */
    private final ArrayDeque<BlockPos> plan = new ArrayDeque<>();
    /**
     * Starts at -RESCAN so the first fromBody call can scan at once, even at game time 0: 0 -
     * (-40) = 40, which is not below RESCAN.
     */
    private transient long scannedAt = -RESCAN;

    /**
     * Откачка из водоёма: берём очередной исток из плана, а если план пуст —
     * пересканируем не чаще раза в RESCAN тиков.
     */
    private boolean fromBody(ServerLevel level, BlockPos pos, BlockState state, Direction in) {
        // World pulls move a whole source block, so less than 1000 mB of free space skips the body
        // path.
        if (tank.getSpace() < BLOCK_VOLUME) return false;
        BlockPos target = nextSource(level);
        if (target == null) {
            long now = level.getGameTime();
            // With an empty plan and a scan less than RESCAN ticks ago, this tick gives up instead
            // of flood-filling again.
            if (now - scannedAt < RESCAN) return false;
            scannedAt = now;
            scan(level, pos, state, in);
            target = nextSource(level);
            if (target == null) return false;
        }
        if (!fromWorld(level, target)) return false;
        // A source that refilled itself stays at the head and is drained again next time. One that
        // was turned to air is dropped.
        if (!level.getFluidState(target).isSource()) {
            plan.pollFirst();
        }
        return true;
    }

    /** Не перепроверяем весь план каждый тик — только голову. */
    @Nullable
    private BlockPos nextSource(ServerLevel level) {
        // Drops head entries that are unloaded, no longer a liquid block, or no longer a source.
        // Each stale entry therefore costs one check, once.
        while (!plan.isEmpty()) {
            BlockPos p = plan.peekFirst();
            if (level.isLoaded(p) && level.getBlockState(p).getBlock() instanceof net.minecraft.world.level.block.LiquidBlock && level.getFluidState(p).isSource()) {
                return p;
            }
            plan.pollFirst();
        }
        return null;
    }

    /**
     * Breadth-first flood fill from seeds in this order: the back side, below, then all six
     * neighbours when waterlogged. It locks to the fluid of the first liquid seed; seeds and
     * neighbours holding another fluid are skipped, and neighbours must lie inside the reach box.
     */
    private void scan(ServerLevel level, BlockPos pos, BlockState state, Direction in) {
        plan.clear();

        java.util.ArrayDeque<BlockPos> queue = new java.util.ArrayDeque<>();
        java.util.Set<BlockPos> seen = new java.util.HashSet<>();
        net.minecraft.world.level.material.Fluid fluid = null;

        java.util.List<BlockPos> seeds = new java.util.ArrayList<>();
        seeds.add(pos.relative(in));
        seeds.add(pos.below());
        if (state.getValue(PumpBlock.WATERLOGGED)) {
            for (Direction d : Direction.values()) seeds.add(pos.relative(d));
        }
        for (BlockPos seed : seeds) {
            if (!isLiquid(level, seed)) continue;
            net.minecraft.world.level.material.Fluid f = level.getFluidState(seed).getType();
            if (fluid == null) fluid = f;
            if (f.isSame(fluid) && seen.add(seed)) queue.add(seed);
        }
        // No seed held liquid, so the plan stays empty after the clear above.
        if (fluid == null) return;

        java.util.List<BlockPos> sources = new java.util.ArrayList<>();
        // The limit is checked per dequeued position, so seen can overshoot SEARCH_LIMIT by up to
        // six entries. Only dequeued positions are tested as sources.
        while (!queue.isEmpty() && seen.size() < SEARCH_LIMIT) {
            BlockPos p = queue.poll();
            if (level.getFluidState(p).isSource()) sources.add(p);
            for (Direction d : Direction.values()) {
                // Только не выше насоса и в пределах REACH по горизонтали и DEPTH вглубь.
                BlockPos n = p.relative(d);
                if (n.getY() > pos.getY()) continue;
                if (pos.getY() - n.getY() > DEPTH) continue;
                if (Math.abs(n.getX() - pos.getX()) > REACH) continue;
                if (Math.abs(n.getZ() - pos.getZ()) > REACH) continue;
                if (seen.contains(n) || !isLiquid(level, n)) continue;
                if (!level.getFluidState(n).getType().isSame(fluid)) continue; // не подмешивать чужое
                seen.add(n);
                queue.add(n);
            }
        }

        int px = pos.getX(), pz = pos.getZ();
        // Sorts the highest layer first, then the farthest by Manhattan distance. Example with the
        // pump at x=0, z=0: (3,60,4) at distance 7 comes first, then (1,60,0) at distance 1, then
        // the lower (5,59,5).
        sources.sort((first, second) -> {
            if (first.getY() != second.getY()) return Integer.compare(second.getY(), first.getY());
            // В одном слое — сначала дальние от насоса.
            int firstDist = Math.abs(first.getX() - px) + Math.abs(first.getZ() - pz);
            int secondDist = Math.abs(second.getX() - px) + Math.abs(second.getZ() - pz);
            return Integer.compare(secondDist, firstDist);
        });
        plan.addAll(sources);
    }

    /**
     * Requires both a loaded LiquidBlock and a non-empty fluid state. Blocks that hold fluid
     * without being a LiquidBlock never seed or join the scan.
     */
    private static boolean isLiquid(ServerLevel level, BlockPos p) {
        return level.isLoaded(p) && level.getBlockState(p).getBlock() instanceof net.minecraft.world.level.block.LiquidBlock && !level.getFluidState(p).isEmpty();
    }

    /** Откачка воды, в которой стоит сам насос. */
    private boolean fromSelf(ServerLevel level, BlockPos pos, BlockState state) {
        // Takes only water, matching the WATERLOGGED property. Energy is paid before the block
        // state changes. Waterlogging is cleared unless refills says the pump's position would
        // turn back into a source.
        if (!state.getValue(PumpBlock.WATERLOGGED) || tank.getSpace() < BLOCK_VOLUME) return false;
        FluidStack bucket = new FluidStack(net.minecraft.world.level.material.Fluids.WATER, BLOCK_VOLUME);
        if (tank.fill(bucket, IFluidHandler.FluidAction.SIMULATE) < BLOCK_VOLUME) return false;
        if (!pay()) return false;
        if (!refills(level, pos, net.minecraft.world.level.material.Fluids.WATER)) {
            // Вода сама не восстановится — снимаем затопление с насоса.
            level.setBlock(pos, state.setValue(PumpBlock.WATERLOGGED, false), Block.UPDATE_ALL);
        }
        tank.fill(bucket, IFluidHandler.FluidAction.EXECUTE);
        setChanged();
        return true;
    }

    /** Причина простоя для отчёта. */
    private String diagnose(ServerLevel level, BlockPos pos, BlockState state, Direction out) {
        // Checks run in order. Missing energy wins first. A non-empty tank blames the outlet: no
        // handler on the facing side, or a handler that exists. An empty tank reports dry.
        if (AzConfig.REQUIRE_ENERGY.get() && energy.getEnergyStored() < AzConfig.PUMP_DRAW.get()) return "azeotrope.pump.halt.no_power";
        if (!tank.isEmpty()) {
            return level.getCapability(Capabilities.FluidHandler.BLOCK, pos.relative(out), out.getOpposite()) == null
                    ? "azeotrope.pump.halt.no_outlet"
                    : "azeotrope.pump.halt.outlet_full";
        }
        return "azeotrope.pump.halt.dry";
    }

    private boolean fromHandler(IFluidHandler source) {
        // Asks for the smaller of PUMP_RATE and the free space, then simulates the fill. A source
        // offering fluid the tank cannot take therefore costs no energy.
        int want = Math.min(AzConfig.PUMP_RATE.get(), tank.getSpace());
        FluidStack offered = source.drain(want, IFluidHandler.FluidAction.SIMULATE);
        if (offered.isEmpty()) return false;
        int room = tank.fill(offered, IFluidHandler.FluidAction.SIMULATE);
        if (room <= 0 || !pay()) return false;
        // Drains exactly the simulated room and fills whatever the source really yields.
        tank.fill(source.drain(room, IFluidHandler.FluidAction.EXECUTE), IFluidHandler.FluidAction.EXECUTE);
        setChanged();
        return true;
    }

    /**
     * Repeats fromBody's checks because the target is any planned position. A source becomes 1000
     * mB of its fluid and is replaced with air unless it would regenerate.
     */
    private boolean fromWorld(ServerLevel level, BlockPos from) {
        if (tank.getSpace() < BLOCK_VOLUME) return false;
        if (!(level.getBlockState(from).getBlock() instanceof net.minecraft.world.level.block.LiquidBlock)) return false;
        net.minecraft.world.level.material.FluidState state = level.getFluidState(from);
        if (!state.isSource()) return false;

        net.minecraft.world.level.material.Fluid fluid = state.getType();
        FluidStack bucket = new FluidStack(fluid, BLOCK_VOLUME);
        // A tank holding a different fluid simulates less than a full block, which stops the pull
        // before any payment.
        if (tank.fill(bucket, IFluidHandler.FluidAction.SIMULATE) < BLOCK_VOLUME) return false;
        if (!pay()) return false;

        if (!refills(level, from, fluid)) level.setBlock(from, net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        tank.fill(bucket, IFluidHandler.FluidAction.EXECUTE);
        setChanged();
        return true;
    }

    /** Восстановится ли исток сам: правило конверсии, два соседних истока и опора снизу. */
    private static boolean refills(ServerLevel level, BlockPos pos, net.minecraft.world.level.material.Fluid fluid) {
        boolean allowed = fluid == net.minecraft.world.level.material.Fluids.LAVA
                ? level.getGameRules().getBoolean(net.minecraft.world.level.GameRules.RULE_LAVA_SOURCE_CONVERSION)
                : fluid == net.minecraft.world.level.material.Fluids.WATER
                        && level.getGameRules().getBoolean(net.minecraft.world.level.GameRules.RULE_WATER_SOURCE_CONVERSION);
        if (!allowed) return false;

        int neighbours = 0;
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            if (level.getFluidState(pos.relative(dir)).isSourceOfType(fluid)) neighbours++;
        }
        if (neighbours < 2) return false;
        BlockState below = level.getBlockState(pos.below());
        return below.isSolid() || level.getFluidState(pos.below()).isSourceOfType(fluid);
    }

    /** Платим один раз за тик, сколько бы операций ни прошло. */
    private boolean pay() {
        // Once paid is set, later calls in the same tick succeed for free until serverTick clears
        // it. A failed consume leaves paid false, so a later step in the tick tries again.
        if (paid) return true;
        if (!AzConfig.REQUIRE_ENERGY.get()) {
            paid = true;
            return true;
        }
        if (!energy.consume(AzConfig.PUMP_DRAW.get())) return false;
        paid = true;
        return true;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag is the full saved data: tank, energy and moved, without halt, plan or the
        // scan time.
        return saveWithoutMetadata(registries);
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Only energy, moved and tank persist. After a load the plan is empty and is rebuilt by
        // the next scan.
        tag.putInt("energy", energy.getEnergyStored());
        tag.putInt("moved", moved);
        tag.put("tank", tank.writeToNBT(registries, new CompoundTag()));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // getInt reads a missing key as 0.
        energy.setEnergy(tag.getInt("energy"));
        moved = tag.getInt("moved");
        tank.readFromNBT(registries, tag.getCompound("tank"));
    }
}
