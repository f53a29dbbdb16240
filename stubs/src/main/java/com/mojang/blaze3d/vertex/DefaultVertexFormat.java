// Stand-in for Minecraft's DefaultVertexFormat: only the members that azeotrope calls.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat POSITION_COLOR = new VertexFormat("position_color");
    public static final VertexFormat PARTICLE = new VertexFormat("particle");
}
