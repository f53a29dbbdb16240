/*
 * Network payload for an album operation, carrying three integers (op, index, page) and two floats
 * (x, y); the codec and the TYPE key "album_op" are what the networking layer uses to send and
 * receive it.
 */
package ru.zaldeto.azeotrope.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import ru.zaldeto.azeotrope.Azeotrope;

public record AlbumOpPayload(int op, int index, int page, float x, float y) implements CustomPacketPayload {
    public static final Type<AlbumOpPayload> TYPE = new Type<>(Azeotrope.id("album_op"));
    /**
     * Fields are written and read in declaration order: ints as VarInts (0 to 127 take one byte,
     * any negative value takes five) and floats as four bytes each, so changing the order on one
     * side breaks decoding on the other.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AlbumOpPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, AlbumOpPayload::op,
            ByteBufCodecs.VAR_INT, AlbumOpPayload::index,
            ByteBufCodecs.VAR_INT, AlbumOpPayload::page,
            ByteBufCodecs.FLOAT, AlbumOpPayload::x,
            ByteBufCodecs.FLOAT, AlbumOpPayload::y,
            AlbumOpPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
