/*
 * Carries a string id and a byte blob as a custom packet. The codec writes the id, then the blob
 * with a length prefix, and rebuilds the record from them in that order.
 */
package ru.zaldeto.azeotrope.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import ru.zaldeto.azeotrope.Azeotrope;

public record PhotoReplyPayload(String id, byte[] blob) implements CustomPacketPayload {
    /** Maximum size of the blob in bytes. */
    public static final int LIMIT = 1 << 20;

    public static final Type<PhotoReplyPayload> TYPE = new Type<>(Azeotrope.id("photo_reply"));
    /**
     * byteArray(LIMIT) caps the blob at 1 << 20 = 1,048,576 bytes, so a longer length prefix fails
     * to decode.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PhotoReplyPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, PhotoReplyPayload::id,
            ByteBufCodecs.byteArray(LIMIT), PhotoReplyPayload::blob,
            PhotoReplyPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
