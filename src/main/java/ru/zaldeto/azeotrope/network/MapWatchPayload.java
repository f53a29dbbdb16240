/*
 * Carries one boolean telling whether map watching is open or closed, encoded as a single byte
 * under the "map_watch" type id.
 */
package ru.zaldeto.azeotrope.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import ru.zaldeto.azeotrope.Azeotrope;

/** Map watching: a single open/closed toggle. */
public record MapWatchPayload(boolean open) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<MapWatchPayload> TYPE =
            new CustomPacketPayload.Type<>(Azeotrope.id("map_watch"));

    /**
     * The flag is the only field, so the whole packet body is that one byte.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MapWatchPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, MapWatchPayload::open,
            MapWatchPayload::new
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
