package ru.zaldeto.azeotrope.block.entity;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.AccumulatorBlock;
import ru.zaldeto.azeotrope.energy.AzEnergyStorage;
import ru.zaldeto.azeotrope.energy.ChargeBay;
import ru.zaldeto.azeotrope.energy.ChargeGlow;
import ru.zaldeto.azeotrope.energy.ChargeHost;
import ru.zaldeto.azeotrope.menu.ChargingStandMenu;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;

/**
 * One accumulator bank with its own energy buffer. The capacity, the transfer rate and the idle
 * leak all come from the block type.
 *
 * <p>Each tick the bank leaks a fraction of its charge, charges the items in its bay, pushes
 * energy into neighbouring acceptors (only into banks that are less full), updates its charge
 * level state and samples its rate of change.
 */
public class AccumulatorBlockEntity extends BlockEntity implements MenuProvider, ChargeHost {
    private static final int SAMPLE = 100;

    private final AzEnergyStorage energy;
    private final int capacity;
    private final int transfer;
    private final int leak;
    private int sampled = 0;
    private int rate = 0;

    /** Charging slots served from this bank's buffer. */
    private final ChargeBay bay = new ChargeBay(this::setChanged);

    public AccumulatorBlockEntity(BlockPos pos, BlockState state) {
        super(AzBlockEntities.ACCUMULATOR.get(), pos, state);
        if (state.getBlock() instanceof AccumulatorBlock bank) {
            capacity = bank.capacity();
            transfer = bank.transfer();
            leak = bank.leakDivisor();
        } else {
            // Fallback figures for a state whose block is not an AccumulatorBlock; this bank then
            // never leaks.
            capacity = 1_000_000;
            transfer = 4096;
            leak = 0;
        }
        energy = new AzEnergyStorage(capacity, transfer, transfer, this::setChanged);
    }

    public AzEnergyStorage energy() {
        return energy;
    }

    /** This bank's capacity in base FE. */
    public int capacity() {
        return capacity;
    }

    /** Net change of stored energy per tick, averaged over the last sample period. */
    public int ratePerTick() {
        return rate;
    }

    /** Energy as a two-decimal mega-unit figure. */
    public static String mega(int energy) {
        return String.format(Locale.ROOT, "%.2f", energy / 1_000_000.0);
    }

    /**
     * The order matters: the leak and the bay run before venting, and the pip and the rate read
     * the charge after all transfers this tick.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, AccumulatorBlockEntity be) {
        be.bleed();                  // idle leak, by this bank's own leak divisor
        be.serve(level, pos);        // charge the items in the bay
        be.push(level, pos);         // vent to acceptors and to less full banks
        be.showLevel(level, pos, state);
        be.sample(level);
    }

    /** Charges the items in this bank's bay from its own buffer (and lights the lens). */
    private void serve(Level level, BlockPos pos) {
        if (!(level instanceof ServerLevel sl)) return;
        // The bay may draw up to this bank's transfer rate per tick.
        int moved = bay.serve(sl, pos, energy, chargeRate(), false);
        if (moved > 0) setChanged();
        ChargeGlow.emit(sl, pos, moved > 0);
    }

    @Override
    public ChargeBay bay() {
        return bay;
    }

    @Override public int chargeCapacity() { return capacity; }

    @Override public int chargeStored() { return energy.getEnergyStored(); }

    @Override public int chargeRate() { return transfer; }

    @Override public @Nullable UpgradeRack chargeRack() { return null; }

    @Override public String chargeHintKey() { return "bank"; }

    @Override
    public Component getDisplayName() {
        return getBlockState().getBlock().getName();
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        return new ChargingStandMenu(id, inv, this);
    }

    public void dropContents(Level level, BlockPos pos) {
        // Five slots, filled from index 0 by the bay, then spilled at this position.
        SimpleContainer out = new SimpleContainer(5);
        bay.dropInto(out, 0);
        Containers.dropContents(level, pos, out);
    }

    /**
     * This bank's idle leak: a fraction of its charge per tick set by its leak divisor, at least
     * one unit while any charge is left.
     */
    private void bleed() {
        // A divisor of zero or less means this bank never leaks, and it also keeps the division
        // safe.
        if (leak <= 0) return;
        int stored = energy.getEnergyStored();
        if (stored <= 0) return;
        // At least one unit is taken so small charges still drain to zero; e.g. 1,000 stored with
        // divisor 200 loses 5, while 150 stored loses 1.
        energy.consume(Math.max(1, stored / leak));
    }

    /**
     * Pushes energy outward: each side that accepts energy gets up to this bank's transfer rate.
     */
    private void push(Level level, BlockPos pos) {
        if (energy.getEnergyStored() <= 0) return;

        for (Direction dir : Direction.values()) {
            // Re-checked per side because earlier sides may have drained the buffer; the send is
            // also capped by what is left.
            if (energy.getEnergyStored() <= 0) return;

            BlockPos side = pos.relative(dir);

            // A neighbouring bank only takes from a fuller one.
            if (level.getBlockEntity(side) instanceof AccumulatorBlockEntity other && !fullerThan(other)) continue;

            IEnergyStorage acceptor = level.getCapability(Capabilities.EnergyStorage.BLOCK, side, dir.getOpposite());
            if (acceptor == null || !acceptor.canReceive()) continue;

            int sent = acceptor.receiveEnergy(Math.min(energy.getEnergyStored(), transfer), false);
            if (sent > 0) energy.consume(sent);
        }
    }

    /** Greater fill ratio wins: {@code this} fuller than {@code other} without any floating point. */
    private boolean fullerThan(AccumulatorBlockEntity other) {
        // Cross-multiplied in long so the product of an int charge and an int capacity cannot
        // overflow; a tie is not fuller, so two equally full banks never pass energy back and
        // forth.
        return (long) energy.getEnergyStored() * other.capacity > (long) other.energy.getEnergyStored() * capacity;
    }

    /** Reflects the charge as one of the five {@code level} pips (0 empty … 4 full). */
    private void showLevel(Level level, BlockPos pos, BlockState state) {
        int stored = energy.getEnergyStored();
        // Any charge shows at least one pip, and four pips come only at three quarters or more,
        // e.g. capacity 1,000,000 with 500,000 stored gives 1 + 2 = 3. The max guards a zero
        // capacity.
        int want = stored <= 0 ? 0 : Math.min(4, 1 + (int) (stored * 4L / Math.max(1, capacity)));
        // Only writes the block state when the pip changes, so a steady bank causes no block
        // updates.
        if (state.getValue(AccumulatorBlock.LEVEL) != want) {
            level.setBlock(pos, state.setValue(AccumulatorBlock.LEVEL, want), 3);
        }
    }

    private void sample(Level level) {
        // Samples only on game ticks that are multiples of SAMPLE, so the rate covers the SAMPLE
        // ticks since the last sample.
        if (level.getGameTime() % SAMPLE != 0) return;
        int stored = energy.getEnergyStored();
        // Integer division truncates toward zero, so net changes smaller than SAMPLE per period
        // read as 0.
        rate = (stored - sampled) / SAMPLE;
        sampled = stored;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("energy", energy.getEnergyStored());
        tag.put("bay", bay.save(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        energy.setEnergy(tag.getInt("energy"));
        // Starts the baseline at the loaded charge so the first rate after loading is not the
        // whole stored amount spread over one period.
        sampled = energy.getEnergyStored();
        bay.load(registries, tag.getCompound("bay"));
    }
}
