// Stand-in for NeoForge's RegisterColorHandlersEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.client.event;

public class RegisterColorHandlersEvent {
    public static class Block {
    }
    public static class Item {
    }
}
