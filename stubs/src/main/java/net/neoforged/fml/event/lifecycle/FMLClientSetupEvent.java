// Stand-in for FML's FMLClientSetupEvent: only the members that azeotrope calls.
package net.neoforged.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

// Posted on the mod bus when started as the client.
public class FMLClientSetupEvent extends Event implements IModBusEvent {
    // The stand-in has one thread: the work runs at once.
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        work.run();
        return CompletableFuture.completedFuture(null);
    }
}
