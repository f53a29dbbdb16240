// Stand-in for Minecraft's Window: only the members that azeotrope calls.
package com.mojang.blaze3d.platform;

public class Window {
}
