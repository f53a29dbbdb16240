// Stand-in for NeoForge's RenderLivingEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.client.event;

public class RenderLivingEvent {
    public static class Pre {
    }
}
