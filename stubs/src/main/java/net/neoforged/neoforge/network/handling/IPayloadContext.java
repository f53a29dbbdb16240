// Stand-in for NeoForge's IPayloadContext: only the members that azeotrope calls.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    // The sender for a server-bound payload; the receiving player for a client-bound one.
    Player player();

    // The stand-in has one thread: the work runs at once.
    CompletableFuture<Void> enqueueWork(Runnable work);
}
