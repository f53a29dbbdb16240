// Stand-in for NeoForge's ItemAbility: only the members that azeotrope calls.
package net.neoforged.neoforge.common;

public class ItemAbility {
}
