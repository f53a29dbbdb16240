/*
 * Network payload carrying one boolean, mainHand, which its stream codec writes as a single byte;
 * type() returns the shared TYPE key built by Azeotrope.id from "album_edit", so the networking
 * layer can pair this codec with its handler.
 */
package ru.zaldeto.azeotrope.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import ru.zaldeto.azeotrope.Azeotrope;

public record AlbumEditPayload(boolean mainHand) implements CustomPacketPayload {
    public static final Type<AlbumEditPayload> TYPE = new Type<>(Azeotrope.id("album_edit"));
    public static final StreamCodec<RegistryFriendlyByteBuf, AlbumEditPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, AlbumEditPayload::mainHand,
            AlbumEditPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
