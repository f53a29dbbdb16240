// Stand-in for Minecraft's SingleQuadParticle: only the members that azeotrope calls.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;

/** A particle drawn as one camera-facing quad of quadSize; the stand-in emits no vertices. */
public abstract class SingleQuadParticle extends Particle {
    protected float quadSize = 0.1f * (random.nextFloat() * 0.5f + 0.5f) * 2.0f;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }

    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTick) {
    }
}
