/*
 * Runs one section of a multi-block fluid vessel: connected cistern blocks share a single tank
 * held by one controller section, and every section keeps only a controller pointer plus its own
 * shown fluid, fill and gas flag. A server tick on any section with no controller, or flagged
 * after load, calls join, which flood-fills the connected sections, merges the fluid of the old
 * controllers and passes the sections to form, which makes the lowest one the controller. On the
 * controller, serverTick refreshes every member's visuals every fourth tick when the tank changed
 * and drains liquid into handlers below every tenth tick. leave splits a vessel around a section
 * and shares the fluid by part size. The Delegate handler lets any section fill or drain the
 * controller's tank.
 */
package ru.zaldeto.azeotrope.block.entity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.CisternBlock;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;

/**
 * One section of a cistern. Adjacent sections form one vessel; the fluid
 * itself lives in a single tank on the lowest section (the controller), while
 * every section keeps its own rendering state. Groups merge when sections
 * join and split when one leaves; the fluid is shared among the new vessels
 * by their size.
 */
public class CisternBlockEntity extends BlockEntity {
    /**
     * reshape sets the tank capacity to this times the member count, e.g. a three-section vessel
     * holds 48,000 mB.
     */
    public static final int PER_SECTION = 16_000;
    /**
     * Upper bound for collect's flood fill; connected sections past this count are left out of the
     * returned set.
     */
    public static final int MAX_SECTIONS = 512;
    /**
     * Most fluid one pushDown call moves; each single transfer is capped at half of it, 500 mB.
     */
    private static final int PUSH = 1000;

    /** The vessel's controller; points to itself on the controller. */
    @Nullable
    private BlockPos controller = null;

    /**
     * Only the controller's tank holds fluid, since form empties every other section's tank. A
     * change marks the entity for saving and flags visuals for the next refresh.
     */
    private final FluidTank tank = new FluidTank(PER_SECTION) {
        @Override protected void onContentsChanged() {
            setChanged();
            visualDirty = true;
        }
    };

    /** All sections of the vessel — authoritative on the controller. */
    private final List<BlockPos> members = new ArrayList<>();
    /** The lowest section's y. */
    private int minY = 0;
    /** Sections per layer, starting at minY. */
    private int[] layers = new int[0];

    /**
     * Read only on the controller, where serverTick clears it when refreshVisuals runs.
     */
    private boolean visualDirty = true;
    /**
     * Advanced only on controller ticks; drives the 4-tick visual and 10-tick drain cadence.
     */
    private int tickCounter = 0;

    // rendering state, synced to clients
    private Fluid visualFluid = Fluids.EMPTY;
    private float fill = 0f;
    private boolean gas = false;
    /**
     * Set by onLoad for a section loaded with no controller; cleared by serverTick and by form.
     */
    private boolean needsJoin = false;

    private final IFluidHandler handler = new Delegate();

    public CisternBlockEntity(BlockPos pos, BlockState state) {
        super(AzBlockEntities.CISTERN.get(), pos, state);
    }

    /** Any section exposes the vessel's controller tank. */
    public IFluidHandler handler() {
        // The same delegate is returned each time and resolves the controller on every call, so it
        // keeps working after joins and splits.
        return handler;
    }

    public Fluid visualFluid() { return visualFluid; }

    public float fill() { return fill; }

    public boolean gas() { return gas; }

    public boolean isController() {
        // False while controller is null, since equals(null) is false.
        return worldPosition.equals(controller);
    }

    @Nullable
    private CisternBlockEntity controllerBe() {
        // The isLoaded check returns null for a controller in an unloaded chunk instead of reading
        // it.
        if (controller == null || level == null || !level.isLoaded(controller)) {
            return null;
        }
        // The entity found must also consider itself the controller; a pointer to a section that
        // now belongs to another vessel gives null.
        return level.getBlockEntity(controller) instanceof CisternBlockEntity c && c.isController() ? c : null;
    }

    /* ---------------- topology ---------------- */

