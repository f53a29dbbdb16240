// Stand-in for NeoForge's PlayerEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.event.entity.player;

public class PlayerEvent {
    public static class BreakSpeed {
    }
    public static class PlayerLoggedInEvent {
    }
    public static class PlayerLoggedOutEvent {
    }
    public static class PlayerRespawnEvent {
    }
}
