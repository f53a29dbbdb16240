package ru.zaldeto.azeotrope.block.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.CasingBlock;
import ru.zaldeto.azeotrope.block.DeconBlock;
import ru.zaldeto.azeotrope.energy.AzEnergyStorage;
import ru.zaldeto.azeotrope.item.Upgrade;
import ru.zaldeto.azeotrope.menu.DeconMenu;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;
import ru.zaldeto.azeotrope.registry.AzFluids;
import ru.zaldeto.azeotrope.registry.AzSounds;
import ru.zaldeto.azeotrope.story.Offer;
import ru.zaldeto.azeotrope.story.OstwaldState;
import ru.zaldeto.azeotrope.world.Contamination;
import ru.zaldeto.azeotrope.world.Fallout;

/**
 * <h3>The decontaminator</h3>
 * A multiblock: the controller sits above a frame of casing blocks, one on each side at one and two
 * blocks below. While formed and supplied, it decontaminates a dome of radius 30 (more with Reach
 * modules), scrubbing contamination and clearing fallout, spending lime milk and energy as it goes.
 *
 * <p>Cost scales with reach, so a bigger dome covers more ground at proportionally more lime and
 * energy.
 *
 * <p>Each run the machine halts for the first missing requirement: structure, lime milk, then
 * power. Otherwise it decontaminates, and the first time it runs Ostwald announces it and proposes
 * the containment offer.
 */
public class DeconBlockEntity extends BlockEntity implements MenuProvider, Racked {
    /**
     * Base dome radius before Reach modules. Five Reach modules would give 30 + 25 = 55.
     */
    public static final int RADIUS = 30;
    /** Each Reach module adds this many blocks to the radius. */
    public static final int RADIUS_PER_REACH = 5;
    /** Divisor turning the cleaning accumulator into whole scrub steps. */
    private static final int CLEAN_TICKS = 6_000;
    /** Ticks over which a full tank's worth of lime milk is spent at base cost. */
    private static final int LIME_TICKS = 6_000;
    /**
     * This is both the tank capacity and the amount spend scales against.
     */
    private static final int TANK = 8_000;
    private static final int POWER_DRAW = 2_500;
    /**
     * Far longer than PERIOD, so a running machine refreshes its claim well before it lapses.
     */
    private static final int CLAIM_TTL = 60;
    /** Ticks between runs. */
    private static final int PERIOD = 4;

    /** The five readouts, synced to the menu. */
    public static final int DATA_LIME = 0;
    public static final int DATA_ENERGY = 1;
    public static final int DATA_HALT = 2;
    public static final int DATA_RADIUS = 3;
    public static final int DATA_PHASE = 4;
    public static final int DATA_COUNT = 5;

    /**
     * Why the dome is quiet — sent to the menu as an index into this array. Each is the translation
     * key of that reason.
     */
    public static final String[] HALTS = {
            "", "azeotrope.decon.no_structure", "azeotrope.decon.no_lime", "azeotrope.decon.no_power",
    };

    /** One Decon's sealed dome: how far, and until which game time it holds. */
    private record Claim(int radius, long until) {}

    /** dimension ↦ (machine pos ↦ sealed claim). */
    private static final Map<ResourceKey<Level>, Map<BlockPos, Claim>> DOMES = new ConcurrentHashMap<>();

    /**
     * Refreshed on every successful run. The newer claim replaces the older one for the same
     * position.
     */
    private static void claim(ServerLevel level, BlockPos pos, int radius) {
        DOMES.computeIfAbsent(level.dimension(), k -> new ConcurrentHashMap<>())
                .put(pos.immutable(), new Claim(radius, level.getGameTime() + CLAIM_TTL));
    }

    private static void release(ServerLevel level, BlockPos pos) {
        Map<BlockPos, Claim> map = DOMES.get(level.dimension());
        if (map != null) map.remove(pos);
    }

    /**
     * True while any running Decon's dome contains {@code pos} horizontally. Expired claims are
     * pruned along the way.
     */
    public static boolean sealed(ServerLevel level, BlockPos pos) {
        Map<BlockPos, Claim> map = DOMES.get(level.dimension());
        if (map == null || map.isEmpty()) return false;
        long now = level.getGameTime();
        boolean inside = false;
        Iterator<Map.Entry<BlockPos, Claim>> it = map.entrySet().iterator();
        // Scans every claim instead of returning at the first hit, so all expired entries are
        // pruned in one pass.
        while (it.hasNext()) {
            var e = it.next();
            // A claim lasts 60 ticks past its last refresh. A Decon that stops without calling
            // release, for example when its chunk unloads, keeps the area sealed for up to 60 more
            // ticks.
            // A claim ending further ahead than CLAIM_TTL was made under another, later clock,
            // such as a previously loaded world, and is pruned as well.
            if (e.getValue().until() < now || e.getValue().until() > now + CLAIM_TTL) {
                it.remove();
                continue;
            }
            int r = e.getValue().radius();
            // Uses the machine's own Y, so only horizontal distance counts and the dome is a
            // cylinder in this check. The distance is measured to the low corner of pos, not its
            // centre.
            if (e.getKey().distToLowCornerSqr(pos.getX(), e.getKey().getY(), pos.getZ()) <= (double) r * r) inside = true;
        }
        return inside;
    }

