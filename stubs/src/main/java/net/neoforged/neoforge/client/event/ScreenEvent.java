// Stand-in for NeoForge's ScreenEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.client.event;

public class ScreenEvent {
    public static class MouseButtonPressed {
    }
    public static class MouseButtonReleased {
    }
    public static class Render {
    }
}
