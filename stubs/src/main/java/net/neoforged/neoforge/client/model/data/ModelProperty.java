// Stand-in for NeoForge's ModelProperty: only the members that azeotrope calls.
package net.neoforged.neoforge.client.model.data;

/** A typed key into ModelData (compared by identity). */
public class ModelProperty<T> {
    public ModelProperty() {
    }
}
