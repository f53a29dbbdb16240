// Stand-in for Minecraft's Lighting: only the members that azeotrope calls.
package com.mojang.blaze3d.platform;

/** Sets the light directions for item and entity drawing; nothing to set without a GPU. */
public class Lighting {
    private Lighting() {
    }

    public static void setupFor3DItems() {
    }

    public static void setupForEntityInInventory() {
    }
}
