// Stand-in for NeoForge's LivingDeathEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.event.entity.living;

public class LivingDeathEvent {
}
