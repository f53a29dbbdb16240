// Stand-in for NeoForge's NeoForge: only the members that azeotrope calls.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

public class NeoForge {
    // The game bus (real BusBuilder); mod-bus events belong on the mod bus and are refused here.
    public static final IEventBus EVENT_BUS = BusBuilder.builder()
            .classChecker(type -> {
                if (IModBusEvent.class.isAssignableFrom(type)) {
                    throw new IllegalArgumentException(type + " is a mod-bus event, not a game-bus one");
                }
            })
            .build();
}
