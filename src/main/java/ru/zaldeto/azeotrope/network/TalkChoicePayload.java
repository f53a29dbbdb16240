/*
 * Carries an option number and a tablet flag as a custom packet. The codec writes option as a
 * VAR_INT, then tablet as one boolean byte, and reads them back in that order.
 */
package ru.zaldeto.azeotrope.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import ru.zaldeto.azeotrope.Azeotrope;

public record TalkChoicePayload(int option, boolean tablet) implements CustomPacketPayload {
    public static final Type<TalkChoicePayload> TYPE = new Type<>(Azeotrope.id("talk_choice"));
    /**
     * For example, option 3 with tablet true encodes as two bytes: 0x03, then 0x01.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TalkChoicePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, TalkChoicePayload::option,
            ByteBufCodecs.BOOL, TalkChoicePayload::tablet,
            TalkChoicePayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
