// Stand-in for NeoForge's ItemFishedEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.event.entity.player;

public class ItemFishedEvent {
}
