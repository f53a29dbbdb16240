package ru.zaldeto.azeotrope.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

import ru.zaldeto.azeotrope.block.BavariumReactorBlock;
import ru.zaldeto.azeotrope.energy.AzEnergyStorage;
import ru.zaldeto.azeotrope.menu.ReactorMenu;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;
import ru.zaldeto.azeotrope.registry.AzItems;
import ru.zaldeto.azeotrope.registry.AzSounds;
import ru.zaldeto.azeotrope.world.AzDamage;

/**
 * Controlled volatile reactor — one Bavarium crystal is the fuel, coolant is the leash.
 * A crystal gives a budget of {@value #CRYSTAL_BUDGET}, drained by the voltage every tick,
 * while generating {@code MAX_OUTPUT * voltage / 100} FE/t. Heat rises with the voltage and
 * is shed by coolant items and external cooling; at {@value #HEAT_FULL} heat the reactor
 * ruptures in an explosion whose power is set by the dial.
 */
public class BavariumReactorBlockEntity extends BlockEntity implements MenuProvider {
    // ---- inventory -----------------------------------------------------------------------
    public static final int SLOT_FUEL = 0;
    public static final int SLOT_COOLANT = 1;
    public static final int SLOTS = 2;

    // ---- synced ContainerData indices ------------------------------------------------------
    public static final int DATA_VOLTAGE = 0;          // 0..100
    public static final int DATA_HEAT = 1;             // heat / 100
    public static final int DATA_OUTPUT = 2;           // current FE/t / 100
    public static final int DATA_FUEL_SECONDS = 3;     // seconds left on the loaded crystal (-1 = dial at 0)
    public static final int DATA_ENERGY = 4;           // stored / 10_000
    public static final int DATA_COOLING = 5;          // heat removed by cooling last tick, capped at 32000
    public static final int DATA_COOLANT_SECONDS = 6;  // seconds left on the ticking canister
    public static final int DATA_BLAST_SECONDS = 7;    // est. seconds to rupture at the current dial (0 = not heating up)
    public static final int DATA_COUNT = 8;

    // ---- tuning ----------------------------------------------------------------------------
    private static final int CAPACITY = 120_000_000; // 120 MFE battery
    private static final int PUSH = 520_000;         // max FE/t outward per side
    public static final int MAX_OUTPUT = 520_000;    // per tick at 100%
    private static final int CRYSTAL_BUDGET = 120_000; // fuel budget per crystal
    public static final int HEAT_FULL = 100_000;     // heat at which the reactor ruptures
    private static final int HEAT_IDLE_GAIN = 2;     // base heat gain per running tick
    private static final int HEAT_DECAY = 6;         // passive heat loss per tick while idle

    private final AzEnergyStorage energy = new AzEnergyStorage(CAPACITY, 0, PUSH, this::setChanged);
    private final ItemStackHandler slots = new ItemStackHandler(SLOTS) {
        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Slot 0 takes only crystals. Any other slot takes only recognised coolants, matching
            // load() and cooling().
            return slot == SLOT_FUEL ? stack.is(AzItems.BAVARIUM_CRYSTAL.get()) : Coolant.of(stack) != null;
        }

