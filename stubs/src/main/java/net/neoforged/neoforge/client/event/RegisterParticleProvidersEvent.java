// Stand-in for NeoForge's RegisterParticleProvidersEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.client.event;

public class RegisterParticleProvidersEvent {
}
