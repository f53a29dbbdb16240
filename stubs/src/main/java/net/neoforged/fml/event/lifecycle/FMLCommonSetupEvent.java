// Stand-in for FML's FMLCommonSetupEvent: the common-setup event the launcher posts on the mod bus.
package net.neoforged.fml.event.lifecycle;


import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class FMLCommonSetupEvent extends Event implements IModBusEvent {
}
