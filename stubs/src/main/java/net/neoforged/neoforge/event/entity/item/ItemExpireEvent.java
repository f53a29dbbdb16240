// Stand-in for NeoForge's ItemExpireEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.event.entity.item;

public class ItemExpireEvent {
}
