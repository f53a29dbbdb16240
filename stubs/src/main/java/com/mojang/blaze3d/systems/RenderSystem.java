// Stand-in for Minecraft's RenderSystem: only the members that azeotrope calls.
package com.mojang.blaze3d.systems;

public class RenderSystem {
}
