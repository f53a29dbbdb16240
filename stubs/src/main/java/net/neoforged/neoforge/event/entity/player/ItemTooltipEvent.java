// Stand-in for NeoForge's ItemTooltipEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.event.entity.player;

public class ItemTooltipEvent {
}
