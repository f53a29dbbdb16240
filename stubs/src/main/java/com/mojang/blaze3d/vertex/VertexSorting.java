// Stand-in for Minecraft's VertexSorting: only the members that azeotrope calls.
package com.mojang.blaze3d.vertex;

/** How quads are ordered before drawing; the stand-in only tells the kinds apart. */
public interface VertexSorting {
    VertexSorting ORTHOGRAPHIC_Z = new VertexSorting() {
        @Override
        public String toString() {
            return "orthographic_z";
        }
    };
}
