/*
 * Network payload that saves an album, carrying a title and a list of per-entry placements. The
 * nested Layout record has its own codec, and the outer codec reuses it for every list element,
 * writing the title first and the list after it.
 */
package ru.zaldeto.azeotrope.network;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import ru.zaldeto.azeotrope.Azeotrope;

public record AlbumSavePayload(String title, List<Layout> layout) implements CustomPacketPayload {
    /**
     * One placement entry: a page number plus position, rotation and scale as floats, written in
     * that order (page as a VarInt, the rest as four-byte floats).
     */
    public record Layout(int page, float x, float y, float rot, float scale) {
        public static final StreamCodec<RegistryFriendlyByteBuf, Layout> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, Layout::page,
                ByteBufCodecs.FLOAT, Layout::x,
                ByteBufCodecs.FLOAT, Layout::y,
                ByteBufCodecs.FLOAT, Layout::rot,
                ByteBufCodecs.FLOAT, Layout::scale,
                Layout::new
        );
    }

    public static final Type<AlbumSavePayload> TYPE = new Type<>(Azeotrope.id("album_save"));
    /**
     * The title is capped at 64 characters and the list at 64 entries; a longer title or list
     * makes encoding or decoding throw an exception rather than being cut short.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AlbumSavePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.stringUtf8(64), AlbumSavePayload::title,
            Layout.STREAM_CODEC.apply(ByteBufCodecs.list(64)), AlbumSavePayload::layout,
            AlbumSavePayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
