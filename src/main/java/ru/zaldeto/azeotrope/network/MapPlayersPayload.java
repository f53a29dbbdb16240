/*
 * Sends a list of player names with block X/Z and yaw for map display, up to 256 players per
 * packet.
 */
package ru.zaldeto.azeotrope.network;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import ru.zaldeto.azeotrope.Azeotrope;

/** Player positions for the map. */
public record MapPlayersPayload(List<Seen> players) implements CustomPacketPayload {

    public record Seen(String name, int x, int z, float yaw) {
        /**
         * Names over 32 chars fail to encode; X and Z go as var-ints and yaw as a raw 4-byte
         * float.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Seen> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.stringUtf8(32), Seen::name,
                ByteBufCodecs.VAR_INT, Seen::x,
                ByteBufCodecs.VAR_INT, Seen::z,
                ByteBufCodecs.FLOAT, Seen::yaw,
                Seen::new
        );
    }

    public static final CustomPacketPayload.Type<MapPlayersPayload> TYPE =
            new CustomPacketPayload.Type<>(Azeotrope.id("map_players"));

    /**
     * A list longer than 256 entries fails to encode or decode rather than being truncated.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MapPlayersPayload> STREAM_CODEC = StreamCodec.composite(
            Seen.STREAM_CODEC.apply(ByteBufCodecs.list(256)), MapPlayersPayload::players,
            MapPlayersPayload::new
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
