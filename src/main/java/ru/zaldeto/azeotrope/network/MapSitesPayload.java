/*
 * Sends the site icons of one dimension, named by the dim string, as icon strings placed at block
 * X/Z positions.
 */
package ru.zaldeto.azeotrope.network;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import ru.zaldeto.azeotrope.Azeotrope;

/** Map site icons within one dimension. */
public record MapSitesPayload(String dim, List<Site> sites) implements CustomPacketPayload {

    public record Site(int x, int z, String icon) {
        /**
         * Icon strings are capped at 96 chars, and coordinates are sent as var-ints.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Site> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, Site::x,
                ByteBufCodecs.VAR_INT, Site::z,
                ByteBufCodecs.stringUtf8(96), Site::icon,
                Site::new
        );
    }

    public static final CustomPacketPayload.Type<MapSitesPayload> TYPE =
            new CustomPacketPayload.Type<>(Azeotrope.id("map_sites"));

    /**
     * The dimension name comes first, up to 128 chars, then at most 64 sites; a longer list makes
     * encoding or decoding fail instead of being cut off.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MapSitesPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.stringUtf8(128), MapSitesPayload::dim,
            Site.STREAM_CODEC.apply(ByteBufCodecs.list(64)), MapSitesPayload::sites,
            MapSitesPayload::new
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
