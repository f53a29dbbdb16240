// Stand-in for NeoForge's RegisterClientReloadListenersEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod bus: collects the client resource reload listeners; the launcher then runs each one. */
public class RegisterClientReloadListenersEvent extends Event implements IModBusEvent {
    private final List<PreparableReloadListener> listeners = new ArrayList<>();

    public void registerReloadListener(PreparableReloadListener listener) {
        listeners.add(listener);
    }

    /** Glue: what was registered, in order. */
    public List<PreparableReloadListener> getListeners() {
        return List.copyOf(listeners);
    }
}
