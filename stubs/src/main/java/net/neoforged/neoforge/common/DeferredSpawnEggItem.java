// Stand-in for NeoForge's DeferredSpawnEggItem: only the members that azeotrope calls.
package net.neoforged.neoforge.common;

public class DeferredSpawnEggItem {
}