    private final AzEnergyStorage energy = new AzEnergyStorage(500_000, 16_384, 0, this::setChanged);

    private final FluidTank lime = new FluidTank(TANK) {
        @Override
        public boolean isFluidValid(FluidStack stack) {
            // Only lime milk source fluid is accepted. Any other fluid is refused by the tank.
            return stack.getFluid() == AzFluids.LIME_MILK.source.get();
        }

        @Override
        protected void onContentsChanged() {
            setChanged();
        }
    };

    private final UpgradeRack rack = new UpgradeRack(Upgrade.Scope.DECON, false, this::setChanged);

    private int limeCarry = 0;
    private int cleanCarry = 0;
    private int missingCount = 0;
    private boolean structureOk = false;
    /** The reason, kept in step with the menu's status index. */
    private String halt = "azeotrope.decon.no_structure";
    /** Level time the current cycle began; MIN_VALUE while quiet. Synced, so the client draws phase. */
    private long anchor = Long.MIN_VALUE;

    public DeconBlockEntity(BlockPos pos, BlockState state) {
        super(AzBlockEntities.DECON.get(), pos, state);
    }

    public AzEnergyStorage energy() { return energy; }
    public FluidTank lime() { return lime; }

    @Override
    public UpgradeRack rack() { return rack; }

    /** Per-structure resource interface: the lime-milk tank. */
    public IFluidHandler fluidHandler() { return lime; }

    public boolean isStructureOk() { return structureOk; }

    /** Dome radius, widened by Reach modules. */
    public int radius() {
        return RADIUS + RADIUS_PER_REACH * rack.count(Upgrade.REACH);
    }

    /** Cost multiplier (lime + energy): grows with reach, shrinks with a Solvent module. */
    private int costPercent() {
        int percent = 100 + 20 * rack.count(Upgrade.REACH);
        // Integer math throughout: two Reach modules give 140%, and with Solvent that becomes 140
        // × 75 / 100 = 105%.
        if (rack.has(Upgrade.SOLVENT)) percent = percent * 75 / 100;
        return percent;
    }

    /** Energy drawn per tick, for the readout. */
    public int powerDraw() {
        // At base cost this is 2500 per tick, so each 4-tick run must take 10000 from storage.
        return POWER_DRAW * costPercent() / 100;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, DeconBlockEntity be) {
        if (!(level instanceof ServerLevel server)) return;
        // Game time must be a multiple of 4 here. Because 20 is a multiple of 4, the 20-tick
        // checks in run and below still fire.
        if (level.getGameTime() % PERIOD != 0) return;
        be.run(server, pos, state);
        if (level.getGameTime() % 20 == 0) level.sendBlockUpdated(pos, state, state, 2);
    }

    private void run(ServerLevel level, BlockPos pos, BlockState state) {
        // The frame is re-scanned only every 20 ticks. In between, structureOk holds the last
        // result, so breaking a casing can take up to 20 ticks to halt the dome.
        if (level.getGameTime() % 20 == 0) {
            List<BlockPos> gaps = missing(level, pos);
            structureOk = gaps.isEmpty();
            missingCount = gaps.size();
            // state is reassigned here so the later setActive call sees the FORMED value just
            // written rather than the stale state.
            state = setFormed(level, pos, state, structureOk);
        }
        if (!structureOk) {
            stop(level, pos, state, "azeotrope.decon.no_structure");
            return;
        }
        if (lime.isEmpty()) {
            stop(level, pos, state, "azeotrope.decon.no_lime");
            return;
        }
        // Energy is taken only after structure and lime have passed, so a machine halted for those
        // reasons draws nothing. The whole period's energy is taken at once.
        if (!energy.consume(powerDraw() * PERIOD)) {
            stop(level, pos, state, "azeotrope.decon.no_power");
            return;
        }
        halt = "";
        // The first time a dome runs, Ostwald announces it and proposes the containment offer.
        if (OstwaldState.announce(level, pos, "decon_built", "azeotrope.ostwald.log.decon_built", 0))
            OstwaldState.get(level).propose(Offer.CONTAINMENT);
        setActive(level, pos, state, true);
        claim(level, pos, radius());
        spend(PERIOD);
        sweep(level, pos, PERIOD);
        effects(level, pos);
        setChanged();
    }