    private static Set<BlockPos> collect(Level level, BlockPos start) {
        // Breadth-first search over all six neighbours; returns an empty set if the start is not a
        // section.
        var seen = new HashSet<BlockPos>();
        var queue = new ArrayDeque<BlockPos>();
        if (!isSection(level, start)) {
            return seen;
        }
        // Stored immutable because the positions passed in or produced may be mutable.
        seen.add(start.immutable());
        queue.add(start.immutable());
        // The inner break stops the direction loop at the cap and this condition ends the search,
        // so the set never exceeds MAX_SECTIONS.
        while (!queue.isEmpty() && seen.size() < MAX_SECTIONS) {
            BlockPos p = queue.poll();
            for (Direction dir : Direction.values()) {
                BlockPos n = p.relative(dir);
                if (!seen.contains(n) && isSection(level, n)) {
                    seen.add(n.immutable());
                    queue.add(n.immutable());
                    if (seen.size() >= MAX_SECTIONS) {
                        break;
                    }
                }
            }
        }
        return seen;
    }

    /**
     * Testing isLoaded first keeps unloaded neighbours out of a vessel rather than reading their
     * state.
     */
    private static boolean isSection(Level level, BlockPos pos) {
        return level.isLoaded(pos)
                && level.getBlockState(pos).getBlock() instanceof CisternBlock
                && level.getBlockEntity(pos) instanceof CisternBlockEntity;
    }

    /** Joins the given sections into one vessel on the lowest section. */
    private static void form(ServerLevel level, Set<BlockPos> set, FluidStack contents) {
        if (set.isEmpty()) {
            return;
        }
        var sorted = new ArrayList<>(set);
        // Lowest y wins, then lowest x, then lowest z; e.g. (3,5,0) and (1,5,2) share y 5, so
        // (1,5,2) becomes head.
        sorted.sort(Comparator.comparingInt((BlockPos p) -> p.getY())
                .thenComparingInt(p -> p.getX())
                .thenComparingInt(p -> p.getZ()));
        BlockPos head = sorted.get(0);
        // Every section is reset to point at the head with an empty tank and one section's
        // capacity, which also wipes any old controller's fluid; callers must copy contents first.
        for (BlockPos p : sorted) {
            if (level.getBlockEntity(p) instanceof CisternBlockEntity be) {
                be.controller = head;
                be.needsJoin = false;
                be.members.clear();
                be.tank.setFluid(FluidStack.EMPTY);
                be.tank.setCapacity(PER_SECTION);
                be.setChanged();
            }
        }
        // Only the head receives the member list, and reshape raises its capacity before the fluid
        // is set.
        if (level.getBlockEntity(head) instanceof CisternBlockEntity lead) {
            lead.members.addAll(sorted);
            lead.reshape();
            FluidStack fluid = contents.copy();
            // Fluid beyond the new capacity is dropped; e.g. 40,000 mB formed into two sections
            // keeps 32,000.
            if (fluid.getAmount() > lead.tank.getCapacity()) {
                fluid.setAmount(lead.tank.getCapacity());
            }
            lead.tank.setFluid(fluid);
            lead.visualDirty = true;
            lead.setChanged();
        }
    }

    /**
     * Computes minY and a per-layer member count, then the capacity; e.g. members at y 10, 10 and
     * 11 give minY 10, layers [2, 1] and 48,000 mB.
     */
    private void reshape() {
        int lo = Integer.MAX_VALUE;
        int hi = Integer.MIN_VALUE;
        for (BlockPos p : members) {
            lo = Math.min(lo, p.getY());
            hi = Math.max(hi, p.getY());
        }
        // With no members, layers is empty and Math.max keeps the capacity at one section.
        if (members.isEmpty()) {
            minY = worldPosition.getY();
            layers = new int[0];
        } else {
            minY = lo;
            layers = new int[hi - lo + 1];
            for (BlockPos p : members) {
                layers[p.getY() - lo]++;
            }
        }
        tank.setCapacity(PER_SECTION * Math.max(1, members.size()));
    }

    /* ---------------- merging & splitting ---------------- */

