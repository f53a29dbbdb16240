// Stand-in for Minecraft's ParticleRenderType: only the members that azeotrope calls.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.texture.TextureManager;

/** How a group of particles is drawn: begin returns the buffer to draw into, or null for none. */
public interface ParticleRenderType {
    ParticleRenderType PARTICLE_SHEET_TRANSLUCENT = new ParticleRenderType() {
        @Override
        public BufferBuilder begin(Tesselator tesselator, TextureManager textures) {
            // Only the buffer begins; the game also binds the particle atlas and enables blending.
            return tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.PARTICLE);
        }

        @Override
        public String toString() {
            return "PARTICLE_SHEET_TRANSLUCENT";
        }
    };

    ParticleRenderType NO_RENDER = new ParticleRenderType() {
        @Override
        public BufferBuilder begin(Tesselator tesselator, TextureManager textures) {
            return null;
        }

        @Override
        public String toString() {
            return "NO_RENDER";
        }
    };

    BufferBuilder begin(Tesselator tesselator, TextureManager textures);
}
