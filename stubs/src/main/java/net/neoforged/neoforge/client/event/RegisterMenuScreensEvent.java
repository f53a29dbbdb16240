// Stand-in for NeoForge's RegisterMenuScreensEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.client.event;

public class RegisterMenuScreensEvent {
}
