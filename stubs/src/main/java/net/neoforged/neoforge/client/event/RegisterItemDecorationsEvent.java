// Stand-in for NeoForge's RegisterItemDecorationsEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.client.event;

public class RegisterItemDecorationsEvent {
}
