// Stand-in for NeoForge's BakedModelWrapper: only the members that azeotrope calls.
package net.neoforged.neoforge.client.model;

public class BakedModelWrapper<T> {
}
