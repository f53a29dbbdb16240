// Stand-in for NeoForge's RenderGuiLayerEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.client.event;

public class RenderGuiLayerEvent {
    public static class Post {
    }
    public static class Pre {
    }
}
