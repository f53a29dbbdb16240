// Stand-in for NeoForge's LivingChangeTargetEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.event.entity.living;

public class LivingChangeTargetEvent {
}
