// Stand-in for NeoForge's RenderTooltipEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.client.event;

public class RenderTooltipEvent {
    public static class GatherComponents {
    }
}
