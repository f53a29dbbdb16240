// Stand-in for NeoForge's ItemEntityPickupEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.event.entity.player;

public class ItemEntityPickupEvent {
    public static class Post {
    }
}
