// Stand-in for Minecraft's RenderTarget: only the members that azeotrope calls.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
}
