// Stand-in for Minecraft's VertexConsumer: only the members that azeotrope calls.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
}
