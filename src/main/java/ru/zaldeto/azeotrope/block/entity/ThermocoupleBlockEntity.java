/*
 * Generates energy from a temperature difference between a lava tank and a water tank, then pushes
 * that energy into neighbouring blocks. Each server tick, generate picks the hot and cold side
 * temperatures from what the tanks hold and turns their difference into output. It drains the
 * tanks once every 20 ticks of output and switches the LIT block state. pushToNeighbours then
 * hands out stored energy, and once every 20 game ticks the full saved data is resent to clients.
 * The tanks reach the outside only through the fill-only adapter from fluidHandler, and the GUI
 * reads the numbers through the data array.
 */
package ru.zaldeto.azeotrope.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.AzConfig;
import ru.zaldeto.azeotrope.block.ThermocoupleBlock;
import ru.zaldeto.azeotrope.energy.AzEnergyStorage;
import ru.zaldeto.azeotrope.menu.ThermocoupleMenu;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;
import ru.zaldeto.azeotrope.story.OstwaldState;

/**
 * Термоэлемент. Два {@link FluidTank}, объединённых одним обработчиком жидкости с двумя баками,
 * чтобы лава и вода могли заливаться извне. Автоматизация может только
 * добавлять, никогда извлекать.
 */
public class ThermocoupleBlockEntity extends BlockEntity implements MenuProvider {

    private static final int CAPACITY = 8000;
    public static final int TANK = 4000;

    /** Температуры (K) горячей и холодной стороны. */
    public static final int LAVA_K = 1400;
    public static final int WATER_K = 285;

    /** мБ в секунду расхода. */
    private static final int LAVA_PER_SECOND = 1;
    private static final int WATER_PER_SECOND = 2;

    /**
     * Indices into the data array below; the menu reads energy, output and both temperatures by
     * these positions, and DATA_COUNT must match their number.
     */
    public static final int DATA_ENERGY = 0;
    public static final int DATA_OUTPUT = 1;
    public static final int DATA_HOT = 2;
    public static final int DATA_COLD = 3;
    public static final int DATA_COUNT = 4;

    private final AzEnergyStorage energy = new AzEnergyStorage(CAPACITY, 0, 512, this::setChanged);
    /**
     * Each tank validates fluid with its own filter and marks the block entity changed on every
     * content change, so fills and drains get saved.
     */
    private final FluidTank hot = new FluidTank(TANK, ThermocoupleBlockEntity::hotFluid) {
        @Override protected void onContentsChanged() { ThermocoupleBlockEntity.this.setChanged(); }
    };
    private final FluidTank cold = new FluidTank(TANK, ThermocoupleBlockEntity::coldFluid) {
        @Override protected void onContentsChanged() { ThermocoupleBlockEntity.this.setChanged(); }
    };

