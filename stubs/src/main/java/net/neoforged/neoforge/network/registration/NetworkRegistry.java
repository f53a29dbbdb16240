// Stand-in for NeoForge's NetworkRegistry: the table of payload routes that PacketDistributor sends through.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import io.netty.buffer.Unpooled;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    /**
     * The version is stored but never read here, while NeoForge compares it with the other side
     * when connecting.
     */
    private record Route<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                                                        IPayloadHandler<T> handler, String version,
                                                        boolean toServer, boolean toClient) {
    }

    private static final Map<ResourceLocation, Route<?>> ROUTES = new HashMap<>();

    private NetworkRegistry() {
    }

    static <T extends CustomPacketPayload> void add(CustomPacketPayload.Type<T> type,
                                                    StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                                                    IPayloadHandler<T> handler, String version,
                                                    boolean toServer, boolean toClient) {
        if (ROUTES.putIfAbsent(type.id(), new Route<>(codec, handler, version, toServer, toClient)) != null) {
            throw new IllegalStateException("Payload registered twice: " + type.id());
        }
    }

    // A new RegisterPayloadHandlersEvent starts from an empty table.
    public static void clear() {
        ROUTES.clear();
    }

    // Encodes the payload through its registered codec and decodes it from the bytes; when player is not null,
    // hands the copy to the handler with that player as the context's player. serverBound picks the direction
    // it must be registered for. Returns the decoded copy.
    public static CustomPacketPayload deliver(CustomPacketPayload payload, @Nullable Player player, boolean serverBound) {
        Route<?> route = ROUTES.get(payload.type().id());
        if (route == null) {
            throw new IllegalStateException("No payload registered for " + payload.type().id());
        }
        if (serverBound ? !route.toServer() : !route.toClient()) {
            throw new IllegalStateException(payload.type().id() + " is not registered to go "
                    + (serverBound ? "to the server" : "to the client"));
        }
        return deliver(route, payload, player);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> T deliver(Route<T> route, CustomPacketPayload payload,
                                                             Player player) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.BUILTIN);
        try {
            route.codec().encode(buf, (T) payload);
            T copy = route.codec().decode(buf);
            if (buf.readableBytes() > 0) {
                throw new IllegalStateException(payload.type().id() + ": " + buf.readableBytes()
                        + " bytes left unread after decoding");
            }
            if (player != null) {
                route.handler().handle(copy, new Context(player));
            }
            return copy;
        } finally {
            buf.release();
        }
    }

    // The sender of server-bound payloads: the player the stand-in's client stands for. Set by the launcher
    // when the player joins.
    private static ServerPlayer localPlayer;

    public static void setLocalPlayer(ServerPlayer player) {
        localPlayer = player;
    }

    public static ServerPlayer localPlayer() {
        if (localPlayer == null) {
            throw new IllegalStateException("No local player: sendToServer before a player joined");
        }
        return localPlayer;
    }

    private record Context(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }
    }
}
