// Stand-in for NeoForge's ClientTickEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.client.event;

public class ClientTickEvent {
    public static class Post {
    }
}
