/*
 * Server-side controller for a terminal that needs a panel wall in front of it at least 3 by 3,
 * optionally draws energy each tick, and keeps a sorted set of filed log numbers. serverTick
 * drives everything: tickPower settles the powered flag, then apply and updateMood re-check the
 * structure, the formed block state and the mood, either when something flagged dirtyState or once
 * every 20 ticks. Filing logs, and the first tick after loading, push the archive to OstwaldState.
 * Only the mood number goes to clients; formed, energy, owner, archive and colour module are saved
 * to disk.
 */
package ru.zaldeto.azeotrope.block.entity;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.AzConfig;
import ru.zaldeto.azeotrope.block.PanelWall;
import ru.zaldeto.azeotrope.block.TerminalControllerBlock;
import ru.zaldeto.azeotrope.energy.AzEnergyStorage;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;
import ru.zaldeto.azeotrope.story.Mood;
import ru.zaldeto.azeotrope.story.OstwaldState;

/** BE контроллера. Проверяет целостность 3x3 PanelWall, потребляет энергию, держит архив заархивированных логов. */
public class TerminalBlockEntity extends BlockEntity {

    private final AzEnergyStorage energy = new AzEnergyStorage(
            AzConfig.TERMINAL_ENERGY_CAPACITY.get(), 2048, 0, this::setChanged);

    private boolean structureOk = false;
    private boolean powered = false;
    private boolean formed = false;
    /**
     * Starts true, and loadAdditional sets it true again, so the first tick after placement or
     * loading re-evaluates the structure without waiting up to 20 ticks.
     */
    private boolean dirtyState = true;
    private int tickCounter = 0;

    /** Номера заархивированных логов. */
    private final TreeSet<Integer> archive = new TreeSet<>();

    /** Установлен ли цветной модуль. */
    private boolean colourModule = false;

    public boolean colourModule() {
        return colourModule;
    }

    /** Ставит цветной модуль; возвращает false, если он уже стоял. */
    public boolean installColourModule() {
        // Returns false with no save mark when the module is already installed, so a caller can
        // choose not to spend the item.
        if (colourModule) return false;
        colourModule = true;
        setChanged();
        return true;
    }

    public TerminalBlockEntity(BlockPos pos, BlockState state) {
        super(AzBlockEntities.TERMINAL.get(), pos, state);
    }

    public AzEnergyStorage energy() {
        return energy;
    }

    public boolean isFormed() {
        return formed;
    }

    public boolean isStructureOk() {
        return structureOk;
    }

    public boolean isPowered() {
        return powered;
    }

    public Set<Integer> archive() {
        // Read-only view of the live set: it reflects later filings, and callers cannot change the
        // archive except through file or fileAll.
        return Collections.unmodifiableSet(archive);
    }

    /** Загружает лог в архив. Возвращает false, если уже был. */
    public boolean file(int index) {
        // TreeSet.add tells whether the number is new, so a repeat filing neither marks the entity
        // changed nor reports to the story state.
        boolean fresh = archive.add(index);
        if (fresh) {
            setChanged();
            report();
        }
        return fresh;
    }

    /** Загружает все логи. Возвращает сколько новых. */
    public int fileAll(Collection<Integer> logs) {
        int before = archive.size();
        archive.addAll(logs);
        if (archive.size() != before) {
            setChanged();
            report();
        }
        // Counts only numbers that were not already present; duplicates inside logs count once.
        // Example: archive {1,2}, logs [2,3,3] gives size 2 then 3, so the result is 1.
        return archive.size() - before;
    }

    /** Передаёт текущий архив в OstwaldState. */
    private void report() {
        if (level instanceof ServerLevel server) {
            // Hands over the archive set itself. Nothing is reported on the client side.
            OstwaldState.get(server).noteFiled(archive);
        }
    }

    /** Текущий статус (см. {@link Mood}), синхронизируется с клиентом. */
    private int mood = 0;

    public Mood mood() {
        return Mood.of(mood);
    }

    /**
     * Not saved, so each freshly loaded instance reports its archive once on its first server
     * tick.
     */
    private boolean reported = false;
    private UUID ownerId;

    public static void serverTick(Level level, BlockPos pos, BlockState state, TerminalBlockEntity be) {
        // Power is settled before the structure check, so a power change in this tick sets
        // dirtyState and is applied in the same tick.
        be.tickPower();
        if (be.dirtyState || (++be.tickCounter % 20) == 0) {
            be.dirtyState = false;
            // Casts without checking, so this ticker must only be registered on the server side.
            be.apply((ServerLevel) level, pos, state);
            be.updateMood((ServerLevel) level, pos, state);
        }
        // Один раз после загрузки сообщить текущий архив.
        if (!be.reported) {
            be.reported = true;
            be.report();
        }
    }

