/*
 * Holds the kind and power mode for one signal light and works out from the game time whether it
 * is lit. The server tick compares that answer with the block's LIT property and rewrites the
 * block state only when they differ. configure replaces both values, marks the entity for saving
 * and, on the server, sends the new data to clients. Both values are saved as serialized names and
 * read back on load.
 */
package ru.zaldeto.azeotrope.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import ru.zaldeto.azeotrope.block.CardinalKind;
import ru.zaldeto.azeotrope.block.MarkPower;
import ru.zaldeto.azeotrope.block.MarkLightBlock;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;

/**
 * Огонь знака. Состояние — функция времени, вида {@link CardinalKind} и питания
 * {@link MarkPower}.
 */
public class MarkLightBlockEntity extends BlockEntity {

    /** Из ста долей хэша столько гасят свет при резервном питании. */
    public static final int RESERVE_SKIP = 40;

    /**
     * These defaults stay in effect until configure runs or a saved tag supplies a value.
     */
    private CardinalKind kind = CardinalKind.OST;
    private MarkPower power = MarkPower.LINE;

    public MarkLightBlockEntity(BlockPos pos, BlockState state) {
        super(AzBlockEntities.MARK_LIGHT.get(), pos, state);
    }

    /**
     * Call this on the server so the update is sent; on the client, or before a level is set, the
     * values change locally and nothing is sent.
     */
    public void configure(CardinalKind kind, MarkPower power) {
        this.kind = kind;
        this.power = power;
        setChanged();
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The client receives the full saved data, so it knows both kind and power.
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /** Горит ли огонь в момент {@code gameTime}. */
    public boolean lit(long gameTime) {
        // With DEAD power, or when the kind's own schedule is off, the light is dark. Reserve
        // power can only darken a light that the schedule would light.
        if (power == MarkPower.DEAD || !kind.lit(gameTime)) {
            return false;
        }
        if (power == MarkPower.RESERVE) {
            return reserveHolds(worldPosition, kind, gameTime);
        }
        return true;
    }

    /**
     * Держит ли резервное питание свет в этот отрезок цикла. Чистая функция от
     * места, вида и номера цикла — соседние огни гаснут не в такт.
     */
    public static boolean reserveHolds(BlockPos lightPos, CardinalKind kind, long gameTime) {
        // All ticks in one cycle window give the same answer, so a reserve light stays on or off
        // for the whole window.
        long window = kind.cycle(gameTime);
        // Mixes the packed position with the window number, so different positions and windows
        // give different results.
        long h = lightPos.asLong() * -7046029254386353131L + window * -4417276706812531889L;
        h ^= h >>> 29;
        // floorMod keeps the value in 0..99 even when h is negative; for example, -7 maps to 93,
        // which is at least 40, so the light holds. Values 0..39, 40 of the 100, turn the light
        // off.
        return Math.floorMod(h, 100L) >= RESERVE_SKIP;
    }

    /**
     * Серверный тик: приводим свойство {@code LIT} блока в соответствие с {@link #lit(long)}.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, MarkLightBlockEntity be) {
        // The block is written only when the computed value differs from the current state, so an
        // unchanged light causes no block update.
        boolean on = be.lit(level.getGameTime());
        if (state.getValue(MarkLightBlock.LIT) != on) {
            level.setBlock(pos, state.setValue(MarkLightBlock.LIT, on), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putString("kind", kind.getSerializedName());
        tag.putString("power", power.getSerializedName());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // If a key is missing, the current value is kept.
        if (tag.contains("kind")) {
            kind = CardinalKind.byId(tag.getString("kind"));
        }
        if (tag.contains("power")) {
            power = MarkPower.byId(tag.getString("power"));
        }
    }
}
