/*
 * Sends the marks found within a radius of an X/Z point, reusing BoxBearingPayload's beacon record
 * and codec for each mark.
 */
package ru.zaldeto.azeotrope.network;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import ru.zaldeto.azeotrope.Azeotrope;

/** Marks within a radius around a point. */
public record MarkSightPayload(int x, int z, int radius, List<BoxBearingPayload.Beacon> marks) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<MarkSightPayload> TYPE =
            new CustomPacketPayload.Type<>(Azeotrope.id("mark_sight"));

    /**
     * The centre and radius go as var-ints ahead of the list; more than 32 marks make encoding or
     * decoding fail rather than being trimmed.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MarkSightPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, MarkSightPayload::x,
            ByteBufCodecs.VAR_INT, MarkSightPayload::z,
            ByteBufCodecs.VAR_INT, MarkSightPayload::radius,
            BoxBearingPayload.Beacon.STREAM_CODEC.apply(ByteBufCodecs.list(32)), MarkSightPayload::marks,
            MarkSightPayload::new
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
