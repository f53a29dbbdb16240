/*
 * Carries one entity's jet flame state, an entity id and whether the flame is on, under the
 * "jet_state" type id.
 */
package ru.zaldeto.azeotrope.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import ru.zaldeto.azeotrope.Azeotrope;

/** Jet flame on/off state of an entity. */
public record JetStatePayload(int entity, boolean on) implements CustomPacketPayload {
    public static final Type<JetStatePayload> TYPE = new Type<>(Azeotrope.id("jet_state"));
    /**
     * The entity id goes first as a var-int, then the flag as one byte; reading follows the same
     * order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, JetStatePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, JetStatePayload::entity,
            ByteBufCodecs.BOOL, JetStatePayload::on,
            JetStatePayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
