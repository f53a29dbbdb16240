/*
 * Network payload carrying three lists of element symbols (seen, pure and goal) and a boolean wall
 * flag. One private list codec is reused for all three lists, which are written in that order,
 * followed by the flag.
 */
package ru.zaldeto.azeotrope.network;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import ru.zaldeto.azeotrope.Azeotrope;

/** Списки символов элементов: виденные, чистые и цели, плюс флаг {@code wall}. */
public record ElementsPayload(List<String> seen, List<String> pure, List<String> goal, boolean wall) implements CustomPacketPayload {
    public static final Type<ElementsPayload> TYPE = new Type<>(Azeotrope.id("elements"));
    /**
     * Built on the plain ByteBuf type, so it can be combined with the payload's
     * RegistryFriendlyByteBuf codec. It sets no limit on the list count, and each symbol may be up
     * to 32767 characters.
     */
    private static final StreamCodec<io.netty.buffer.ByteBuf, List<String>> SYMBOLS =
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list());
    public static final StreamCodec<RegistryFriendlyByteBuf, ElementsPayload> STREAM_CODEC = StreamCodec.composite(
            SYMBOLS, ElementsPayload::seen,
            SYMBOLS, ElementsPayload::pure,
            SYMBOLS, ElementsPayload::goal,
            ByteBufCodecs.BOOL, ElementsPayload::wall,
            ElementsPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
