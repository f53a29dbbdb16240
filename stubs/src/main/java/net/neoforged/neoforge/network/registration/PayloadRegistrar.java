// Stand-in for NeoForge's PayloadRegistrar: only the members that azeotrope calls.
package net.neoforged.neoforge.network.registration;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

// Records each payload type with its codec, handler and direction in NetworkRegistry.
public class PayloadRegistrar {
    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public PayloadRegistrar versioned(String newVersion) {
        return new PayloadRegistrar(newVersion);
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(
            CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler) {
        // The version is only stored with the route; unlike NeoForge, which compares channel
        // versions when players connect, nothing here checks it.
        NetworkRegistry.add(type, codec, handler, version, false, true);
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(
            CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler) {
        NetworkRegistry.add(type, codec, handler, version, true, false);
        return this;
    }
}
