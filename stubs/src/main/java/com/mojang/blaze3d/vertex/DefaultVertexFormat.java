// Stand-in for Minecraft's DefaultVertexFormat: only the members that azeotrope calls.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
}
