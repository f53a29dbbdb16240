// Stand-in for NeoForge's RegisterClientTooltipComponentFactoriesEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.client.event;

public class RegisterClientTooltipComponentFactoriesEvent {
}
