// Stand-in for NeoForge's ItemAttributeModifierEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.event;

public class ItemAttributeModifierEvent {
}
