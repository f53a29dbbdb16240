/*
 * Carries three strings, frame, format and tone, as a custom packet. The codec writes them as
 * UTF-8 in that order and reads them back in the same order into the record constructor.
 */
package ru.zaldeto.azeotrope.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import ru.zaldeto.azeotrope.Azeotrope;

public record PhotoPayload(String frame, String format, String tone) implements CustomPacketPayload {
    public static final Type<PhotoPayload> TYPE = new Type<>(Azeotrope.id("photo"));
    /**
     * The field order here is the wire order, so reordering these lines or the record components
     * breaks decoding against the other side.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PhotoPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, PhotoPayload::frame,
            ByteBufCodecs.STRING_UTF8, PhotoPayload::format,
            ByteBufCodecs.STRING_UTF8, PhotoPayload::tone,
            PhotoPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
