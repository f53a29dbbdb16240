// Stand-in for NeoForge's ClientTickEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Posted on the game bus before and after each client tick (Minecraft.tick glue posts them). */
public abstract class ClientTickEvent extends Event {
    public static class Pre extends ClientTickEvent {
    }

    public static class Post extends ClientTickEvent {
    }
}
