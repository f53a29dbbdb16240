// Stand-in for Minecraft's ParticleEngine: only the members that azeotrope calls.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

/**
 * The client's particles: the provider registered per particle type, and the live particles, which tick
 * until they are removed. Sprites come from the (blank) particle atlas.
 */
public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final TextureAtlas atlas = new TextureAtlas(TextureAtlas.LOCATION_PARTICLES);
    private final List<Particle> particles = new ArrayList<>();
    private ClientLevel level;

    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) {
        providers.put(type, provider);
    }

    /** Registers a provider made from the type's sprite set (one sprite named after the type). */
    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.getKey(type);
        TextureAtlasSprite sprite = atlas.getSprite(id == null ? ResourceLocation.withDefaultNamespace("missingno") : id);
        providers.put(type, registration.create(new SpriteSet() {
            // Every age gets the same sprite; the game's set picks the frame by age over lifetime.
            @Override
            public TextureAtlasSprite get(int age, int lifetime) {
                return sprite;
            }

            @Override
            public TextureAtlasSprite get(RandomSource random) {
                return sprite;
            }
        }));
    }

    /** Glue: the level new particles are made in. */
    public void setLevel(ClientLevel level) {
        this.level = level;
        particles.clear();
    }

    /** Makes and adds the particle for the options through its type's provider; null when there is none. */
    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle createParticle(T options, double x, double y, double z, double xd,
                                                               double yd, double zd) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.getType());
        if (provider == null) return null;
        Particle particle = provider.createParticle(options, level, x, y, z, xd, yd, zd);
        // There is no cap on live particles here; the game evicts the oldest beyond 16384 per
        // render type.
        if (particle != null) particles.add(particle);
        return particle;
    }

    /** Ticks every live particle and drops the removed ones. */
    public void tick() {
        for (Particle particle : List.copyOf(particles)) {
            particle.tick();
        }
        particles.removeIf(particle -> particle.removed);
    }

    /** Makes a particle provider from a particle type's sprite set. */
    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }
}
