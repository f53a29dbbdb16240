/*
 * Each server tick the chiller searches outward from itself along cooling tubes for bavarium
 * reactors. When it reaches at least one reactor, holds some ammonia and brine, and has enough
 * power, it spends power and splits a fixed cooling amount among those reactors. Every 20 game
 * ticks it also drains fixed amounts of both fluids and shows snow particles. The lit block state
 * follows that readiness, the load and reactor count reach the screen through the container data,
 * and the full saved data is resent to clients once a second. Its fluid handler accepts fills into
 * the two tanks and never gives fluid back.
 */
package ru.zaldeto.azeotrope.block.entity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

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
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.ChillerBlock;
import ru.zaldeto.azeotrope.block.CoolingTubeBlock;
import ru.zaldeto.azeotrope.energy.AzEnergyStorage;
import ru.zaldeto.azeotrope.menu.ChillerMenu;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;
import ru.zaldeto.azeotrope.registry.AzFluids;

/**
 * Cools the bavarium reactors reached through connected cooling tubes, using power
 * every tick and ammonia and brine once a second.
 */
public class ChillerBlockEntity extends BlockEntity implements MenuProvider {

    /** Synced values for the screen. */
    public static final int DATA_AMMONIA = 0;
    public static final int DATA_BRINE = 1;
    public static final int DATA_ENERGY = 2;
    public static final int DATA_LOAD = 3;
    public static final int DATA_REACTORS = 4;
    public static final int DATA_COUNT = 5;

    /** Each cooling input tank, in millibuckets. */
    public static final int TANK = 8_000;

    private static final int ENERGY_CAPACITY = 400_000;
    /**
     * Taken whole from storage on every running tick; the chiller only runs when at least this
     * much is stored.
     */
    private static final int ENERGY_USE = 3_000;
    /** Cooling per tick, split between the reached reactors. */
    public static final int POWER = 84;

    /**
     * Drained only on ticks where the game time is a multiple of 20, so a full 8,000 mB ammonia
     * tank lasts 4,000 such drains and a full brine tank about 1,333.
     */
    private static final int AMMONIA_PER_SECOND = 2;
    private static final int BRINE_PER_SECOND = 6;

    /** Limit on the positions visited while searching the tube network. */
    private static final int REACH = 48;

    private final AzEnergyStorage energy = new AzEnergyStorage(ENERGY_CAPACITY, 16_384, 0, this::setChanged);

    private final FluidTank ammonia = tank(() -> AzFluids.AMMONIA.source.get());
    private final FluidTank brine = tank(() -> AzFluids.BRINE.get());

    private int load;
    private int served;

    public ChillerBlockEntity(BlockPos pos, BlockState state) {
        super(AzBlockEntities.CHILLER.get(), pos, state);
    }

    /**
     * The allowed fluid is fetched from the supplier at each validity check rather than when the
     * tank is built. Any content change marks the block entity as changed so the tank is saved.
     */
    private FluidTank tank(Supplier<? extends Fluid> allowed) {
        return new FluidTank(TANK, stack -> stack.getFluid() == allowed.get()) {
            @Override
            protected void onContentsChanged() {
                setChanged();
            }
        };
    }

    public AzEnergyStorage energy() {
        return energy;
    }

    public FluidTank ammonia() {
        return ammonia;
    }

    public FluidTank brine() {
        return brine;
    }

