/*
 * Carries a from string and one waypoint as a custom packet, in the same layout as
 * WaypointSharePayload with from in place of target.
 */
package ru.zaldeto.azeotrope.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import ru.zaldeto.azeotrope.Azeotrope;

/** One waypoint shared by the named player. */
public record WaypointSharedPayload(String from, WaypointsPayload.Waypoint mark)
        implements CustomPacketPayload {

    public static final Type<WaypointSharedPayload> TYPE = new Type<>(Azeotrope.id("waypoint_shared"));
    /**
     * from is capped at 32 characters like target, and the waypoint keeps its photo pair, since
     * Waypoint.STREAM_CODEC writes the base fields and then the MapPhoto.Pair.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, WaypointSharedPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.stringUtf8(32), WaypointSharedPayload::from,
                    WaypointsPayload.Waypoint.STREAM_CODEC, WaypointSharedPayload::mark,
                    WaypointSharedPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
