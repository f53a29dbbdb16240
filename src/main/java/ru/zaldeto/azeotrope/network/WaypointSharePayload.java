/*
 * Carries a target string and one waypoint as a custom packet. The target goes first, capped at 32
 * characters, then the waypoint through Waypoint.STREAM_CODEC with its photo pair.
 */
package ru.zaldeto.azeotrope.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import ru.zaldeto.azeotrope.Azeotrope;

/** Shares one waypoint with the named player. */
public record WaypointSharePayload(String target, WaypointsPayload.Waypoint mark)
        implements CustomPacketPayload {

    public static final Type<WaypointSharePayload> TYPE = new Type<>(Azeotrope.id("waypoint_share"));
    /**
     * stringUtf8(32) fails when encoding or decoding a longer target, so the string must be cut to
     * 32 characters before the payload is sent.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, WaypointSharePayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.stringUtf8(32), WaypointSharePayload::target,
                    WaypointsPayload.Waypoint.STREAM_CODEC, WaypointSharePayload::mark,
                    WaypointSharePayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
