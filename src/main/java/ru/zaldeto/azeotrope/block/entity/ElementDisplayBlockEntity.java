package ru.zaldeto.azeotrope.block.entity;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.AzConfig;
import ru.zaldeto.azeotrope.block.ElementDisplayBlock;
import ru.zaldeto.azeotrope.block.PanelWall;
import ru.zaldeto.azeotrope.energy.AzEnergyStorage;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;
import ru.zaldeto.azeotrope.world.ElementLog;

/**
 * BE стены элементов. Как терминал: проверяет стену панелей (PanelWall) не меньше 3x3 и
 * потребляет энергию; собранная и запитанная стена — FORMED. Holds a copy of the world's
 * {@link ElementLog} (seen and pure elements) and sends it to the client, which draws the table.
 */
public class ElementDisplayBlockEntity extends BlockEntity {

    /** The wall draws as much as the terminal's screen: same buffer, same use per tick. */
    private final AzEnergyStorage energy = new AzEnergyStorage(
            AzConfig.TERMINAL_ENERGY_CAPACITY.get(), 2048, 0, this::setChanged);

    /**
     * Last result of the wall check. tickPower runs before apply, so whether energy is drained
     * this tick depends on the wall as found at the previous check.
     */
    private boolean structureOk = false;
    private boolean powered = false;
    private boolean formed = false;
    /** Starts true so the first server tick checks the wall at once. */
    private boolean dirtyState = true;
    /**
     * Advances only on ticks that are not already dirty, because the || short-circuits. A forced
     * check therefore does not count toward the next 20.
     */
    private int tickCounter = 0;

    /** Копия журнала элементов мира, для отрисовки на клиенте. */
    private final Set<String> seen = new TreeSet<>();
    /**
     * TreeSet keeps symbols in sorted order, so write() always lists them the same way. Set.equals
     * in copyLog compares contents only, whatever set type the log returns.
     */
    private final Set<String> pure = new TreeSet<>();

    public ElementDisplayBlockEntity(BlockPos pos, BlockState state) {
        super(AzBlockEntities.ELEMENT_DISPLAY.get(), pos, state);
    }

    public AzEnergyStorage energy() {
        return energy;
    }

    public boolean isFormed() {
        return formed;
    }

    /** Elements seen in this world, by symbol. */
    public Set<String> seen() {
        return Collections.unmodifiableSet(seen);
    }

    /** Elements held pure in this world, by symbol. */
    public Set<String> pure() {
        return Collections.unmodifiableSet(pure);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, ElementDisplayBlockEntity be) {
        if (!(level instanceof ServerLevel server)) {
            return;
        }
        // Power is settled first, so a change this tick sets dirtyState and the wall is checked in
        // the same tick.
        be.tickPower();
        // The wall and the log are checked every 20 ticks, or at once after a power change or a
        // load.
        if (be.dirtyState || (++be.tickCounter % 20) == 0) {
            be.dirtyState = false;
            be.apply(server, pos, state);
            be.copyLog(server, pos, state);
        }
    }

    private void tickPower() {
        boolean nowPowered;
        if (!AzConfig.REQUIRE_ENERGY.get()) {
            nowPowered = true;
        } else if (!structureOk) {
            // Without a valid wall the buffer is only checked, never drained.
            nowPowered = energy.getEnergyStored() >= AzConfig.TERMINAL_ENERGY_USE.get();
        } else {
            // Only a wall that passed the last check drains the buffer, one use per tick.
            nowPowered = energy.consume(AzConfig.TERMINAL_ENERGY_USE.get());
        }
        if (nowPowered != powered) {
            powered = nowPowered;
            dirtyState = true;
        }
    }

    private void apply(ServerLevel level, BlockPos pos, BlockState state) {
        Direction facing = state.getValue(ElementDisplayBlock.FACING);
        PanelWall.Wall wall = PanelWall.find(level, pos, facing);
        // Formed needs a wall found from this block's facing, at least 3 wide and 3 high, and
        // solid. A 2x5 wall fails even though it has 10 panels.
        structureOk = wall != null && wall.width() >= 3 && wall.height() >= 3 && wall.solid(level);

        // Formed needs both the wall and power. Losing either one unforms it on the next check.
        boolean nowFormed = structureOk && powered;
        if (nowFormed != formed) {
            formed = nowFormed;
            setChanged();
            // The block reads FORMED for its light and for opening the table.
            level.setBlock(pos, state.setValue(ElementDisplayBlock.FORMED, formed), Block.UPDATE_ALL);
        }
        // The grid is reapplied on every check, not only on a change. A wall too small to form
        // still gets it, with formed false.
        if (wall != null) {
            PanelWall.applyGrid(level, wall, formed);
        }
    }

    /** Copies the world's element log; sends it to the client when it changed. */
    private void copyLog(ServerLevel level, BlockPos pos, BlockState state) {
        ElementLog log = ElementLog.get(level);
        // A steady log sends nothing, so the check every 20 ticks costs no packets unless a symbol
        // was added or removed.
        if (seen.equals(log.seen()) && pure.equals(log.pure())) {
            return;
        }
        seen.clear();
        seen.addAll(log.seen());
        pure.clear();
        pure.addAll(log.pure());
        setChanged();
        // This makes the server send getUpdatePacket, which carries getUpdateTag, to players who
        // have the chunk.
        level.sendBlockUpdated(pos, state, state, Block.UPDATE_CLIENTS);
    }

    // ---- синхронизация клиента ----

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The client gets what it draws: whether the wall is formed and the two element sets.
        CompoundTag tag = new CompoundTag();
        // These keys must match the ones readClient reads.
        tag.putBoolean("formed", formed);
        tag.put("seen", write(seen));
        tag.put("pure", write(pure));
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        readClient(tag);
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet,
                             HolderLookup.Provider registries) {
        readClient(packet.getTag());
    }

    private void readClient(CompoundTag tag) {
        formed = tag.getBoolean("formed");
        // A missing or wrongly typed list reads as empty, which clears the client's set.
        read(tag.getList("seen", Tag.TAG_STRING), seen);
        read(tag.getList("pure", Tag.TAG_STRING), pure);
    }

    private static ListTag write(Set<String> from) {
        ListTag list = new ListTag();
        for (String s : from) {
            list.add(StringTag.valueOf(s));
        }
        return list;
    }

    private static void read(ListTag list, Set<String> into) {
        // Cleared first, so a symbol the server dropped also disappears on the client.
        into.clear();
        for (int i = 0; i < list.size(); i++) {
            into.add(list.getString(i));
        }
    }

    // ---- save / load ----

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // The element sets are not saved. dirtyState after load makes the first tick copy them
        // again from the world log.
        tag.putBoolean("formed", formed);
        tag.putInt("energy", energy.getEnergyStored());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // The formed flag is only a starting point; dirtyState forces a fresh check of the wall.
        formed = tag.getBoolean("formed");
        energy.setEnergy(tag.getInt("energy"));
        dirtyState = true;
    }
}
