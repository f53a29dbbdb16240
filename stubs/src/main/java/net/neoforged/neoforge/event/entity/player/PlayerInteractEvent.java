// Stand-in for NeoForge's PlayerInteractEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.event.entity.player;

public class PlayerInteractEvent {
    public static class EntityInteract {
    }
    public static class RightClickBlock {
    }
    public static class RightClickItem {
    }
}