    /** Merges the connected sections into one vessel, keeping their fluid. */
    public void join(ServerLevel level, FluidStack extra) {
        Set<BlockPos> set = collect(level, worldPosition);
        // gather groups by their recorded controller
        Set<BlockPos> heads = new HashSet<>();
        // Collects every controller position the sections still record, which can include heads
        // outside this connected set.
        for (BlockPos p : set) {
            if (level.getBlockEntity(p) instanceof CisternBlockEntity be && be.controller != null) {
                heads.add(be.controller);
            }
        }
        List<FluidStack> parts = new ArrayList<>();
        for (BlockPos h : heads) {
            // Only a recorded head inside the set that still claims to be controller and holds
            // fluid contributes.
            if (set.contains(h) && level.getBlockEntity(h) instanceof CisternBlockEntity lead
                    && lead.isController() && !lead.tank.isEmpty()) {
                parts.add(lead.tank.getFluid().copy());
            }
        }
        if (!extra.isEmpty()) {
            parts.add(extra.copy());
        }
        // form empties every tank in the set, including the old controllers whose fluid was copied
        // above.
        form(level, set, merge(parts));
    }

    /** A vessel holds one fluid; joined mixtures settle in favour of the largest share. */
    private static FluidStack merge(List<FluidStack> parts) {
        // Sums amounts per fluid and keeps the largest total; e.g. 5,000 water, 3,000 lava and
        // 2,000 water give 7,000 water and the lava is dropped. An empty list gives EMPTY, and on
        // a tie the map's iteration order decides.
        FluidStack best = FluidStack.EMPTY;
        var sums = new HashMap<Fluid, Integer>();
        for (FluidStack f : parts) {
            sums.merge(f.getFluid(), f.getAmount(), Integer::sum);
        }
        for (var e : sums.entrySet()) {
            if (e.getValue() > best.getAmount()) {
                // The result is built from the fluid and amount alone, so data components on the
                // parts are not carried over.
                best = new FluidStack(e.getKey(), e.getValue());
            }
        }
        return best;
    }

    /** Splits the vessel around this section; fluid goes to the new parts by size. */
    public void leave(ServerLevel level) {
        CisternBlockEntity lead = controllerBe();
        // If the controller is not loaded there is no fluid to share out.
        FluidStack rest = lead == null ? FluidStack.EMPTY : lead.tank.getFluid().copy();
        if (lead != null) {
            lead.tank.setFluid(FluidStack.EMPTY);
            lead.members.clear();
        }
        controller = null;
        List<Set<BlockPos>> parts = new ArrayList<>();
        Set<BlockPos> done = new HashSet<>();
        // Each neighbour not already reached starts a flood fill, so neighbours still connected
        // elsewhere land in one part.
        for (Direction dir : Direction.values()) {
            BlockPos n = worldPosition.relative(dir);
            if (!done.contains(n) && isSection(level, n)) {
                Set<BlockPos> part = collect(level, n);
                done.addAll(part);
                parts.add(part);
            }
        }
        int total = 0;
        for (Set<BlockPos> part : parts) {
            total += part.size();
        }
        int left = rest.getAmount();
        for (int i = 0; i < parts.size(); i++) {
            Set<BlockPos> part = parts.get(i);
            // Shares by section count using long arithmetic to avoid overflow; the last part takes
            // the remainder. E.g. 10,000 mB over parts of 2 and 1 sections gives 6,666 then 3,334.
            int amount = i == parts.size() - 1 ? left : (int) ((long) rest.getAmount() * part.size() / Math.max(1, total));
            left -= amount;
            // A part whose share is zero is still formed, just empty.
            form(level, part, rest.isEmpty() || amount <= 0 ? FluidStack.EMPTY
                    : new FluidStack(rest.getFluid(), amount));
        }
    }

    /* ---------------- tick ---------------- */

