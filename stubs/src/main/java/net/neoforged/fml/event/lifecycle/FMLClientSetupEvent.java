// Stand-in for NeoForge's FMLClientSetupEvent: only the members that azeotrope calls.
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent {
}
