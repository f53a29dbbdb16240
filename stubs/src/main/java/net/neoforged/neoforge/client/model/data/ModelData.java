// Stand-in for NeoForge's ModelData: only the members that azeotrope calls.
package net.neoforged.neoforge.client.model.data;

public class ModelData {
}