    /** Lime milk consumed: bigger domes cost more, a Solvent module claws it back. */
    private void spend(int ticks) {
        // Integer carry so fractional lime use is not lost. At 100% cost one run adds 8000 × 4 =
        // 32000, drains 5 mB and keeps 2000, which works out to one full 8000 tank every 6000
        // ticks. Costs above 100% scale this up proportionally.
        limeCarry += TANK * ticks * costPercent() / 100;
        int whole = limeCarry / LIME_TICKS;
        if (whole > 0) {
            limeCarry -= whole * LIME_TICKS;
            lime.drain(whole, IFluidHandler.FluidAction.EXECUTE);
        }
    }

    /** Remove contamination: the surface scrub, then fallout at five times the rate. */
    private void sweep(ServerLevel level, BlockPos pos, int ticks) {
        // One run adds 40000, giving 6 units per spot with 4000 carried over, so fallout gets 30
        // per run. The carry keeps the long-run average at 10000 ÷ 6000 per tick.
        cleanCarry += 10_000 * ticks;
        int perSpot = cleanCarry / CLEAN_TICKS;
        if (perSpot <= 0) return;
        cleanCarry -= perSpot * CLEAN_TICKS;
        Contamination.scrub(level, pos, radius(), perSpot);
        Fallout.scrub(level, pos, radius(), perSpot * 5);
    }

    // ---------------- dome animation ----------------

    /** Bolt intensity across a 240-tick cycle, one value per 5-tick step, in percent of
     *  {@link #MAX_BOLTS}; {@link #boltsAt} scales it. */
    private static final int[] ENVELOPE = { 3, 8, 14, 13, 14, 13, 15, 22, 17, 17, 19, 19, 20, 26, 30, 32, 33, 38, 36, 36, 40, 42, 64, 86, 100, 88, 87, 67, 52, 45, 40, 29, 29, 25, 22, 14, 18, 12, 7, 5, 7, 7, 3, 3, 1, 1, 1, 1 };

    public static final int STEP_TICKS = 5;
    public static final int CYCLE_TICKS = 240;
    /** Bolt count at full envelope. */
    private static final int MAX_BOLTS = 14;

    /** The current phase within the cycle — client draws read it off the synced anchor. */
    public int phase() {
        if (level == null || anchor == Long.MIN_VALUE) return 0;
        return Math.floorMod(level.getGameTime() - anchor, CYCLE_TICKS);
    }

    /** Bolts to draw at the given phase (0..{@link #MAX_BOLTS}). */
    public static int boltsAt(int phase) {
        // ENVELOPE has 48 entries of 5 ticks each, which is exactly the 240-tick cycle. floorMod
        // keeps any out-of-range phase inside the array.
        int step = Math.floorMod(phase / STEP_TICKS, ENVELOPE.length);
        // Integer scaling: 100% gives 14 bolts and 3% gives 0.
        return ENVELOPE[step] * MAX_BOLTS / 100;
    }

    private void effects(ServerLevel level, BlockPos pos) {
        if (anchor == Long.MIN_VALUE) {
            // The block update is sent straight away so clients get the new anchor at the start of
            // a cycle, without waiting for the periodic 20-tick sync.
            anchor = level.getGameTime();
            level.sendBlockUpdated(pos, getBlockState(), getBlockState(), 2);
        }
        // The anchor is set on a run tick, and 240 is a multiple of PERIOD, so phase is always a
        // multiple of 4 at a run. This condition therefore means phase 0, once per cycle.
        if (phase() < PERIOD)
            level.playSound(null, pos, AzSounds.DECON_CYCLE.get(), SoundSource.BLOCKS, 1.2F, 1.0F);
        // Fires when phase is a multiple of 20, which happens 12 times per cycle.
        if (phase() % 20 < PERIOD)
            level.sendParticles(ParticleTypes.CLOUD, pos.getX() + 0.5, pos.getY() + 1.4, pos.getZ() + 0.5, 4, 0.4, 0.1, 0.4, 0.01);
    }

    // ---------------- structure ----------------

    /** One and two blocks below the controller, each of the four side neighbours must be casing. */
    private static List<BlockPos> missing(ServerLevel level, BlockPos pos) {
        List<BlockPos> gaps = new ArrayList<>(8);
        for (int depth = 1; depth <= 2; depth++) {
            BlockPos floor = pos.below(depth);
            // The neighbours are in the same order as in frame, so both list the same eight cells.
            for (BlockPos p : List.of(floor.north(), floor.south(), floor.east(), floor.west())) {
                if (!(level.getBlockState(p).getBlock() instanceof CasingBlock)) gaps.add(p);
            }
        }
        return gaps;
    }

