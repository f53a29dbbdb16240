// Stand-in for NeoForge's ModelProperty: only the members that azeotrope calls.
package net.neoforged.neoforge.client.model.data;

public class ModelProperty<T> {
}
