// Stand-in for NeoForge's RegisterKeyMappingsEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.client.event;

public class RegisterKeyMappingsEvent {
}
