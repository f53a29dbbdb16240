// Stand-in for NeoForge's CalculatePlayerTurnEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.client.event;

public class CalculatePlayerTurnEvent {
}
