// Stand-in for Minecraft's Lighting: only the members that azeotrope calls.
package com.mojang.blaze3d.platform;

public class Lighting {
}
