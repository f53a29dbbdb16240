// Stand-in for NeoForge's EntityJoinLevelEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.event.entity;

public class EntityJoinLevelEvent {
}
