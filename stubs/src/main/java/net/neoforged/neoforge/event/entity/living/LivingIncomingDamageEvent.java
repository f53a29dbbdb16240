// Stand-in for NeoForge's LivingIncomingDamageEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.event.entity.living;

public class LivingIncomingDamageEvent {
}
