/*
 * Carries one action from the photo picker: an op code plus a list of picked entry ids.
 */
package ru.zaldeto.azeotrope.network;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import ru.zaldeto.azeotrope.Azeotrope;

/** Действие в окне выбора фото: id выбранных записей, либо op = -1 — открыть окно, -2 — вернуться к диалогу. */
public record PhotoArchiveOpPayload(int op, List<Integer> picked) implements CustomPacketPayload {

    /**
     * Negative op codes select window actions: OPEN opens the picker, and BACK_TO_DIALOGUE returns
     * to the dialogue.
     */
    public static final int OPEN = -1;
    public static final int BACK_TO_DIALOGUE = -2;

    public static final CustomPacketPayload.Type<PhotoArchiveOpPayload> TYPE = new CustomPacketPayload.Type<>(Azeotrope.id("photo_archive_op"));
    /**
     * Works on a plain ByteBuf and needs no registries; it holds up to 512 ids, each a var-int,
     * and a longer list fails to encode or decode.
     */
    public static final StreamCodec<ByteBuf, PhotoArchiveOpPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, PhotoArchiveOpPayload::op,
            ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list(512)), PhotoArchiveOpPayload::picked,
            PhotoArchiveOpPayload::new
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
