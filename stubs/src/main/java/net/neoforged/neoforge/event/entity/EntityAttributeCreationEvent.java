// Stand-in for NeoForge's EntityAttributeCreationEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.event.entity;

public class EntityAttributeCreationEvent {
}
