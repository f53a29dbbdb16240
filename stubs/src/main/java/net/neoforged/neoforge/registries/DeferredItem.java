// Stand-in for NeoForge's DeferredItem: only the members that azeotrope calls.
package net.neoforged.neoforge.registries;

public class DeferredItem<T> {
}
