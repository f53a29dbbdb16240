// Stand-in for Minecraft's RenderType: only the members that azeotrope calls.
package net.minecraft.client.renderer;

public class RenderType {
    public static class CompositeState {
    }
}
