// Stand-in for NeoForge's IQuadTransformer: only the members that azeotrope calls.
package net.neoforged.neoforge.client.model;

/**
 * Layout of a baked quad's packed vertex data (ints per vertex): position x, y, z, colour, texture u, v,
 * overlay/light, normal.
 */
public interface IQuadTransformer {
    int STRIDE = 8;
    int POSITION = 0;
    int UV0 = 4;
}
