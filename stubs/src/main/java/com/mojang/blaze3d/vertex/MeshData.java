// Stand-in for Minecraft's MeshData: only the members that azeotrope calls.
package com.mojang.blaze3d.vertex;

/** A finished batch of vertices; the stand-in keeps its layout and vertex count. */
public record MeshData(VertexFormat format, VertexFormat.Mode mode, int vertexCount) {
}
