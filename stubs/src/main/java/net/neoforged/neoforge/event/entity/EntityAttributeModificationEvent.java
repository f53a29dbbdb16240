// Stand-in for NeoForge's EntityAttributeModificationEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.event.entity;

public class EntityAttributeModificationEvent {
}
