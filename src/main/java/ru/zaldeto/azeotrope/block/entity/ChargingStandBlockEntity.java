/*
 * Charges items in a bay from an internal energy buffer on each server tick, and sets the block's
 * LIT property while the bay's serve call reports more than zero. The tier sets buffer size and
 * feed rate. Only the LAB tier gets an upgrade rack, which scales capacity, rate and intake, and
 * retunes the buffer whenever its contents change. Saving stores the energy, the bay slots and the
 * rack. Loading restores the rack first, so the buffer has its capacity before the charge is set.
 * The bay slots also go into the update tag sent to clients.
 */
package ru.zaldeto.azeotrope.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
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
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.ChargingStandBlock;
import ru.zaldeto.azeotrope.energy.AzEnergyStorage;
import ru.zaldeto.azeotrope.energy.ChargeBay;
import ru.zaldeto.azeotrope.energy.ChargeGlow;
import ru.zaldeto.azeotrope.energy.ChargeHost;
import ru.zaldeto.azeotrope.menu.ChargingStandMenu;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;

/** Зарядная подставка: заряжает предметы в бухте из своего буфера энергии.
 *  У тира LAB есть стойка улучшений, меняющая ёмкость, подачу и приём. */
public class ChargingStandBlockEntity extends BlockEntity implements MenuProvider, ChargeHost, Racked {

    public static final int SLOT_TOOL   = 0;
    public static final int SLOT_ARMOUR = 1;
    public static final int SLOTS = 5;

    /** База, от которой стойка считает ускорение подачи. */
    private static final int RATE_BASE = 100;

    private final ChargingStandBlock.Tier tier;
    private final AzEnergyStorage energy;
    /** Стойка улучшений — только у тира LAB. */
    @Nullable private final UpgradeRack rack;
    /**
     * The bay takes setChanged as its callback, so changes to its contents mark this block entity
     * for saving.
     */
    private final ChargeBay bay = new ChargeBay(this::setChanged);

    public ChargingStandBlockEntity(BlockPos pos, BlockState state) {
        super(AzBlockEntities.CHARGING_STAND.get(), pos, state);
        // If the block is not a ChargingStandBlock, the tier falls back to BASIC.
        this.tier   = state.getBlock() instanceof ChargingStandBlock b ? b.tier()
                : ChargingStandBlock.Tier.BASIC;
        // The rack must be assigned before the energy line, because capacity() and intake() both
        // read it.
        this.rack   = tier == ChargingStandBlock.Tier.LAB ? UpgradeRack.numbers(this::onRackChanged) : null;
        this.energy = new AzEnergyStorage(capacity(), intake(), 0, this::setChanged);
    }

    public AzEnergyStorage energy() { return energy; }

    @Override public ChargeBay bay() { return bay; }

    /** Слоты бухты. */
    public ItemStackHandler inventory() { return bay.slots(); }
    public ChargingStandBlock.Tier tier() { return tier; }

    // ─── ChargeHost ──────────────────────────────────────────────────────

    @Override public int chargeCapacity()    { return capacity(); }
    @Override public int chargeStored()      { return energy.getEnergyStored(); }
    @Override public int chargeRate()        { return rate(); }
    @Nullable @Override public UpgradeRack chargeRack() { return rack; }
    @Override public String chargeHintKey()  { return "stand"; }

    // ─── Racked ──────────────────────────────────────────────────────────

    @Nullable @Override public UpgradeRack rack() { return rack; }

    /** Ёмкость буфера: без стойки — буфер тира, со стойкой — с учётом улучшений. */
    public int capacity() {
        return rack == null ? tier.buffer : rack.capacity(tier.buffer);
    }

