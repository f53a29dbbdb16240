// Stand-in for NeoForge's TagsUpdatedEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.event;

public class TagsUpdatedEvent {
}