    private void tickPower() {
        boolean nowPowered;
        if (!AzConfig.REQUIRE_ENERGY.get()) {
            // Энергия не требуется конфигом.
            nowPowered = true;
        } else if (!structureOk) {
            // With no valid wall nothing is consumed; the terminal counts as powered as long as
            // one tick's worth of energy is stored. The wall state used here is the one found by
            // the previous apply.
            nowPowered = energy.getEnergyStored() >= AzConfig.TERMINAL_ENERGY_USE.get();
        } else {
            // With a valid wall, energy is spent on every tick, and a tick without enough energy
            // drops the powered flag.
            nowPowered = energy.consume(AzConfig.TERMINAL_ENERGY_USE.get());
        }
        if (nowPowered != powered) {
            powered = nowPowered;
            dirtyState = true;
        }
    }

    private void apply(ServerLevel level, BlockPos pos, BlockState state) {
        Direction facing = state.getValue(TerminalControllerBlock.FACING);
        PanelWall.Wall wall = PanelWall.find(level, pos, facing);
        // The wall must be found and at least 3 wide and 3 high, and the solid check must pass.
        structureOk = wall != null && wall.width() >= 3 && wall.height() >= 3 && wall.solid(level);

        boolean nowFormed = structureOk && powered;
        // Block state, save mark and onFormed are touched only on a change, so a terminal that
        // stays formed does not replay the sound or story event every check.
        if (nowFormed != formed) {
            formed = nowFormed;
            setChanged();
            // Flag 3 updates neighbours and clients so the FORMED block state is seen.
            level.setBlock(pos, state.setValue(TerminalControllerBlock.FORMED, formed), 3);
            if (formed) {
                onFormed(level, pos);
            }
        }

        // The grid is refreshed on every check while any wall exists, even when the formed flag
        // did not change.
        if (wall != null) {
            // Вид сетки панели зависит от того, собран ли терминал.
            PanelWall.applyGrid(level, wall, formed);
        }
    }

    /**
     * Считает статус из {@code OstwaldState} и шлёт его клиентам, когда тот меняется.
     */
    private void updateMood(ServerLevel level, BlockPos pos, BlockState state) {
        // The mood is kept as the enum ordinal so it fits one int in the update tag; mood() turns
        // it back with Mood.of.
        int now = OstwaldState.get(level).mood(level).ordinal();
        if (now != mood) {
            mood = now;
            setChanged();
            // flag 2 => только обновление клиентов.
            level.sendBlockUpdated(pos, state, state, 2);
        }
    }

    // ---- синхронизация клиента ----

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The client tag carries only the mood, so the client never sees energy, owner or archive
        // through this path.
        CompoundTag tag = new CompoundTag();
        tag.putInt("mood", mood);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        mood = tag.getInt("mood");
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // This packet is built from getUpdateTag, so it also holds only the mood.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet,
                             HolderLookup.Provider registries) {
        // Reads the same "mood" key as handleUpdateTag, so a chunk load and a later block update
        // leave the client with the same value.
        mood = packet.getTag().getInt("mood");
    }

    private void onFormed(ServerLevel level, BlockPos pos) {
        OstwaldState story = OstwaldState.get(level);
        story.markTerminalBuilt(level, pos);
        level.playSound(null, pos, SoundEvents.BEACON_POWER_SELECT, SoundSource.BLOCKS, 0.8f, 1.0f);
    }

    /** Имя владельца терминала. */
    private String ownerName = "";

    public void setOwner(Player player) {
        this.ownerId = player.getUUID();
        this.ownerName = player.getGameProfile().getName();
        setChanged();
    }

    public String ownerName() {
        return ownerName;
    }

    // ---- save / load ----

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // The UUID key is written only when an owner is set; loadAdditional checks for it with
        // hasUUID.
        if (ownerId != null) tag.putUUID("owner", ownerId);
        tag.putString("ownerName", ownerName);
        tag.putBoolean("formed", formed);
        tag.putInt("energy", energy.getEnergyStored());
        // The sorted set is written as a plain int array, so the archive is stored in ascending
        // order.
        tag.putIntArray("archive", archive.stream().mapToInt(Integer::intValue).toArray());
        tag.putBoolean("colour_module", colourModule);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // formed is restored but structureOk and powered are not, so the first tick recomputes
        // them; if the result still matches the saved formed flag, onFormed does not run again.
        formed = tag.getBoolean("formed");
        ownerId = tag.hasUUID("owner") ? tag.getUUID("owner") : null;
        ownerName = tag.getString("ownerName");
        energy.setEnergy(tag.getInt("energy"));
        colourModule = tag.getBoolean("colour_module");
        // Cleared first so a load onto an existing instance replaces the archive rather than
        // merging into it.
        archive.clear();
        for (int i : tag.getIntArray("archive")) archive.add(i);
        // mood is not saved; this flag makes the next tick recompute it and send it to clients.
        dirtyState = true;
    }
}
