// Stand-in for NeoForge's RenderGuiEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.client.event;

public class RenderGuiEvent {
    public static class Post {
    }
    public static class Pre {
    }
}
