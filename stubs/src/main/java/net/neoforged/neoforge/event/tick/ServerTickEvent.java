// Stand-in for NeoForge's ServerTickEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.event.tick;

public class ServerTickEvent {
    public static class Post {
    }
}