    /** The 8 casing cells of the frame — the same cells {@link #missing} validates. */
    private static List<BlockPos> frame(BlockPos pos) {
        List<BlockPos> all = new ArrayList<>(8);
        for (int depth = 1; depth <= 2; depth++) {
            BlockPos floor = pos.below(depth);
            all.add(floor.north()); all.add(floor.south());
            all.add(floor.east()); all.add(floor.west());
        }
        return all;
    }

    /** Marks the controller and the casing frame as formed or not. */
    private static BlockState setFormed(ServerLevel level, BlockPos pos, BlockState state, boolean formed) {
        if (state.hasProperty(DeconBlock.FORMED) && state.getValue(DeconBlock.FORMED) != formed) {
            state = state.setValue(DeconBlock.FORMED, formed);
            level.setBlock(pos, state, 3);
        }
        for (BlockPos p : frame(pos)) {
            BlockState s = level.getBlockState(p);
            // Checks the block type before reading FORMED, because the property only exists on
            // casing blocks.
            if (s.getBlock() instanceof CasingBlock && s.getValue(CasingBlock.FORMED) != formed)
                level.setBlock(p, s.setValue(CasingBlock.FORMED, formed), 3);
        }
        return state;
    }

    /** Clears the formed and energised state from the casing frame. */
    public static void disassemble(ServerLevel level, BlockPos pos) {
        for (BlockPos p : frame(pos)) {
            BlockState s = level.getBlockState(p);
            // Casing that is already cleared is skipped, so only blocks that actually change get
            // an update.
            if (s.getBlock() instanceof CasingBlock
                    && (s.getValue(CasingBlock.FORMED) || s.getValue(CasingBlock.ENERGISED)))
                level.setBlock(p, s.setValue(CasingBlock.FORMED, false).setValue(CasingBlock.ENERGISED, false), 3);
        }
    }

    private void stop(ServerLevel level, BlockPos pos, BlockState state, String reason) {
        halt = reason;
        // Resetting the anchor makes the next successful run start a fresh cycle at phase 0.
        anchor = Long.MIN_VALUE;
        // Drops the claim at once, rather than letting the area stay sealed until the claim
        // expires.
        release(level, pos);
        setActive(level, pos, state, false);
        setChanged();
    }

    private void setActive(ServerLevel level, BlockPos pos, BlockState state, boolean active) {
        if (state.hasProperty(DeconBlock.ACTIVE) && state.getValue(DeconBlock.ACTIVE) != active)
            level.setBlock(pos, state.setValue(DeconBlock.ACTIVE, active), 3);
        for (BlockPos p : frame(pos)) { // the full turn-on cascade, core and installation together
            BlockState s = level.getBlockState(p);
            if (s.getBlock() instanceof CasingBlock && s.getValue(CasingBlock.ENERGISED) != active)
                level.setBlock(p, s.setValue(CasingBlock.ENERGISED, active), 3);
        }
    }

    @Override
    public void setRemoved() {
        // Releases the claim on removal so a broken machine stops sealing immediately.
        if (level instanceof ServerLevel server) release(server, worldPosition);
        super.setRemoved();
    }

    public void dropContents(Level level, BlockPos pos) {
        for (int i = 0; i < rack.slots().getSlots(); i++) {
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), rack.slots().getStackInSlot(i));
        }
    }

    // ---------------- menu ----------------

    private int haltIndex() {
        // An empty halt matches index 0, the running state. A reason not found in HALTS also reads
        // as 0.
        for (int i = 0; i < HALTS.length; i++) if (HALTS[i].equals(halt)) return i;
        return 0;
    }

    private final ContainerData dataAccess = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case DATA_LIME -> lime.getFluidAmount();
                case DATA_ENERGY -> energy.getEnergyStored() / 100; // hundreds: 0..5000 in a short
                case DATA_HALT -> haltIndex();
                case DATA_RADIUS -> radius();
                case DATA_PHASE -> phase();
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {}

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.azeotrope.decon");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        return new DeconMenu(id, inv, this, dataAccess);
    }

    public int missingCount() {
        return missingCount;
    }

    // ---------------- sync & persistence ----------------

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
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
        tag.putInt("energy", energy.getEnergyStored());
        tag.putInt("limeCarry", limeCarry);
        tag.putInt("cleanCarry", cleanCarry);
        tag.putLong("anchor", anchor); // synced, like the carries: the client reads phase off it
        tag.put("lime", lime.writeToNBT(registries, new CompoundTag()));
        tag.put("rack", rack.save(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        energy.setEnergy(tag.getInt("energy"));
        limeCarry = tag.getInt("limeCarry");
        cleanCarry = tag.getInt("cleanCarry");
        // Saves without an anchor load as quiet. The 0 that getLong would return could be mistaken
        // for a real start time.
        anchor = tag.contains("anchor") ? tag.getLong("anchor") : Long.MIN_VALUE;
        lime.readFromNBT(registries, tag.getCompound("lime"));
        rack.load(registries, tag.getCompound("rack"));
    }
}
