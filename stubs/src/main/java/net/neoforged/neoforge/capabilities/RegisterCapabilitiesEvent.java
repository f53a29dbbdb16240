// Stand-in for NeoForge's RegisterCapabilitiesEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.capabilities;

public class RegisterCapabilitiesEvent {
}