        @Override
        public int getSlotLimit(int slot) {
            return 16;
        }
    };

    private int voltage = 0;     // player dial 0..100
    private int budget = 0;      // remaining crystal fuel budget
    private int heat = 0;        // stored heat
    private int coolantTicks = 0; // ticks left on the current canister
    private int coolantPower = 0; // removal rate (per tick) of the current canister
    private int piped = 0;       // external cooling added via chill(), consumed on the next tick
    private int coolingShown = 0; // total heat removed last tick (for the HUD)
    private int heatTrend = 0;    // net heat change last tick (gain - cooling); for the "time to blast" estimate

    public BavariumReactorBlockEntity(BlockPos pos, BlockState state) {
        super(AzBlockEntities.BAVARIUM_REACTOR.get(), pos, state);
    }

    // ---- coolants ---------------------------------------------------------------------------

    public enum Coolant {
        DRY_ICE(60, 200),
        AMMONIA(34, 600),
        BRINE(16, 1400);

        public final int power;   // heat removed per tick
        public final int ticks;   // duration in ticks

        Coolant(int power, int ticks) {
            this.power = power;
            this.ticks = ticks;
        }

        public static Coolant of(ItemStack s) {
            if (s.is(AzItems.DRY_ICE.get())) return DRY_ICE;
            if (s.is(AzItems.AMMONIA_CARTRIDGE.get())) return AMMONIA;
            if (s.is(AzItems.BRINE_CARTRIDGE.get())) return BRINE;
            return null;
        }
    }

    // ---- accessors for the menu/screen -------------------------------------------------------

    public AzEnergyStorage energy() {
        return energy;
    }

    public ItemStackHandler inventory() {
        return slots;
    }

    public int voltage() {
        return voltage;
    }

    /** Sets the dial, clamped to 0..100. */
    public void setVoltage(int v) {
        // Clamping keeps the dial within the 0..100 range that heatGain, blastPower and the
        // fuel-time formula all assume. It also guards values sent from a client screen.
        int clamped = Math.max(0, Math.min(100, v));
        if (clamped != this.voltage) {
            this.voltage = clamped;
            this.setChanged();
        }
    }

    public int output() {
        // Output needs fuel but not heat headroom. A dial of 0 gives 0 FE/t even with budget left.
        return budget > 0 ? MAX_OUTPUT * voltage / 100 : 0;
    }

    /** Heat gain per tick at a dial setting — linear, from {@link #HEAT_IDLE_GAIN} at 0% to 82 at 100%. */
    public static int heatGain(int voltage) {
        // Integer division truncates, so a dial of 55 gives 2 + 440/10 = 46.
        return HEAT_IDLE_GAIN + (voltage * 8) / 10;
    }

    /** Stored heat; the reactor ruptures at {@link #HEAT_FULL}. */
    public int heat() {
        return heat;
    }

    /** Adds external cooling, applied on the next tick. */
    public void chill(int milli) {
        // Negative values are ignored so chill() can never add heat. Repeated calls in one tick
        // add together.
        this.piped += Math.max(0, milli);
    }

    /** Estimated seconds until this reactor ruptures at its current trajectory (0 = not heating up). */
    public int blastSeconds() {
        if (heatTrend <= 0 || heat >= HEAT_FULL) return 0;
        // The division by heatTrend is safe because the guard above returned on any trend of zero
        // or less. Example: heat 40000 rising 60 per tick gives 60000 / 60 = 1000 ticks, which is
        // 50 seconds.
        long ticks = (long) (HEAT_FULL - heat) / heatTrend;
        // Clamped to at least 1 so a rupture under a second away never reads as 0, which means
        // "not heating up". The cap of 32000 keeps it within a synced short.
        return (int) Math.max(1, Math.min(32_000, ticks / 20));
    }

    /** Explosion power for a dial setting (TNT = 4): 1 at 0%, 5 at 40%, 10 at 75%, 15 at 100%. */
    public static float blastPower(int voltage) {
        int v = Math.max(0, Math.min(100, voltage));
        if (v <= 40) return 1.0f + 4.0f * v / 40.0f;        // 1.0 → 5.0
        // Each segment is linear, and the pieces meet at 40% and 75%, so the power never jumps.
        if (v <= 75) return 5.0f + 5.0f * (v - 40) / 35.0f; // 5.0 → 10.0
        return 10.0f + 5.0f * (v - 75) / 25.0f;             // 10  → 15.0
    }

    // ---- tick --------------------------------------------------------------------------------

    public static void serverTick(Level level, BlockPos pos, BlockState state, BavariumReactorBlockEntity be) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        be.run(serverLevel, pos, state);
        be.push(level, pos);
    }

    private void run(ServerLevel level, BlockPos pos, BlockState state) {
        // A new crystal is drawn only once the budget is used up, even while the dial is at 0.
        // This means a crystal in the slot is consumed as soon as the previous one runs out.
        if (budget <= 0) {
            load();
        }
        boolean live = budget > 0 && voltage > 0;
        // LIT is written only when it changes, which avoids a block update every tick. Flag 3
        // updates neighbours and notifies clients.
        if (state.getValue(BavariumReactorBlock.LIT) != live) {
            level.setBlock(pos, state.setValue(BavariumReactorBlock.LIT, live), 3);
        }

        // Cooling from the coolant slot plus anything added through chill().
        int cooling = cooling(live);
        coolingShown = cooling;

        if (!live) {
            // Idle: heat vents passively and cooling keeps draining it.
            heatTrend = heat > 0 ? -(HEAT_DECAY + cooling) : 0;
            heat = Math.max(0, heat - HEAT_DECAY - cooling);
            setChanged();
            return;
        }
        // The budget drains by the dial value each tick, so a 120000 crystal lasts 1200 ticks (60
        // seconds) at 100% and 12000 ticks at 10%. The last tick can leave it negative, which is
        // then treated the same as empty.
        budget -= voltage;
        energy.generate(output());

        int gain = heatGain(voltage);
        heatTrend = gain - cooling;
        // Heat is floored at 0, so extra cooling gives no stored margin. heatTrend still records
        // the full negative net so the estimate can report "not heating up".
        heat = Math.max(0, heat + gain - cooling);

        // Once a second: occasional sparks, and a hum every three seconds.
        if (level.getGameTime() % 20 == 0) {
            if (level.getGameTime() % 60 == 0) {
                level.playSound(null, pos, AzSounds.BAVARIUM_HUM.get(), SoundSource.BLOCKS,
                        0.5F, 0.85F + voltage * 0.004F);
            }
            if (level.random.nextInt(4) == 0) {
                level.sendParticles(ParticleTypes.ELECTRIC_SPARK, pos.getX() + 0.5, pos.getY() + 1.05,
                        pos.getZ() + 0.5, 2, 0.25, 0.1, 0.25, 0.0);
            }
        }
        // Above 70% the reactor gets random heat spikes.
        if (voltage > 70 && level.random.nextInt(400) == 0) {
            // A spike adds 120 heat for each point above 70%, for example 3600 at a 100% dial. It
            // happens on average once every 400 ticks and can push heat over HEAT_FULL in that
            // same tick.
            heat += (voltage - 70) * 120;
            level.playSound(null, pos, SoundEvents.CONDUIT_ACTIVATE, SoundSource.BLOCKS, 0.4F, 1.9F);
            level.sendParticles(new DustParticleOptions(new Vector3f(0.18F, 0.85F, 0.82F), 1.6F),
                    pos.getX() + 0.5, pos.getY() + 1.1, pos.getZ() + 0.5, 12, 0.4, 0.3, 0.4, 0.0);
        }
        // The check runs after spikes so a spike can cause a rupture right away. blow() removes
        // the block, and setChanged is skipped because the block entity is gone.
        if (heat >= HEAT_FULL) {
            blow(level, pos);
        } else {
            warn(level, pos);
            setChanged();
        }
    }

    /** Heat removed this tick: external cooling plus the active coolant canister. */
    private int cooling(boolean live) {
        int total = piped;
        // External cooling only lasts one tick. Anything not added again before the next tick is
        // lost.
        piped = 0;
        if (coolantTicks > 0) {
            coolantTicks--;
            total += coolantPower;
        } else if (live || heat > 0) {
            // Only draw a new canister while running or while there is still heat to drain.
            ItemStack inSlot = slots.getStackInSlot(SLOT_COOLANT);
            Coolant c = Coolant.of(inSlot);
            if (c != null) {
                coolantPower = c.power;
                coolantTicks = c.ticks;
                inSlot.shrink(1);
                setChanged();
                total += coolantPower;
            } else {
                coolantPower = 0;
            }
        }
        return total;
    }

    private void load() {
        ItemStack inSlot = slots.getStackInSlot(SLOT_FUEL);
        if (!inSlot.is(AzItems.BAVARIUM_CRYSTAL.get())) {
            return;
        }
        budget = CRYSTAL_BUDGET;
        inSlot.shrink(1);
        setChanged();
    }

    /** From 75% heat: hiss and smoke, more often as heat rises. */
    private void warn(ServerLevel level, BlockPos pos) {
        int pct = heat / 1000;
        if (pct < 75) {
            return;
        }
        // At 75% heat it fires every 60 ticks and 2 ticks sooner for each further percent. The
        // floor of 6 ticks is reached at 102%, so below rupture the shortest period is 10 ticks at
        // 100%.
        int period = Math.max(6, 60 - (pct - 75) * 2); // every 60 ticks at 75%, shorter as heat rises
        if (level.getGameTime() % period != 0) {
            return;
        }
        level.playSound(null, pos, SoundEvents.LAVA_EXTINGUISH, SoundSource.BLOCKS, 0.6F, 0.6F + (pct - 75) * 0.03F);
        level.sendParticles(ParticleTypes.LARGE_SMOKE, pos.getX() + 0.5, pos.getY() + 1.2, pos.getZ() + 0.5,
                6, 0.3, 0.2, 0.3, 0.01);
    }

    /** Rupture: removes the reactor block, then particles, sound and an explosion scaled by the dial. */
    private void blow(ServerLevel level, BlockPos pos) {
        float power = blastPower(voltage);
        Vec3 at = Vec3.atCenterOf(pos);

        // The block is removed before the explosion, so the reactor itself is never dropped as an
        // explosion loot drop, and its entity cannot tick again.
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        level.sendParticles(new DustParticleOptions(new Vector3f(0.18F, 0.85F, 0.82F), 4.0F),
                at.x, at.y + 0.6, at.z, 120, 1.6, 1.2, 1.6, 0.0);
        level.playSound(null, at.x, at.y, at.z, AzSounds.BAVARIUM_BLAST.get(), SoundSource.BLOCKS,
                4.0F, 0.92F + level.random.nextFloat() * 0.16F);
        level.explode(null, AzDamage.of(level, AzDamage.BAVARIUM_BLAST), null, at.x, at.y, at.z,
                power, false, Level.ExplosionInteraction.BLOCK);
    }

    private void push(Level level, BlockPos pos) {
        if (energy.getEnergyStored() <= 0) {
            return;
        }
        for (Direction dir : Direction.values()) {
            // This is checked again each side because earlier neighbours may already have drained
            // the store. Each side gets at most PUSH, so one tick can send up to six times PUSH in
            // total.
            if (energy.getEnergyStored() <= 0) {
                return;
            }
            IEnergyStorage neighbor = level.getCapability(Capabilities.EnergyStorage.BLOCK, pos.relative(dir),
                    dir.getOpposite());
            if (neighbor != null && neighbor.canReceive()) {
                int accepted = neighbor.receiveEnergy(Math.min(energy.getEnergyStored(), PUSH), false);
                if (accepted > 0) {
                    // Only the amount the neighbour actually accepted is removed, since
                    // receiveEnergy was a real transfer (simulate = false).
                    energy.consume(accepted);
                }
            }
        }
    }

    // ---- drops ------------------------------------------------------------------------------

    public void dropContents(Level level, BlockPos pos) {
        SimpleContainer box = new SimpleContainer(SLOTS);
        for (int i = 0; i < SLOTS; i++) {
            // The handler's own stacks go into the box without copying. This is meant for block
            // removal, when the inventory is being thrown away.
            box.setItem(i, slots.getStackInSlot(i));
        }
        Containers.dropContents(level, pos, box);
    }

    // ---- screen sync -------------------------------------------------------------------------

    public final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case DATA_VOLTAGE -> voltage;
                case DATA_HEAT -> heat / 100;
                // 520000 / 100 = 5200 at full output, which fits in a synced short where the raw
                // FE/t would not.
                case DATA_OUTPUT -> output() / 100;  // scaled down to fit a synced short
                // Rounds up, so a partly burned second still shows 1: budget 100 at dial 10 burns
                // 10 per tick and gives (99 / 200) + 1 = 1 second. It is capped at 32000 because
                // synced container values travel as shorts.
                case DATA_FUEL_SECONDS -> budget <= 0 ? 0 : (voltage <= 0 ? -1 : Math.min(32000, (budget - 1) / (voltage * 20) + 1));
                // 120000000 / 10000 = 12000 when full, which stays under the short limit.
                case DATA_ENERGY -> energy.getEnergyStored() / 10_000;
                case DATA_COOLING -> Math.min(32000, coolingShown);
                // Rounds up to whole seconds, for example 201 ticks shows 11 seconds.
                case DATA_COOLANT_SECONDS -> (coolantTicks + 19) / 20;
                case DATA_BLAST_SECONDS -> blastSeconds();
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            // Read-only.
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.azeotrope.bavarium_reactor");
    }

    @Override
    @Nullable
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        return new ReactorMenu(id, inv, this, data);
    }

    // ---- nbt ----------------------------------------------------------------------------------

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("energy", energy.getEnergyStored());
        tag.putInt("voltage", voltage);
        tag.putInt("budget", budget);
        tag.putInt("heat", heat);
        tag.putInt("coolantTicks", coolantTicks);
        tag.putInt("coolantPower", coolantPower);
        tag.put("slots", slots.serializeNBT(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        energy.setEnergy(tag.getInt("energy"));
        voltage = tag.getInt("voltage");
        // piped, coolingShown and heatTrend are not saved. After a load they start at 0, so the
        // blast estimate reads 0 until the first tick.
        budget = tag.getInt("budget");
        heat = tag.getInt("heat");
        coolantTicks = tag.getInt("coolantTicks");
        coolantPower = tag.getInt("coolantPower");
        slots.deserializeNBT(registries, tag.getCompound("slots"));
    }
}
