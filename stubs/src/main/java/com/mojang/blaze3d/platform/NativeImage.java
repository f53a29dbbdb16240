// Stand-in for Minecraft's NativeImage: only the members that azeotrope calls.
package com.mojang.blaze3d.platform;

public class NativeImage {
}