    /** Подача, ток/тик: без стойки — скорость тира; со стойкой ускоряется улучшениями,
     *  но не опускается ниже скорости тира. */
    public int rate() {
        if (rack == null) return tier.rate;
        int base = RATE_BASE;
        int sped = Math.max(1, rack.time(base));
        // The rack's time value for a base of 100 divides the tier rate. For example, with
        // tier.rate 10 and time 50, the result is 10*100/50 = 20. With time 200 the formula gives
        // 5, but the outer max keeps it at 10. The long product avoids overflow, and max(1, ...)
        // avoids division by zero.
        return Math.max(tier.rate, (int) Math.min(Integer.MAX_VALUE, (long) tier.rate * base / sped));
    }

    /** Приём из провода — девятикратная подача (не меньше 1), со стойкой — с учётом улучшений. */
    private int intake() {
        // Nine times the rate, clamped to the int range and to at least 1. For example, a rate of
        // 20 gives 180 before the rack adjusts it.
        int base = (int) Math.max(1, Math.min(Integer.MAX_VALUE, (long) rate() * 9));
        if (rack == null) return base;
        return rack.intake(base);
    }

    private void onRackChanged() {
        // Набор улучшений сменился — перенастроить ёмкость и приём буфера.
        energy.retune(capacity(), intake());
        setChanged();
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, ChargingStandBlockEntity be) {
        if (!(level instanceof ServerLevel sl)) return;
        // A positive return from serve means this tick delivered charge, which drives both the LIT
        // state and the glow.
        boolean lit = be.bay.serve(sl, pos, be.energy, be.rate(), true) > 0;
        // The entity is marked dirty only on ticks that actually charged something.
        if (lit) be.setChanged();

        // The block state is written only when LIT differs, which avoids a block update on every
        // tick.
        if (state.getValue(ChargingStandBlock.LIT) != lit) {
            level.setBlock(pos, state.setValue(ChargingStandBlock.LIT, lit), 3);
        }
        ChargeGlow.emit(sl, pos, lit);
    }

    public void dropContents(Level level, BlockPos pos) {
        // Бухта занимает первые пять ячеек, стойка — следующие четыре.
        SimpleContainer out = new SimpleContainer(5 + 4);
        // The bay fills the cells starting at index 0.
        bay.dropInto(out, 0);
        if (rack != null) {
            // Rack slots 0 to 3 go into cells 5 to 8. With no rack, those cells stay empty.
            for (int i = 0; i < 4; i++) out.setItem(5 + i, rack.slots().getStackInSlot(i));
        }
        Containers.dropContents(level, pos, out);
    }

    public Component getDisplayName() { return getBlockState().getBlock().getName(); }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        return new ChargingStandMenu(id, inv, this);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.saveAdditional(tag, reg);
        tag.putInt("energy", energy.getEnergyStored());
        tag.put("slots", bay.save(reg));
        if (rack != null) tag.put("rack", rack.save(reg));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.loadAdditional(tag, reg);
        // A tag with "slot" takes this path, and any "slots" entry in the same tag is ignored.
        if (tag.contains("slot")) {
            // Старый формат с одним слотом "slot": его предмет переходит в первый слот бухты.
            ItemStackHandler old = new ItemStackHandler(1);
            old.deserializeNBT(reg, tag.getCompound("slot"));
            bay.slots().setStackInSlot(SLOT_TOOL, old.getStackInSlot(0));
        } else {
            bay.load(reg, tag.getCompound("slots"));
        }
        // The rack is loaded before retuning, so capacity() and intake() reflect the saved
        // upgrades.
        if (rack != null) rack.load(reg, tag.getCompound("rack"));
        // Сначала ёмкость по загруженной стойке, потом заряд.
        energy.retune(capacity(), intake());
        energy.setEnergy(tag.getInt("energy"));
    }

    // ─── Синхронизация: предметы бухты уходят клиенту ───────────────────

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider reg) {
        CompoundTag tag = super.getUpdateTag(reg);
        // Only the bay items go to the client here; the energy and rack contents are not included
        // in this tag.
        tag.put("slots", bay.save(reg));
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet is built from getUpdateTag, so clients get the bay slots written above.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
