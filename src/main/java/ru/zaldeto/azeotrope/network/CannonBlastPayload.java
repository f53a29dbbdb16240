/*
 * Signal payload with no fields under the key "cannon_blast"; only the fact that it arrived
 * carries meaning.
 */
package ru.zaldeto.azeotrope.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import ru.zaldeto.azeotrope.Azeotrope;

public record CannonBlastPayload() implements CustomPacketPayload {
    public static final Type<CannonBlastPayload> TYPE = new Type<>(Azeotrope.id("cannon_blast"));
    /**
     * The unit codec holds one instance created when the class loads; encoding writes nothing and
     * each decode returns that same instance.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CannonBlastPayload> STREAM_CODEC =
            StreamCodec.unit(new CannonBlastPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
