// Stand-in for NeoForge's RegisterKeyMappingsEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod bus: adds key bindings to the game's list. */
public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    public void register(KeyMapping key) {
        ALL.add(key);
    }

    /** Glue: every registered mapping. */
    public static List<KeyMapping> registered() {
        return List.copyOf(ALL);
    }
}