    public static void serverTick(Level level, BlockPos pos, BlockState state, CisternBlockEntity be) {
        if (!(level instanceof ServerLevel server)) {
            return;
        }
        // join once after load, or whenever the section has no vessel
        if (be.needsJoin || be.controller == null) {
            // Cleared before join; the return skips all controller work this tick.
            be.needsJoin = false;
            be.join(server, FluidStack.EMPTY);
            return;
        }
        // Non-controller sections only wait for joins; the controller drives visuals and draining.
        if (!be.isController()) {
            return;
        }
        be.tickCounter++;
        // The dirty flag stays set until a tick that is a multiple of 4.
        if (be.visualDirty && (be.tickCounter % 4) == 0) {
            be.visualDirty = false;
            be.refreshVisuals(server);
        }
        // Combined with PUSH this moves at most 1,000 mB per 10 controller ticks.
        if ((be.tickCounter % 10) == 0) {
            be.pushDown(server);
        }
    }

    /** Non-gaseous fluids drain out of the vessel's lowest sections into fluid handlers below them. */
    private void pushDown(ServerLevel level) {
        // gas is this entity's own shown state from the last refresh, so a change of fluid affects
        // draining only after refreshVisuals runs.
        if (tank.isEmpty() || gas) {
            return;
        }
        int budget = PUSH;
        for (BlockPos p : members) {
            if (budget <= 0 || tank.isEmpty()) {
                break;
            }
            if (p.getY() != minY) {
                continue;
            }
            BlockPos below = p.below();
            // Cistern blocks below, of this or another vessel, are never drained into.
            if (!level.isLoaded(below) || level.getBlockState(below).getBlock() instanceof CisternBlock) {
                continue; // only drains into real foreign fluid containers
            }
            // The target is queried through its upper face, the side touching the cistern.
            IFluidHandler target = level.getCapability(Capabilities.FluidHandler.BLOCK, below, Direction.UP);
            if (target == null) {
                continue;
            }
            // Simulates first to learn what the tank can offer, limited to min(500, budget).
            FluidStack offered = tank.drain(Math.min(PUSH / 2, budget), IFluidHandler.FluidAction.SIMULATE);
            if (offered.isEmpty()) {
                // An empty offer means the tank cannot give more, so the remaining members are
                // skipped.
                return;
            }
            // The target is filled before the real drain, which removes exactly the accepted
            // amount.
            int accepted = target.fill(offered, IFluidHandler.FluidAction.EXECUTE);
            if (accepted > 0) {
                tank.drain(accepted, IFluidHandler.FluidAction.EXECUTE);
                budget -= accepted;
            }
        }
    }

    private void refreshVisuals(ServerLevel level) {
        Fluid fluid = tank.getFluid().getFluid();
        // Gas is detected from the fluid type being lighter than air.
        boolean gaseous = !tank.isEmpty() && fluid.getFluidType().isLighterThanAir();
        float[] layerFill = new float[layers.length];
        if (!tank.isEmpty()) {
            if (gaseous) {
                // Gas fills every layer equally; e.g. 8,000 mB in a 32,000 mB vessel shows 0.25
                // everywhere.
                Arrays.fill(layerFill, Math.min(1f, (float) tank.getFluidAmount() / tank.getCapacity()));
            } else {
                // Liquid fills from the bottom in units of whole sections; e.g. layers [2, 1] with
                // 40,000 mB gives rest 2.5, layer 0 full and rest 0.5, then layer 1 at 0.5.
                float rest = tank.getFluidAmount() / (float) PER_SECTION; // fill in "sections"
                for (int i = 0; i < layers.length; i++) {
                    if (layers[i] > 0) {
                        float part = Math.min(1f, rest / layers[i]);
                        layerFill[i] = Math.max(0f, part);
                        rest -= layers[i] * layerFill[i];
                    }
                }
            }
        }
        for (BlockPos p : members) {
            if (level.isLoaded(p) && level.getBlockEntity(p) instanceof CisternBlockEntity be) {
                int i = p.getY() - minY;
                // A member whose layer index falls outside layerFill is shown empty.
                float f = i >= 0 && i < layerFill.length ? layerFill[i] : 0f;
                be.show(tank.isEmpty() ? Fluids.EMPTY : fluid, f, gaseous);
            }
        }
    }

