/*
 * Reports, by serial number, which Ostwald message was read, as a single var-int under the
 * "ostwald_read" type id.
 */
package ru.zaldeto.azeotrope.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import ru.zaldeto.azeotrope.Azeotrope;

/** Ostwald screen: serial of the message that was read. */
public record OstwaldReadPayload(int serial) implements CustomPacketPayload {
    public static final Type<OstwaldReadPayload> TYPE = new Type<>(Azeotrope.id("ostwald_read"));
    /**
     * Serials are written as var-ints, so small non-negative values take one or two bytes while
     * negative ones take five.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OstwaldReadPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, OstwaldReadPayload::serial,
            OstwaldReadPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
