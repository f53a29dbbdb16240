/*
 * Network payload carrying a list of handled strings and one open string.
 */
package ru.zaldeto.azeotrope.network;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import ru.zaldeto.azeotrope.Azeotrope;

public record BookPayload(List<String> handled, String open) implements CustomPacketPayload {
    public static final Type<BookPayload> TYPE = new Type<>(Azeotrope.id("book"));
    /**
     * Neither the list count nor the string lengths get a custom cap here: list() has no count
     * limit and STRING_UTF8 uses the default limit of 32767 characters.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, BookPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), BookPayload::handled,
            ByteBufCodecs.STRING_UTF8, BookPayload::open,
            BookPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
