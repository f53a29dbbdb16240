/*
 * Network payload naming a container id and a slot index, both written as VarInts under the key
 * "charge_pump"; a slot of -1 would cost five bytes on the wire.
 */
package ru.zaldeto.azeotrope.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import ru.zaldeto.azeotrope.Azeotrope;

public record ChargePumpPayload(int containerId, int slot) implements CustomPacketPayload {
    public static final Type<ChargePumpPayload> TYPE = new Type<>(Azeotrope.id("charge_pump"));
    public static final StreamCodec<RegistryFriendlyByteBuf, ChargePumpPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, ChargePumpPayload::containerId,
            ByteBufCodecs.VAR_INT, ChargePumpPayload::slot,
            ChargePumpPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
