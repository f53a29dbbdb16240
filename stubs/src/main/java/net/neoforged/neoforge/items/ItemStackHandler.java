// Stand-in for NeoForge's ItemStackHandler: only the members that azeotrope calls.
package net.neoforged.neoforge.items;

public class ItemStackHandler {
}
