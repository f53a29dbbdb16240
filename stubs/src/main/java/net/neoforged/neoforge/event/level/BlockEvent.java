// Stand-in for NeoForge's BlockEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.event.level;

public class BlockEvent {
    public static class BreakEvent {
    }
}
