/*
 * Network payload carrying the death-point mark: a present flag, a dimension string of up to 128
 * characters and the x and z coordinates. The fields are written in that order.
 */
package ru.zaldeto.azeotrope.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import ru.zaldeto.azeotrope.Azeotrope;

/** Отметка точки смерти: измерение и координаты, если она есть. */
public record DeathMarkPayload(boolean present, String dim, int x, int z) implements CustomPacketPayload {
    /**
     * NONE has present set to false, so it is the value to send when no mark exists; its other
     * fields are zeros and an empty string.
     */
    public static final DeathMarkPayload NONE = new DeathMarkPayload(false, "", 0, 0);
    public static final Type<DeathMarkPayload> TYPE = new Type<>(Azeotrope.id("death_mark"));
    /**
     * x and z are VarInts, so coordinates up to 127 take one byte and any negative coordinate
     * takes five; a dimension string over 128 characters makes the codec throw.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, DeathMarkPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, DeathMarkPayload::present,
            ByteBufCodecs.stringUtf8(128), DeathMarkPayload::dim,
            ByteBufCodecs.VAR_INT, DeathMarkPayload::x,
            ByteBufCodecs.VAR_INT, DeathMarkPayload::z,
            DeathMarkPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
