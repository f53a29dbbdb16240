// Stand-in for Minecraft's VertexFormat: only the members that azeotrope calls.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public static class Mode {
    }
}
