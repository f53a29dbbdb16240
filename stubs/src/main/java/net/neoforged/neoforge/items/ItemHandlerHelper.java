// Stand-in for NeoForge's ItemHandlerHelper: only the members that azeotrope calls.
package net.neoforged.neoforge.items;

public class ItemHandlerHelper {
}
