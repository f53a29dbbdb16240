/*
 * Network payload for the probe on the box, carrying a zone number as a VarInt and a distance to
 * that zone as a four-byte float, in that order.
 */
package ru.zaldeto.azeotrope.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import ru.zaldeto.azeotrope.Azeotrope;

/** Зонд на коробке: зона и расстояние до неё. */
public record BoxPingPayload(int zone, float dist) implements CustomPacketPayload {
    public static final Type<BoxPingPayload> TYPE = new Type<>(Azeotrope.id("box_ping"));
    public static final StreamCodec<RegistryFriendlyByteBuf, BoxPingPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, BoxPingPayload::zone,
            ByteBufCodecs.FLOAT, BoxPingPayload::dist,
            BoxPingPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
