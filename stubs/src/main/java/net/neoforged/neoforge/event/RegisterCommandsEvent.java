// Stand-in for NeoForge's RegisterCommandsEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.event;

public class RegisterCommandsEvent {
}
