/*
 * Network payload that sends a byte stream in parts: the mainHand flag, this part's number, the
 * total number of parts and up to CHUNK bytes of data, written in that order.
 */
package ru.zaldeto.azeotrope.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import ru.zaldeto.azeotrope.Azeotrope;

/** Данные, передаваемые по частям размером до {@link #CHUNK} байт. */
public record ExposePayload(boolean mainHand, int part, int parts, byte[] chunk) implements CustomPacketPayload {
    public static final Type<ExposePayload> TYPE = new Type<>(Azeotrope.id("expose"));
    /**
     * Data is split into pieces of 24000 bytes, so 50000 bytes would need three parts.
     */
    public static final int CHUNK = 24000;

    /**
     * The decoder accepts up to CHUNK + 64 = 24064 bytes, which leaves 64 bytes of room above the
     * nominal piece size before the codec throws.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ExposePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, ExposePayload::mainHand,
            ByteBufCodecs.VAR_INT, ExposePayload::part,
            ByteBufCodecs.VAR_INT, ExposePayload::parts,
            ByteBufCodecs.byteArray(CHUNK + 64), ExposePayload::chunk,
            ExposePayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
