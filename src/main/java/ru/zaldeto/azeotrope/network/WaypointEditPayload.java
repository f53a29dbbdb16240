/*
 * Carries an action code and a full waypoint as a custom packet. The codec writes the action as a
 * VAR_INT, then the waypoint through Waypoint.STREAM_CODEC, which sends its id, dim, x, z, colour
 * and name before its photo pair.
 */
package ru.zaldeto.azeotrope.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import ru.zaldeto.azeotrope.Azeotrope;

/** One edit to a waypoint; {@code action} is one of the constants below. */
public record WaypointEditPayload(int action, WaypointsPayload.Waypoint mark)
        implements CustomPacketPayload {

    /**
     * The five codes run from 0 to 4, so each fits in one VAR_INT byte. Every action, REMOVE
     * included, still carries a whole waypoint.
     */
    public static final int ADD = 0;
    public static final int UPDATE = 1;
    public static final int REMOVE = 2;
    public static final int SET_FIRST_PHOTO = 3;
    public static final int SET_SECOND_PHOTO = 4;

    public static final Type<WaypointEditPayload> TYPE = new Type<>(Azeotrope.id("waypoint_edit"));
    public static final StreamCodec<RegistryFriendlyByteBuf, WaypointEditPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, WaypointEditPayload::action,
                    WaypointsPayload.Waypoint.STREAM_CODEC, WaypointEditPayload::mark,
                    WaypointEditPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
