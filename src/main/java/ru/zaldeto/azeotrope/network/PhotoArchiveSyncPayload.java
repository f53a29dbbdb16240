/*
 * Sends the photo archive as a list of PhotoRec entries under the "photo_archive_sync" type id.
 */
package ru.zaldeto.azeotrope.network;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.photo.PhotoRec;

/** Список фотографий архива. */
public record PhotoArchiveSyncPayload(List<PhotoRec> photos) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<PhotoArchiveSyncPayload> TYPE = new CustomPacketPayload.Type<>(Azeotrope.id("photo_archive_sync"));
    /**
     * Reuses PhotoRec's list codec as is; map only wraps the decoded list in the record and
     * unwraps it for encoding, adding no bytes.
     */
    public static final StreamCodec<ByteBuf, PhotoArchiveSyncPayload> STREAM_CODEC = PhotoRec.LIST_STREAM_CODEC
            .map(PhotoArchiveSyncPayload::new, PhotoArchiveSyncPayload::photos);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