    /** Fills the ammonia tank first, otherwise the brine tank; nothing can be drained. */
    public IFluidHandler fluidHandler() {
        return new IFluidHandler() {
            @Override
            public int getTanks() {
                return 2;
            }

            @Override
            public FluidStack getFluidInTank(int tankIndex) {
                // Index 0 is ammonia and every other index is brine.
                return tankIndex == 0 ? ammonia.getFluid() : brine.getFluid();
            }

            @Override
            public int getTankCapacity(int tankIndex) {
                return TANK;
            }

            @Override
            public boolean isFluidValid(int tankIndex, FluidStack stack) {
                return tankIndex == 0 ? ammonia.isFluidValid(stack) : brine.isFluidValid(stack);
            }

            @Override
            public int fill(FluidStack resource, FluidAction action) {
                // Ammonia is tried first, and brine only if that filled nothing. Offered brine is
                // refused by the ammonia tank's validator, returns 0, and goes to brine. Offered
                // ammonia when the ammonia tank is full also gets 0 from ammonia, and brine then
                // refuses it, so 0 is returned.
                int done = ammonia.fill(resource, action);
                return done > 0 ? done : brine.fill(resource, action);
            }

            @Override
            public FluidStack drain(FluidStack resource, FluidAction action) {
                return FluidStack.EMPTY;
            }

            @Override
            public FluidStack drain(int maxDrain, FluidAction action) {
                return FluidStack.EMPTY;
            }
        };
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, ChillerBlockEntity be) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        be.run(serverLevel, pos, state);
        be.broadcast(level, pos, state);
    }

    /** Resyncs the block entity data to clients once a second. */
    private void broadcast(Level level, BlockPos pos, BlockState state) {
        // Flag 2 sends the block update to clients, which then receive the packet and update tag
        // defined below.
        if (level == null || level.isClientSide || level.getGameTime() % 20 != 0) {
            return;
        }
        level.sendBlockUpdated(pos, state, state, 2);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag is the full saved data, so clients get energy and both tank contents.
        return saveWithoutMetadata(registries);
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    private void run(ServerLevel level, BlockPos pos, BlockState state) {
        List<BavariumReactorBlockEntity> reactors = reachable(level, pos);
        // The reactor count is recorded even when the chiller then turns out not to be ready.
        served = reactors.size();

        boolean ready = !reactors.isEmpty()
                && ammonia.getFluidAmount() > 0
                && brine.getFluidAmount() > 0
                && energy.getEnergyStored() >= ENERGY_USE;

        // The block state is only rewritten when readiness changes, so no block update is made on
        // ticks where it stays the same.
        if (state.getValue(ChillerBlock.LIT) != ready) {
            level.setBlock(pos, state.setValue(ChillerBlock.LIT, ready), 3);
        }
        if (!ready) {
            // While idle the screen shows zero load but still the number of reactors reached.
            load = 0;
            return;
        }

        energy.consume(ENERGY_USE);
        // Integer division spreads the cooling. With 3 reactors each gets 28 and the load is 84;
        // with 5 each gets 16 and the load is 80. With more than 84 reactors the quotient is 0, so
        // each still gets 1 and the load exceeds POWER.
        int each = Math.max(1, POWER / reactors.size());
        for (BavariumReactorBlockEntity reactor : reactors) {
            reactor.chill(each);
        }
        load = each * reactors.size();

        if (level.getGameTime() % 20 == 0) {
            ammonia.drain(AMMONIA_PER_SECOND, IFluidHandler.FluidAction.EXECUTE);
            brine.drain(BRINE_PER_SECOND, IFluidHandler.FluidAction.EXECUTE);
            level.sendParticles(ParticleTypes.SNOWFLAKE, pos.getX() + 0.5, pos.getY() + 1.05, pos.getZ() + 0.5,
                    3, 0.3, 0.1, 0.3, 0.01);
        }
        // Needed because energy consumption here does not go through the tank callbacks.
        setChanged();
    }

    /** Breadth-first walk along cooling tubes, collecting the reactors next to them. */
    private List<BavariumReactorBlockEntity> reachable(Level level, BlockPos from) {
        List<BavariumReactorBlockEntity> found = new ArrayList<>();
        Set<BlockPos> seen = new HashSet<>();
        Deque<BlockPos> queue = new ArrayDeque<>();
        queue.add(from);
        seen.add(from);

        // The limit counts every position looked at, including non-tube neighbours, and is only
        // checked before polling the next tube. Polling the chiller itself already marks 7
        // positions, and each poll can add up to 6 more, so the set can end slightly past the
        // limit.
        while (!queue.isEmpty() && seen.size() <= REACH) {
            BlockPos current = queue.poll();
            for (Direction direction : Direction.values()) {
                BlockPos next = current.relative(direction);
                // A position already in the set is skipped, so each reactor is added once even
                // when several tubes touch it. The walk only continues through tube blocks, so
                // reactors right next to the chiller are found but never walked through.
                if (!seen.add(next)) {
                    continue;
                }
                BlockState state = level.getBlockState(next);
                if (state.getBlock() instanceof CoolingTubeBlock) {
                    queue.add(next);
                } else if (level.getBlockEntity(next) instanceof BavariumReactorBlockEntity reactor) {
                    found.add(reactor);
                }
            }
        }
        return found;
    }

    public final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case DATA_AMMONIA -> ammonia.getFluidAmount();
                case DATA_BRINE -> brine.getFluidAmount();
                // Energy is sent in hundreds, so a full 400,000 store shows as 4,000.
                case DATA_ENERGY -> energy.getEnergyStored() / 100;
                case DATA_LOAD -> load;
                case DATA_REACTORS -> served;
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.azeotrope.chiller");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new ChillerMenu(id, inventory, this, data);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Load and reactor count are not saved; the next tick recomputes them.
        tag.putInt("energy", energy.getEnergyStored());
        tag.put("ammonia", ammonia.writeToNBT(registries, new CompoundTag()));
        tag.put("brine", brine.writeToNBT(registries, new CompoundTag()));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        energy.setEnergy(tag.getInt("energy"));
        ammonia.readFromNBT(registries, tag.getCompound("ammonia"));
        brine.readFromNBT(registries, tag.getCompound("brine"));
    }
}
