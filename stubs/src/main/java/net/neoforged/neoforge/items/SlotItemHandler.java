// Stand-in for NeoForge's SlotItemHandler: only the members that azeotrope calls.
package net.neoforged.neoforge.items;

public class SlotItemHandler {
}
