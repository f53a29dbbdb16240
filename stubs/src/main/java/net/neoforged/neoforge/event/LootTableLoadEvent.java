// Stand-in for NeoForge's LootTableLoadEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.event;

public class LootTableLoadEvent {
}
