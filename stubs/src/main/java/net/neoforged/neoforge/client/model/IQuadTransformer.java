// Stand-in for NeoForge's IQuadTransformer: only the members that azeotrope calls.
package net.neoforged.neoforge.client.model;

public class IQuadTransformer {
}
