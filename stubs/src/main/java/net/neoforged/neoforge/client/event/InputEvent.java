// Stand-in for NeoForge's InputEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.client.event;

public class InputEvent {
    public static class InteractionKeyMappingTriggered {
    }
    public static class MouseScrollingEvent {
    }
}
