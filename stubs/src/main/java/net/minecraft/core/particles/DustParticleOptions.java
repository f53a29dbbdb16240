// Stand-in for Minecraft's DustParticleOptions: only the members that azeotrope calls.
package net.minecraft.core.particles;

import org.joml.Vector3f;

/** Coloured dust of a given scale. */
public class DustParticleOptions implements ParticleOptions {
    private final Vector3f color;
    private final float scale;

    public DustParticleOptions(Vector3f color, float scale) {
        this.color = color;
        // Unclamped; Minecraft clamps scale to 0.01..4.
        this.scale = scale;
    }

    @Override
    public ParticleType<DustParticleOptions> getType() {
        return ParticleTypes.DUST;
    }

    @Override
    public String toString() {
        return "dust " + color + " x" + scale;
    }
}
