// Stand-in for NeoForge's PacketDistributor: only the members that azeotrope calls.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

// Every payload goes through the StreamCodec registered for its type (encoded, then decoded) before its
// handler sees it. Server-bound payloads come from the local player (NetworkRegistry.setLocalPlayer).
// Client-bound ones reach their handler only when started as the client: a dedicated server has no client
// code to run them, but their bytes are still written and read.
public class PacketDistributor {
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer sender = NetworkRegistry.localPlayer();
        NetworkRegistry.deliver(payload, sender, true);
        for (CustomPacketPayload more : payloads) {
            NetworkRegistry.deliver(more, sender, true);
        }
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload,
                                    CustomPacketPayload... payloads) {
        toClient(player, payload);
        for (CustomPacketPayload more : payloads) {
            toClient(player, more);
        }
    }

    // To every other player in the entity's level (the entity itself, if a player, is not sent to).
    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload,
                                                   CustomPacketPayload... payloads) {
        // Every other player in the level gets it, where NeoForge sends only to players whose
        // clients track the entity.
        for (Player other : entity.level().players()) {
            if (other != entity && other instanceof ServerPlayer sp) {
                sendToPlayer(sp, payload, payloads);
            }
        }
    }

    private static void toClient(ServerPlayer player, CustomPacketPayload payload) {
        NetworkRegistry.deliver(payload, FMLEnvironment.dist.isClient() ? player : null, false);
    }
}
