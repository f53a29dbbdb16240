// Stand-in for Minecraft's PoseStack: only the members that azeotrope calls.
package com.mojang.blaze3d.vertex;

public class PoseStack {
    public static class Pose {
    }
}
