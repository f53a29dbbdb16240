// Stand-in for NeoForge's RegisterPayloadHandlersEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

// Posted once on the mod bus; each registrar writes its payload routes into NetworkRegistry.
public class RegisterPayloadHandlersEvent extends Event implements IModBusEvent {
    public RegisterPayloadHandlersEvent() {
        // Empties every route, which NeoForge's event does not.
        NetworkRegistry.clear();
    }

    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar(version);
    }
}
