// Stand-in for Minecraft's VertexFormat: only the members that azeotrope calls.
package com.mojang.blaze3d.vertex;

/** A named vertex layout; the stand-in keeps only the name. */
public class VertexFormat {
    private final String name;

    VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public enum Mode {
        QUADS
    }
}