    /** Stores a section's shown state, syncing only on meaningful change. */
    private void show(Fluid fluid, float newFill, boolean newGas) {
        // quantise to 1/64 steps; smaller changes are not synced
        float q = Math.round(newFill * 64f) / 64f;
        // Both values are multiples of 1/64, so the 1/128 tolerance means unchanged; e.g. 0.50 and
        // 0.51 both round to 32/64 and send nothing.
        if (fluid == visualFluid && newGas == gas && Math.abs(q - fill) < 1f / 128f) {
            return;
        }
        visualFluid = fluid;
        fill = q;
        gas = newGas;
        setChanged();
        if (level != null) {
            // Flag 2 sends the change to clients, which read it through getUpdatePacket and
            // onDataPacket.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 2);
        }
    }

    /* ---------------- capability delegate ---------------- */

    /** Exposes the controller's tank from every section. */
    private final class Delegate implements IFluidHandler {
        @Nullable
        private FluidTank target() {
            CisternBlockEntity lead = controllerBe();
            return lead == null ? null : lead.tank;
        }

        @Override
        public int getTanks() {
            // With no loaded controller the handler reports no tanks, so neighbours see nothing to
            // fill or drain.
            return target() == null ? 0 : 1;
        }

        @Override
        public FluidStack getFluidInTank(int i) {
            FluidTank t = target();
            return t == null ? FluidStack.EMPTY : t.getFluid();
        }

        @Override
        public int getTankCapacity(int i) {
            FluidTank t = target();
            return t == null ? 0 : t.getCapacity();
        }

        @Override
        public boolean isFluidValid(int i, FluidStack stack) {
            return target() != null;
        }

        @Override
        public int fill(FluidStack resource, FluidAction action) {
            FluidTank t = target();
            return t == null ? 0 : t.fill(resource, action);
        }

        @Override
        public FluidStack drain(FluidStack resource, FluidAction action) {
            FluidTank t = target();
            return t == null ? FluidStack.EMPTY : t.drain(resource, action);
        }

        @Override
        public FluidStack drain(int maxDrain, FluidAction action) {
            FluidTank t = target();
            return t == null ? FluidStack.EMPTY : t.drain(maxDrain, action);
        }
    }

    /* ---------------- persistence & sync ---------------- */

    @Override
    public void onLoad() {
        super.onLoad();
        // Server-side sections loaded without a controller are flagged to join on their first
        // tick.
        if (level != null && !level.isClientSide && controller == null) {
            needsJoin = true;
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        writeVisual(tag);
        if (controller != null) {
            tag.putLong("controller", controller.asLong());
        }
        // Only the controller saves fluid and members; other sections save just their pointer and
        // visuals.
        if (isController()) {
            tag.put("tank", tank.writeToNBT(registries, new CompoundTag()));
            tag.putLongArray("members", members.stream().mapToLong(BlockPos::asLong).toArray());
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        readVisual(tag);
        controller = tag.contains("controller") ? BlockPos.of(tag.getLong("controller")) : null;
        members.clear();
        for (long l : tag.getLongArray("members")) {
            members.add(BlockPos.of(l));
        }
        // reshape runs first so the capacity matches the member count when the saved fluid is
        // read.
        if (isController()) {
            reshape();
            tank.readFromNBT(registries, tag.getCompound("tank"));
            visualDirty = true;
        }
    }

    private void writeVisual(CompoundTag tag) {
        tag.putString("fluid", BuiltInRegistries.FLUID.getKey(visualFluid).toString());
        tag.putFloat("fill", fill);
        tag.putBoolean("gas", gas);
    }

    private void readVisual(CompoundTag tag) {
        ResourceLocation key = ResourceLocation.tryParse(tag.getString("fluid"));
        // An unparseable key shows as empty.
        visualFluid = key == null ? Fluids.EMPTY : BuiltInRegistries.FLUID.get(key);
        fill = tag.getFloat("fill");
        gas = tag.getBoolean("gas");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Clients receive only the shown state; tank contents and members stay on the server.
        CompoundTag tag = new CompoundTag();
        writeVisual(tag);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        readVisual(tag);
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt, HolderLookup.Provider registries) {
        readVisual(pkt.getTag());
    }
}
