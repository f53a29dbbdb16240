// Stand-in for NeoForge's DeferredBlock: only the members that azeotrope calls.
package net.neoforged.neoforge.registries;

public class DeferredBlock<T> {
}
