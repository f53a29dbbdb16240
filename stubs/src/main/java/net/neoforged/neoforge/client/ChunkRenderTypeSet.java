// Stand-in for NeoForge's ChunkRenderTypeSet: only the members that azeotrope calls.
package net.neoforged.neoforge.client;

public class ChunkRenderTypeSet {
}
