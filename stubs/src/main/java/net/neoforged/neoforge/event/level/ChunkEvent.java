// Stand-in for NeoForge's ChunkEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.event.level;

public class ChunkEvent {
    public static class Load {
    }
}
