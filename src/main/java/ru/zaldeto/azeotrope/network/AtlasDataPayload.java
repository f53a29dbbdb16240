/*
 * Network payload carrying one piece of atlas data, tagged with its position (index) among total
 * pieces, a dimension string, an author name and the raw bytes. The codec caps each string and the
 * byte array, so larger data has to be spread over several payloads.
 */
package ru.zaldeto.azeotrope.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import ru.zaldeto.azeotrope.Azeotrope;

public record AtlasDataPayload(int index, int total, String dim, String author, byte[] data)
        implements CustomPacketPayload {
    public static final Type<AtlasDataPayload> TYPE = new Type<>(Azeotrope.id("atlas_data"));
    /**
     * 262144 bytes is 256 KiB, the largest data array the codec accepts per payload; a longer
     * array fails to encode or decode.
     */
    public static final int PIECE = 262144;

    /**
     * The dimension string is capped at 128 characters and the author at 32; longer values make
     * the codec throw.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AtlasDataPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, AtlasDataPayload::index,
            ByteBufCodecs.VAR_INT, AtlasDataPayload::total,
            ByteBufCodecs.stringUtf8(128), AtlasDataPayload::dim,
            ByteBufCodecs.stringUtf8(32), AtlasDataPayload::author,
            ByteBufCodecs.byteArray(PIECE), AtlasDataPayload::data,
            AtlasDataPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
