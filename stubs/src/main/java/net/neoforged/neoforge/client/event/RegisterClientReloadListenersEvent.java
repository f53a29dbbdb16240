// Stand-in for NeoForge's RegisterClientReloadListenersEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.client.event;

public class RegisterClientReloadListenersEvent {
}
