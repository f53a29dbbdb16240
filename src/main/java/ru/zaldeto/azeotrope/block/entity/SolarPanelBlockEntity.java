package ru.zaldeto.azeotrope.block.entity;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

import ru.zaldeto.azeotrope.block.SolarPanelBlock;
import ru.zaldeto.azeotrope.energy.AzEnergyStorage;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;

/**
 * Generates FE from the sky, scaled by time of day, weather, and sky light.
 * Panels linked into one formed farm share their energy and push it to
 * neighbouring energy handlers.
 *
 * <p>Output is a function of day time, weather state, and the light level
 * above, so the panel makes no random draws at all.</p>
 */
public class SolarPanelBlockEntity extends BlockEntity {
    /** Ticks of peak-rate output the buffer holds at minimum. */
    private static final int FILL_TICKS = 2_000;

    /** Max energy pushed to a neighbouring handler per tick. */
    private static final int TRANSFER = 16 * 1024;

    /**
     * Buffer sized once from the block's output; every change marks the
     * block entity dirty.
     */
    private final AzEnergyStorage energy;

    /** Output of the most recent tick, for the block's inspect display. */
    private int lastOutput = 0;

    /** Capacity from the block's peak and night output, with a fixed minimum. */
    private static int capacityFor(BlockState state) {
        if (state.getBlock() instanceof SolarPanelBlock panel) {
            var peak = panel.peakOutput();
            var night = panel.nightOutput();
            // Capacity is the larger rate times FILL_TICKS, never below 1 << 18 (262144) FE. For
            // example, a peak of 200 gives 400000 FE, and a peak of 50 gives 100000, which is
            // raised to 262144.
            return Math.max(1 << 18, Math.max(peak, night) * FILL_TICKS);
        }
        // Any block that is not a SolarPanelBlock gets the fixed minimum capacity.
        return 1 << 18;
    }

    public SolarPanelBlockEntity(BlockPos pos, BlockState state) {
        super(AzBlockEntities.SOLAR_PANEL.get(), pos, state);
        // Receive is 0 and extract is TRANSFER, so intake goes only through generate() and
        // consume(). The setChanged callback keeps every stored change saved.
        this.energy = new AzEnergyStorage(capacityFor(state), 0, TRANSFER, this::setChanged);
    }

    public AzEnergyStorage energy() {
        return energy;
    }

    public int lastOutput() {
        return lastOutput;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, SolarPanelBlockEntity be) {
        // Generation runs before sharing and pushing, so this tick's output can already flow to
        // linked panels and neighbours.
        be.generate(level, pos, state);
        be.share(level, pos, state);
        be.push(level, pos);
    }

    /**
     * Equalize charge across linked panels: each tick the stored FE flows
     * from the fuller panel to the emptier one. Each panel runs this for
     * itself, so the pool converges over successive ticks; with a loss-free
     * integer split the total is exactly conserved. Charge is capped by
     * destination capacity when the receiver generates.
     */
    private void share(Level level, BlockPos pos, BlockState state) {
        // Unformed panels never share, even when link properties are set.
        if (!state.getValue(SolarPanelBlock.FORMED)) {
            return;
        }
        for (var dir : SolarPanelBlock.SIDES) {
            if (!SolarPanelBlock.linked(state, dir)) {
                continue;
            }
            if (!(level.getBlockEntity(pos.relative(dir)) instanceof SolarPanelBlockEntity other)) {
                continue;
            }
            // Both amounts are read again for each side, so a transfer to an earlier side is
            // counted against later ones.
            int here = this.energy.getEnergyStored();
            int there = other.energy.getEnergyStored();
            // Give only from the fuller side, halving the difference each pass.
            if (here > there) {
                // Integer halving rounds down. A difference of 1 moves nothing, so neighbours may
                // be left 1 FE apart.
                int move = (here - there) / 2;
                if (move > 0) {
                    // Credit the receiver through generate(), which caps by
                    // destination capacity, and debit by what was actually
                    // taken, so a full receiver strands no charge.
                    int taken = other.energy.generate(move);
                    if (taken > 0) {
                        // The debit equals what the receiver accepted, so the total of the two
                        // panels is conserved.
                        this.energy.consume(taken);
                    }
                }
            }
        }
    }