    /** Последний рассчитанный вывод - для GUI. */
    private int lastOutput = 0;
    /**
     * Start at the same value as the ambient temperature used in generate, so the GUI shows no
     * difference before the first tick.
     */
    private int hotK = 293;
    private int coldK = 293;
    /**
     * Counts ticks that produced output since the last drain; it is saved so a reload does not
     * restart the count.
     */
    private int burnTicks = 0;

    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            // Unknown indices read as 0 and are ignored on write, so a menu asking for more slots
            // gets zeros and does not fail.
            return switch (index) {
                case DATA_ENERGY -> energy.getEnergyStored();
                case DATA_OUTPUT -> lastOutput;
                case DATA_HOT -> hotK;
                case DATA_COLD -> coldK;
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            switch (index) {
                // Lets the client-side copy of the data set energy and the other values as they
                // are synced from the server.
                case DATA_ENERGY -> energy.setEnergy(value);
                case DATA_OUTPUT -> lastOutput = value;
                case DATA_HOT -> hotK = value;
                case DATA_COLD -> coldK = value;
                default -> {}
            }
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    public ThermocoupleBlockEntity(BlockPos pos, BlockState state) {
        super(AzBlockEntities.THERMOCOUPLE.get(), pos, state);
    }

    /** Принимает <em>только</em> лаву. */
    public static boolean hotFluid(FluidStack stack) {
        return stack.getFluid().isSame(Fluids.LAVA);
    }

    /** Принимает <em>только</em> воду (тег water). */
    public static boolean coldFluid(FluidStack stack) {
        return stack.getFluid().is(FluidTags.WATER);
    }

    public AzEnergyStorage energy() { return energy; }

    public FluidTank hot() { return hot; }

    public FluidTank cold() { return cold; }

    public int lastOutput() { return lastOutput; }

    public static int capacity() { return CAPACITY; }

    /**
     * Адаптер с двумя баками для внешнего мира. Бак 0 - лава, бак 1 - вода.
     * Заливать можно только лаву/воду; слив запрещён.
     */
    public IFluidHandler fluidHandler() {
        // A new adapter object is made on each call, but it reads and writes the two shared tanks,
        // so every adapter sees the same contents.
        return new IFluidHandler() {
            @Override public int getTanks() { return 2; }
            // Any index other than 0 is treated as the water tank, and the same goes for
            // isFluidValid.
            @Override public FluidStack getFluidInTank(int tank) { return tank == 0 ? hot.getFluid() : cold.getFluid(); }
            @Override public int getTankCapacity(int tank) { return TANK; }
            @Override public boolean isFluidValid(int tank, FluidStack stack) {
                return tank == 0 ? hotFluid(stack) : coldFluid(stack);
            }
            @Override public int fill(FluidStack resource, FluidAction action) {
                // Lava goes to the hot tank; anything else is offered to the cold tank, whose
                // water filter makes FluidTank refuse other fluids and return 0.
                return hotFluid(resource) ? hot.fill(resource, action) : cold.fill(resource, action);
            }
            // Both drain methods return an empty stack, so pipes and other automation can never
            // take fluid back out.
            @Override public FluidStack drain(FluidStack resource, FluidAction action) { return FluidStack.EMPTY; }
            @Override public FluidStack drain(int maxDrain, FluidAction action) { return FluidStack.EMPTY; }
        };
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, ThermocoupleBlockEntity be) {
        be.generate(level, pos, state);
        be.pushToNeighbours(level, pos);
        // Uses the world's game time, so every thermocouple resends its state on the same tick,
        // once a second.
        if (level.getGameTime() % 20 == 0) {
            level.sendBlockUpdated(pos, state, state, 2);
        }
    }

    private void generate(Level level, BlockPos pos, BlockState state) {
        // A side counts as supplied only when it holds at least one second's worth of consumption.
        boolean lava = hot.getFluidAmount() >= LAVA_PER_SECOND;
        boolean water = cold.getFluidAmount() >= WATER_PER_SECOND;
        int ambient = 293;

        hotK = lava ? LAVA_K : ambient;
        coldK = water ? WATER_K
                : ambient + (hotK - ambient) * 3 / 4;

        int delta = hotK - coldK;
        // Output per tick is the config value times the difference in kelvin, divided by 1000 with
        // integer division. Water alone gives a difference of 293 - 285 = 8, so the output is zero
        // unless the config value is at least 125.
        lastOutput = delta <= 0 ? 0 : Math.max(0, AzConfig.THERMOCOUPLE_OUTPUT.get() * delta / 1000);

        // Without output the lamp is switched off and no fuel is used, so an idle generator keeps
        // its fluids.
        if (lastOutput <= 0) {
            setLit(level, pos, state, false);
            return;
        }

        energy.generate(lastOutput);

        // Fluid is used only on every 20th tick that produces output. Lava drain is attempted even
        // when the hot tank is empty; water is drained only when enough is present.
        if (++burnTicks >= 20) {
            burnTicks = 0;
            hot.drain(LAVA_PER_SECOND, IFluidHandler.FluidAction.EXECUTE);
            if (water) cold.drain(WATER_PER_SECOND, IFluidHandler.FluidAction.EXECUTE);
        }

        if (level instanceof ServerLevel serverLevel) {
            OstwaldState.announce(serverLevel, pos, "power_first", "azeotrope.ostwald.log.power_first", 0);
        }
        // setLit compares against the current state first, so the block is rewritten only when LIT
        // actually changes.
        setLit(level, pos, state, true);
    }

    private void setLit(Level level, BlockPos pos, BlockState state, boolean lit) {
        if (state.getValue(ThermocoupleBlock.LIT) != lit) {
            level.setBlock(pos, state.setValue(ThermocoupleBlock.LIT, lit), 3);
        }
    }

    /** Раздаёт накопленную энергию соседям, до 512 за сторону за тик. */
    private void pushToNeighbours(Level level, BlockPos pos) {
        if (energy.getEnergyStored() <= 0) return;

        for (Direction dir : Direction.values()) {
            // Checked again in the loop so the scan stops once earlier neighbours have taken
            // everything.
            if (energy.getEnergyStored() <= 0) return;
            IEnergyStorage target = level.getCapability(Capabilities.EnergyStorage.BLOCK,
                    pos.relative(dir), dir.getOpposite());
            if (target == null || !target.canReceive()) continue;
            int offered = Math.min(energy.getEnergyStored(), 512);
            // Energy is removed only after the neighbour reports how much it actually took, so
            // nothing is lost when a target accepts less than offered.
            int accepted = target.receiveEnergy(offered, false);
            if (accepted > 0) {
                energy.consume(accepted);
            }
        }
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.azeotrope.thermocouple");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        return new ThermocoupleMenu(id, inv, this, data);
    }

    // ---- синхронизация клиента ----

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The client tag is the whole saved data (energy, both tanks, burn counter), so the
        // periodic block updates keep client-side tank contents current.
        return saveWithoutMetadata(registries);
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    // ---- save / load ----

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("energy", energy.getEnergyStored());
        tag.put("hot", hot.writeToNBT(registries, new CompoundTag()));
        tag.put("cold", cold.writeToNBT(registries, new CompoundTag()));
        // Output, temperatures and the lit flag are not saved; generate recomputes them from the
        // tanks on the next tick.
        tag.putInt("burn", burnTicks);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        energy.setEnergy(tag.getInt("energy"));
        hot.readFromNBT(registries, tag.getCompound("hot"));
        cold.readFromNBT(registries, tag.getCompound("cold"));
        burnTicks = tag.getInt("burn");
    }
}
