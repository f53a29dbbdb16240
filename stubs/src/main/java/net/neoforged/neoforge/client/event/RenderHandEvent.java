// Stand-in for NeoForge's RenderHandEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.client.event;

public class RenderHandEvent {
}