    /**
     * Top the store up based on sky access, time of day, and weather.
     * Produces nothing unless the panel is formed and has a clear view of
     * the sky.
     */
    private void generate(Level level, BlockPos pos, BlockState state) {
        // If the block was swapped, this entity produces nothing and shows 0.
        if (!(state.getBlock() instanceof SolarPanelBlock panel)) {
            this.lastOutput = 0;
            return;
        }
        int peak = panel.peakOutput();
        int night = panel.nightOutput();
        // A panel rated zero both day and night never generates.
        if (peak <= 0 && night <= 0) {
            this.lastOutput = 0;
            return;
        }
        if (!state.getValue(SolarPanelBlock.FORMED)) {
            this.lastOutput = 0;
            return;
        }
        // Direct sky check: the column must be open and lit by the sky.
        int sky = level.getBrightness(LightLayer.SKY, pos.above());
        // The check samples the block above. Both sky light and an open column are required, so a
        // lit but roofed cell yields 0.
        boolean open = sky > 0 && level.canSeeSky(pos.above());
        if (!open) {
            this.lastOutput = 0;
            return;
        }

        // Weather dims both the solar curve and the night floor.
        float weather = 1.0f;
        if (level.isThundering()) {
            weather = 0.2f;
        } else if (level.isRaining()) {
            weather = 0.35f;
        }
        // Sky light 0..15 scales linearly. For example, 12 gives 0.8.
        float shade = sky / 15.0f;
        // sunHeight is 1 at noon and -1 at midnight; clamping the night half
        // to zero turns it into a clean sun curve.
        float height = Math.max(0.0f, sunHeight(level));
        // Example: peak 100 at noon in rain with full sky gives round(100 * 1 * 0.35 * 1) = 35.
        int solar = Math.round(peak * height * weather * shade);
        // The night figure floors the solar curve; the larger of the two wins.
        int floor = Math.round(night * weather * shade);
        this.lastOutput = Math.max(solar, floor);

        if (this.lastOutput > 0) {
            // The store may take less than lastOutput when nearly full. lastOutput still reports
            // the computed figure.
            this.energy.generate(this.lastOutput);
        }
    }

    /** Sun elevation as a cosine of the day phase. */
    private static float sunHeight(Level level) {
        float angle = level.getTimeOfDay(1.0f);
        // A phase of 0 gives cos(0) = 1, and 0.5 gives -1.
        return (float) Math.cos(angle * (float) Math.PI * 2.0f);
    }

    /**
     * Collect panels connected through formed links, up to 500 of them.
     * Read-only; returns stored energy, capacity, and panel count.
     */
    public long[] pool(Level level, BlockPos from) {
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        seen.add(from.immutable());
        queue.add(from.immutable());
        long stored = 0;
        long capacity = 0;
        int count = 0;
        // The walk is capped at 500 counted panels. Positions without a panel are skipped and not
        // counted.
        while (!queue.isEmpty() && count < 500) {
            BlockPos at = queue.poll();
            BlockState state = level.getBlockState(at);
            if (!(level.getBlockEntity(at) instanceof SolarPanelBlockEntity panel)) {
                continue;
            }
            stored += panel.energy.getEnergyStored();
            capacity += panel.energy.capacity();
            count++;
            // hasProperty guards against states of blocks that are not panels. Only formed panels
            // spread the search onward.
            if (state.hasProperty(SolarPanelBlock.FORMED) && state.getValue(SolarPanelBlock.FORMED)) {
                for (var dir : SolarPanelBlock.SIDES) {
                    if (SolarPanelBlock.linked(state, dir)) {
                        BlockPos next = at.relative(dir).immutable();
                        // seen holds queued positions, so every position is visited at most once.
                        if (seen.add(next)) {
                            queue.add(next);
                        }
                    }
                }
            }
        }
        // The count is stored as a long alongside the energy sums.
        return new long[]{stored, capacity, count};
    }

    /**
     * Push stored FE to any adjacent NeoForge energy handlers on every side.
     */
    private void push(Level level, BlockPos pos) {
        if (this.energy.getEnergyStored() <= 0) {
            return;
        }
        for (var dir : Direction.values()) {
            // The store is checked again on each side so an empty buffer stops the loop early.
            if (this.energy.getEnergyStored() <= 0) {
                break;
            }
            // The capability is looked up on the neighbour's face that points back at this panel.
            IEnergyStorage target = level.getCapability(Capabilities.EnergyStorage.BLOCK, pos.relative(dir), dir.getOpposite());
            if (target == null || !target.canReceive()) {
                continue;
            }
            // Each side is offered at most TRANSFER, but all six sides can each take up to that
            // much in one tick.
            int accepted = target.receiveEnergy(Math.min(this.energy.getEnergyStored(), TRANSFER), false);
            if (accepted > 0) {
                this.energy.consume(accepted);
            }
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Only the stored amount is saved. Capacity is rebuilt from the block state on
        // construction.
        tag.putInt("energy", this.energy.getEnergyStored());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        this.energy.setEnergy(tag.getInt("energy"));
    }
}
