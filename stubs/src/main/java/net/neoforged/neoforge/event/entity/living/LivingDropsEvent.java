// Stand-in for NeoForge's LivingDropsEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.event.entity.living;

public class LivingDropsEvent {
}
