// Stand-in for Minecraft's InputConstants: only the members that azeotrope calls.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static class Type<T> {
    }
}
