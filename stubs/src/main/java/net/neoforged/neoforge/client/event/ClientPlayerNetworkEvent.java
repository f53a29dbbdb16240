// Stand-in for NeoForge's ClientPlayerNetworkEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.client.event;

public class ClientPlayerNetworkEvent {
    public static class Clone {
    }
    public static class LoggingOut {
    }
}
