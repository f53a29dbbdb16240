// Stand-in for NeoForge's RegisterPayloadHandlersEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.network.event;

public class RegisterPayloadHandlersEvent {
}
