/*
 * Turns wind into stored energy, but only while a rotor item sits in the single slot. Each tick
 * the static serverTick adds the fractional output to the buffer and offers energy to every
 * adjacent receiver; every 20th tick survey recomputes the wind and checks the surroundings, then
 * either stops with a status code or sets the output and wears the rotor. Output, wind, height,
 * status and scaled energy reach the GUI through the ContainerData, while the rotor and spin reach
 * clients through the update tag. The inventory validator and survey both use crowdedBy, so the
 * same spacing rule blocks inserting a rotor and running one.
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
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.AzConfig;
import ru.zaldeto.azeotrope.block.WindGeneratorBlock;
import ru.zaldeto.azeotrope.energy.AzEnergyStorage;
import ru.zaldeto.azeotrope.item.RotorItem;
import ru.zaldeto.azeotrope.menu.WindGeneratorMenu;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;
import ru.zaldeto.azeotrope.story.OstwaldState;

/**
 * Ветрогенератор с роторами разных тиров.
 *
 * В блоке сидит только базовый корпус, без ротора энергии нет. Ротор даёт тир (yield) и изнашивается,
 * а обстановка проверяется каждую секунду: нет ветра, нет ротора, другой генератор с ротором слишком
 * близко, впереди блок. Скорость вращения лопастей синхронизируется на клиент.
 */
public class WindGeneratorBlockEntity extends BlockEntity implements MenuProvider {
    /** Емкость буфера. */
    public static final int CAPACITY = 20000;
    /**
     * Upper bound on what a single neighbour is offered per tick in pushToNeighbours; also handed
     * to the storage constructor.
     */
    private static final int PUSH = 512;
    /** Радиус области перед генератором. */
    public static final int RADIUS = 3;

    public static final int SLOT_ROTOR = 0;

    /**
     * Indices for the ContainerData below; getCount reports DATA_COUNT, so a new index must stay
     * below it.
     */
    public static final int DATA_ENERGY = 0;
    /**
     * Example: 2.35 per tick is stored as Math.round(23.5f) = 24.
     */
    public static final int DATA_OUTPUT = 1; // дижи * 10 (чтобы дроби не терять)
    public static final int DATA_WIND = 2;   // процент
    public static final int DATA_HEIGHT = 3; // y блока
    public static final int DATA_STATUS = 4;
    public static final int DATA_COUNT = 5;

    /** Ключи локализации причин. */
    public static final String[] STATUS = {
            "",
            "azeotrope.wind.status.no_rotor",
            "azeotrope.wind.status.blocked",
            "azeotrope.wind.status.calm",
            "azeotrope.wind.status.crowded",
    };
    /**
     * Status codes double as indices into STATUS, so OK maps to the empty key and the order of
     * both must match.
     */
    public static final int OK = 0;
    public static final int NO_ROTOR = 1;
    public static final int BLOCKED = 2;
    public static final int CALM = 3;
    /** Рядом стоит другой ветрогенератор. */
    public static final int CROWDED = 4;

    /** Минимум между разными ветряками в блоках. */
    public static final double SPACING = 7.0;

    private final AzEnergyStorage energy = new AzEnergyStorage(CAPACITY, 0, PUSH, this::setChanged);

