// Stand-in for NeoForge's BlockDropsEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.event.level;

public class BlockDropsEvent {
}
