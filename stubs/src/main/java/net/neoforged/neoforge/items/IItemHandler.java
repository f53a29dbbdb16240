// Stand-in for NeoForge's IItemHandler: only the members that azeotrope calls.
package net.neoforged.neoforge.items;

public class IItemHandler {
}
