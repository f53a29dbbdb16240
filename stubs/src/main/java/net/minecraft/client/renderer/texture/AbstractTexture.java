// Stand-in for Minecraft's AbstractTexture: only the members that azeotrope calls.
package net.minecraft.client.renderer.texture;

/** A texture the texture manager can hold (no GPU object behind it). */
public abstract class AbstractTexture implements AutoCloseable {
    /**
     * Frees no GPU texture, unlike Minecraft's.
     */
    @Override
    public void close() {
    }
}
