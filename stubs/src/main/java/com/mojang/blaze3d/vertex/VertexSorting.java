// Stand-in for Minecraft's VertexSorting: only the members that azeotrope calls.
package com.mojang.blaze3d.vertex;

public class VertexSorting {
}
