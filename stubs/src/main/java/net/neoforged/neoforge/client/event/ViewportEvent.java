// Stand-in for NeoForge's ViewportEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.client.event;

public class ViewportEvent {
    public static class ComputeFogColor {
    }
    public static class ComputeFov {
    }
    public static class RenderFog {
    }
}
