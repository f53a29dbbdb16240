// Stand-in for NeoForge's RenderFrameEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.client.event;

public class RenderFrameEvent {
    public static class Post {
    }
    public static class Pre {
    }
}