    /**
     * One-slot rotor inventory; any change marks the entity dirty and pushes an update to clients
     * so the rendered rotor follows.
     */
    private final ItemStackHandler inventory = new ItemStackHandler(1) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Only stacks that RotorItem.tierOf recognises are accepted, and with a loaded level
            // only if no rotor-bearing generator is within SPACING.
            if (RotorItem.tierOf(stack) == null) return false;
            // ставить ротор сюда нельзя, если рядом уже работает другой
            return level == null || crowdedBy(level, worldPosition, facing()) == null;
        }

        @Override
        public int getSlotLimit(int slot) {
            return 1;
        }

        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
            sync();
        }
    };

    // то, что уходит в синхронизацию и показывается в GUI
    private int outputTenths = 0;
    private int windPercent = 0;
    private int status = NO_ROTOR;
    @Nullable
    private BlockPos obstacle = null;

    /**
     * Counts ticks so survey runs on ticks 20, 40, 60 and so on.
     */
    private int tickCounter = 0;
    private int perTick = 0;   // int base per tick
    /**
     * Fractional part of per-tick output carried into the next tick so tenths are not lost.
     */
    private float carry = 0f;
    // вращение: значение, которое показываем, и что уже отослали - для экономии пакетов
    private float spin = 0f;
    /**
     * Starts at -1 so the first syncSpin call always differs from it and sends.
     */
    private float sentSpin = -1f;

    public float clientAngle = 0f;
    public float clientTime = -1f;

    /**
     * Energy is sent divided by 100 and multiplied back in set, so a full 20000 buffer travels as
     * 200 and the client sees it rounded down to hundreds. Height has no set case because get
     * reads it straight from the position.
     */
    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case DATA_ENERGY -> energy.getEnergyStored() / 100;
                case DATA_OUTPUT -> outputTenths;
                case DATA_WIND -> windPercent;
                case DATA_HEIGHT -> worldPosition.getY();
                case DATA_STATUS -> status;
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            switch (index) {
                case DATA_ENERGY -> energy.setEnergy(value * 100);
                case DATA_OUTPUT -> outputTenths = value;
                case DATA_WIND -> windPercent = value;
                case DATA_STATUS -> status = value;
                default -> {
                }
            }
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    public WindGeneratorBlockEntity(BlockPos pos, BlockState state) {
        super(AzBlockEntities.WIND_GENERATOR.get(), pos, state);
    }

    public AzEnergyStorage energy() {
        return energy;
    }

    public ItemStackHandler inventory() {
        return inventory;
    }

    public ItemStack rotor() {
        return inventory.getStackInSlot(SLOT_ROTOR);
    }

    public float spin() {
        return spin;
    }

    @Nullable
    public BlockPos obstacle() {
        return obstacle;
    }

    public Direction facing() {
        return getBlockState().getValue(WindGeneratorBlock.FACING);
    }

    /**
     * Скорость ветра в точке: по высоте над морем, с погодой и порывами - у каждого блока свой ход.
     */
    public static float wind(Level level, BlockPos pos) {
        // Dimensions with a ceiling get no wind at all.
        if (level.dimensionType().hasCeiling()) return 0f; // в измерениях с потолком ветра нет
        // Height factor: one full unit per 64 blocks above sea level, e.g. y 127 with sea at 63
        // gives 1.0; capped at 1.5, reached 96 blocks above sea.
        float sh = (pos.getY() - level.getSeaLevel()) / 64f;
        if (sh <= 0f) return 0f; // ниже моря воздух стоит колом
        sh = Math.min(sh, 1.5f);

        // Example: height factor 1.0 in rain with a neutral gust gives 1.2, shown as 120%.
        float weather = level.isThundering() ? 1.5f : level.isRaining() ? 1.2f : 1.0f;

        // порывы: медленная и быстрая составляющие, фаза своя у каждой позиции
        long t = level.getGameTime();
        // Phase is taken from the packed position modulo 997, so neighbouring generators gust out
        // of step.
        double phase = Math.floorMod(pos.asLong(), 997) * 0.37;
        // Gust multiplier stays between 0.8 and 1.2: a slow wave with a period of about 11900
        // ticks plus a fast one of about 100 ticks.
        float field = 1.0f
                + 0.15f * (float) Math.sin(t / 1900.0 + phase)
                + 0.05f * (float) Math.sin(t / 16.0 + phase * 2);

        return Math.max(0f, sh * weather * field);
    }

    /** Первый блок с коллизией в круге радиуса RADIUS перед генератором; null если чисто. */
    @Nullable
    public static BlockPos firstObstacle(Level level, BlockPos pos, Direction facing) {
        // Scans a disc one block in front, spanned by the horizontal axis to the right and the
        // vertical axis.
        BlockPos center = pos.relative(facing);
        Direction right = facing.getClockWise();
        for (int u = -RADIUS; u <= RADIUS; u++) {
            for (int v = -RADIUS; v <= RADIUS; v++) {
                // Keeps cells with u²+v² ≤ 10, which is 37 of the 49; (3,1) stays in, (3,2) and
                // (2,3) drop out.
                if (u * u + v * v > 10) continue; // углы вне круга пропускаем
                BlockPos p = center.relative(right, u).above(v);
                // Unloaded cells count as obstacles, so a generator at a chunk border stops until
                // the neighbour loads.
                if (!level.isLoaded(p)) return p; // непрогруженное считаем препятствием
                if (!level.getBlockState(p).getCollisionShape(level, p).isEmpty()) return p;
            }
        }
        return null;
    }

    /**
     * Ближайший другой ветрогенератор с ротором, чья ось ближе SPACING к оси этого; null если такого нет.
     */
    @Nullable
    public static BlockPos crowdedBy(Level level, BlockPos pos, Direction facing) {
        // Reach of 8 blocks sets which chunks to scan; the exact check is the squared distance
        // below.
        int reach = (int) Math.ceil(SPACING) + 1; // берём чуток с запасом, а потом проверяем точно
        // Distance is measured between the points one block in front of each generator, not
        // between the blocks themselves.
        Vec3 here = pos.relative(facing).getCenter();

        int cx0 = (pos.getX() - reach) >> 4, cx1 = (pos.getX() + reach) >> 4;
        int cz0 = (pos.getZ() - reach) >> 4, cz1 = (pos.getZ() + reach) >> 4;

        BlockPos best = null;
        // Starts at SPACING² = 49, so only generators strictly closer than 7 blocks count, and the
        // closest of them is returned.
        double bestD = SPACING * SPACING;
        for (int cx = cx0; cx <= cx1; cx++) {
            for (int cz = cz0; cz <= cz1; cz++) {
                // Chunks that are not loaded are skipped rather than loaded.
                if (!level.hasChunk(cx, cz)) continue;
                for (var be : level.getChunk(cx, cz).getBlockEntities().values()) {
                    if (!(be instanceof WindGeneratorBlockEntity other)) continue;
                    if (other.getBlockPos().equals(pos)) continue;
                    // пустой генератор никому не мешает
                    if (RotorItem.tierOf(other.rotor()) == null) continue;
                    // Guards the facing() call below against a state lacking the FACING property.
                    if (!other.getBlockState().hasProperty(WindGeneratorBlock.FACING)) continue;
                    Vec3 there = other.getBlockPos().relative(other.facing()).getCenter();
                    double d = there.distanceToSqr(here);
                    if (d < bestD) {
                        bestD = d;
                        best = other.getBlockPos();
                    }
                }
            }
        }
        return best;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, WindGeneratorBlockEntity be) {
        be.tickCounter++;
        if (be.tickCounter % 20 == 0) be.survey(level, pos, state);

        // Example: 25 tenths gives 2.5 per tick: first tick adds 2 and carries 0.5, second adds 3
        // and carries 0. After a stop the leftover carry is still drained once.
        if (be.outputTenths > 0 || be.carry > 0f) {
            float v = (be.outputTenths / 10f) + be.carry;
            int add = (int) v;
            be.carry = v - add;
            if (add > 0) be.energy.generate(add);
        }
        // Pushing runs every tick, even when stopped, until the buffer is empty.
        be.pushToNeighbours(level, pos);
    }

    /**
     * Проверяет обстановку: при проблеме выставляет причину и останавливает лопасти, иначе считает
     * выход и изнашивает ротор.
     */
    private void survey(Level level, BlockPos pos, BlockState state) {
        ItemStack rotor = rotor();
        RotorItem.Tier tier = RotorItem.tierOf(rotor);
        float wind = wind(level, pos);
        this.windPercent = Math.round(wind * 100f);
        // Computed before the rotor check so an empty generator still reports CROWDED and names
        // the neighbour that prevents inserting a rotor.
        BlockPos crowded = crowdedBy(level, pos, state.getValue(WindGeneratorBlock.FACING));

        if (tier == null) {
            stop(crowded != null ? CROWDED : NO_ROTOR, crowded);
            return;
        }
        if (crowded != null) {
            stop(CROWDED, crowded);
            return;
        }

        // Checked only after spacing, so a crowded generator reports CROWDED even when also
        // blocked.
        BlockPos block = firstObstacle(level, pos, state.getValue(WindGeneratorBlock.FACING));
        if (block != null) {
            stop(BLOCKED, block);
            return;
        }
        // Below 5% wind the generator reports calm instead of producing a tiny output.
        if (wind < 0.05f) {
            stop(CALM, null);
            return;
        }

        // исправен и свободен - тикаем
        float out = AzConfig.WIND_OUTPUT.get() * wind * tier.yield;
        // Output is config output × wind × tier yield; e.g. 3.47 becomes 35 tenths, with perTick
        // 3.
        this.outputTenths = Math.round(out * 10f);
        this.perTick = (int) out;
        this.obstacle = null;
        this.status = OK;
        // лопасти быстрее при хорошем ветре и хорошем тире, в пределах разумного.
        this.spin = (float) Math.PI * 0.1f * Math.min(1.5f, 0.25f + wind * 0.6f) * (0.8f + tier.yield * 0.2f);
        // The rotor takes one damage point per survey, two during thunder; if that breaks it, stop
        // zeroes the output so the announce check below is skipped.
        wear(rotor, level.isThundering() ? 2 : 1);
        if (level instanceof ServerLevel sl && this.outputTenths > 0) {
            OstwaldState.announce(sl, pos, "power_first", "azeotrope.ostwald.log.power_first", 0);
        }
        syncSpin();
    }

    /**
     * Resets everything survey computes except carry, which serverTick drains on its own.
     */
    private void stop(int why, @Nullable BlockPos where) {
        this.status = why;
        this.obstacle = where;
        this.outputTenths = 0;
        this.perTick = 0;
        this.spin = 0f;
        syncSpin();
    }

    /**
     * Damage is counted in surveyed seconds; reaching max damage removes the rotor, and
     * setStackInSlot triggers onContentsChanged, so the removal is saved and sent to clients.
     */
    private void wear(ItemStack rotor, int seconds) {
        int dur = rotor.getDamageValue() + seconds;
        if (dur >= rotor.getMaxDamage()) {
            inventory.setStackInSlot(SLOT_ROTOR, ItemStack.EMPTY); // сгорел - вынимаем
            stop(NO_ROTOR, null);
            return;
        }
        // Damage is written into the stack held by the inventory, so setChanged is needed for it
        // to be saved.
        rotor.setDamageValue(dur);
        setChanged();
    }

    private void pushToNeighbours(Level level, BlockPos pos) {
        if (energy.getEnergyStored() <= 0) return;
        for (Direction dir : Direction.values()) {
            if (energy.getEnergyStored() <= 0) return;
            // Neighbour capability is asked for from the side that faces this block.
            IEnergyStorage cap = level.getCapability(Capabilities.EnergyStorage.BLOCK, pos.relative(dir), dir.getOpposite());
            if (cap == null || !cap.canReceive()) continue;
            // Each neighbour gets at most PUSH and at most what is stored; only what it accepts is
            // removed.
            int sent = cap.receiveEnergy(Math.min(energy.getEnergyStored(), PUSH), false);
            if (sent > 0) energy.consume(sent);
        }
    }

    /** Шлёт обновление только когда скорость вращения заметно изменилась или лопасти встали/пошли. */
    private void syncSpin() {
        // Small changes are skipped, e.g. 0.120 to 0.123, but a change between zero and nonzero is
        // always sent so blades start and stop at once.
        if (Math.abs(spin - sentSpin) > 0.004f || (spin == 0f) != (sentSpin == 0f)) {
            sentSpin = spin;
            sync();
        }
    }

    private void sync() {
        if (level != null && !level.isClientSide) {
            // Flag 2 sends the block update to clients; skipped on the client and before a level
            // is set.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 2);
        }
    }

    /**
     * Drops the rotor at the block centre and empties the slot so it cannot be dropped twice.
     */
    public void dropContents(Level level, BlockPos pos) {
        ItemStack rotor = inventory.getStackInSlot(SLOT_ROTOR);
        if (!rotor.isEmpty()) {
            Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.5,
                    pos.getZ() + 0.5, rotor);
            inventory.setStackInSlot(SLOT_ROTOR, ItemStack.EMPTY);
        }
    }

    /** Бокс для рендера - лопасти вылезают за границы своего блока. */
    public AABB renderBox() {
        // Grows the box by 4 blocks each way, more than the 3-block blade radius used by
        // firstObstacle.
        return new AABB(worldPosition).inflate(4.0);
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.azeotrope.wind_generator");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        return new WindGeneratorMenu(id, inv, this, data);
    }

    /** Данные для клиента: ротор и скорость вращения. */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Client data carries only the rotor and spin; energy and status go through the menu's
        // ContainerData.
        CompoundTag tag = new CompoundTag();
        tag.put("inv", inventory.serializeNBT(registries));
        tag.putFloat("spin", spin);
        return tag;
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Energy is saved only here, not in the update tag.
        tag.putInt("energy", energy.getEnergyStored());
        tag.put("inv", inventory.serializeNBT(registries));
        tag.putFloat("spin", spin);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Each key is read only if present; a missing spin reads as 0, so the blades load stopped.
        if (tag.contains("energy")) energy.setEnergy(tag.getInt("energy"));
        if (tag.contains("inv")) inventory.deserializeNBT(registries, tag.getCompound("inv"));
        this.spin = tag.getFloat("spin");
    }
}
