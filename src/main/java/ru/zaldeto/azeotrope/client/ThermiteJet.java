/*
 * A particle that draws nothing itself and, on each tick of a short life, emits spark, flare,
 * smoke and slag particles around its position. The constructor turns the incoming velocity into a
 * unit normal n and a strength power, and builds side axes u and v. In jet mode the emitter ticks
 * six times: it fires sparks from the rim and centre of a rectangle spanned by u and v, adds a
 * flare, emits smoke every other tick and sometimes a slag drop. In burst mode it ticks three
 * times and sprays sparks into the half-space around n. The Jet and Burst providers choose the
 * mode.
 */
package ru.zaldeto.azeotrope.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.NoRenderParticle;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.core.particles.SimpleParticleType;

import org.joml.Vector3f;

import ru.zaldeto.azeotrope.registry.AzParticles;

/**
 * Ring hole of a cutting charge: a cone of sparks aimed along the block's face, a hot core
 * burn at the plate, then smoke and slag that drops and cools dark.
 * The burst variant erupts radially.
 *
 * <p>The outward direction arrives packed into the particle velocity.
 */
public class ThermiteJet extends NoRenderParticle {

    // Ring face cross-section in blocks.
    private static final float HALF_U = 0.36f;
    private static final float HALF_V = 0.33f;

    private final boolean burst;
    private final float power;
    private final Vector3f n;
    private final Vector3f u;
    private final Vector3f v;

    protected ThermiteJet(ClientLevel level, double x, double y, double z,
                          double vx, double vy, double vz, boolean burst) {
        super(level, x, y, z);
        this.burst = burst;
        Vector3f dir = new Vector3f((float) vx, (float) vy, (float) vz);
        float len = dir.length();
        // The speed sets the strength, capped at 1.5. A near-zero vector falls back to power 1 and
        // an upward normal, which also avoids dividing by zero. For example, velocity (0, 0, 0.8)
        // gives power 0.8 and n = (0, 0, 1).
        this.power = len < 0.001f ? 1f : Math.min(len, 1.5f);
        this.n = len < 0.001f ? new Vector3f(0, 1, 0) : dir.div(len);

        // The seed axis is X when n is mostly vertical and Y otherwise, so the cross product below
        // is never near zero. When n lies along a block axis, u and v both lie in the face plane.
        this.u = Math.abs(n.y) > 0.5f ? new Vector3f(1, 0, 0) : new Vector3f(0, 1, 0);
        this.v = new Vector3f(n).cross(u).normalize();

        // The emitter itself stays in place; its velocity was only a carrier for the direction and
        // power.
        this.xd = 0;
        this.yd = 0;
        this.zd = 0;
        this.lifetime = burst ? 3 : 6;
    }

    @Override
    public void tick() {
        // age is incremented after the comparison. A jet therefore runs jet() with age 1 through 6
        // and a burst runs three ticks, and the burst flare's age == 1 check fires on the first of
        // them.
        if (age++ >= lifetime) {
            remove();
            return;
        }
        if (burst) {
            burst();
        } else {
            jet();
        }
    }

    private void jet() {
        // Power 1 gives 16 to 19 sparks per tick; power 1.5 gives 20 to 23.
        int count = 8 + Math.round(8 * power) + random.nextInt(4);
        for (int i = 0; i < count; i++) {
            // Most sparks leave from the edge of the ring; the rest shoot out of its centre.
            if (random.nextFloat() < 0.7f) {
                float a, b;
                // This picks either the two u-edges or the two v-edges. The other coordinate is
                // spread along that edge, so the start point lies on the rectangle's outline.
                boolean rim = random.nextBoolean();
                if (rim) {
                    a = random.nextBoolean() ? HALF_U : -HALF_U;
                    b = (random.nextFloat() * 2 - 1) * HALF_V;
                } else {
                    a = (random.nextFloat() * 2 - 1) * HALF_U;
                    b = random.nextBoolean() ? HALF_V : -HALF_V;
                }
                Vector3f out = new Vector3f(u).mul(a).add(new Vector3f(v).mul(b));
                Vector3f fan = new Vector3f(out).normalize();
                // Outward along the face, fanned away from the ring centre.
                float along = (0.14f + random.nextFloat() * 0.3f) * power;
                float wide = 0.06f + random.nextFloat() * 0.20f;
                // Rim sparks start 0.04 off the face along n. Their velocity mixes the outward
                // push with a sideways fan, plus 0.05 of random shake.
                spark(out.x + n.x * 0.04f, out.y + n.y * 0.04f, out.z + n.z * 0.04f,
                        n.x * along + fan.x * wide,
                        n.y * along + fan.y * wide,
                        n.z * along + fan.z * wide, 0.05f);
            } else {
                float along = (0.22f + random.nextFloat() * 0.30f) * power;
                // Centre sparks start 0.42 out along n and fly straight along it, faster than rim
                // sparks and with twice the shake.
                spark(n.x * 0.42f, n.y * 0.42f, n.z * 0.42f,
                        n.x * along, n.y * along, n.z * along, 0.10f);
            }
        }

        // Burn: a short white seed at the plate.
        add(AzParticles.THERMITE_FLARE.get(), n.x * 0.30f, n.y * 0.30f, n.z * 0.30f, 0.40f * power, 0, 0);

        // Smoke rides the jet out, slower than the sparks.
        if (age % 2 == 0) {
            // Because jet() sees ages 1 to 6, smoke comes out at ages 2, 4 and 6: three puffs,
            // each given an extra 0.02 upward drift.
            float s = 0.012f;
            add(AzParticles.THERMITE_SMOKE.get(), n.x * 0.5f + jitter(0.15f), n.y * 0.5f + jitter(0.15f),
                    n.z * 0.5f + jitter(0.15f), n.x * 0.03f + jitter(s), n.y * 0.03f + 0.02f, n.z * 0.03f + jitter(s));
        }

        // A few molten drips inside the ring.
        if (random.nextFloat() < 0.35f * power) {
            // The chance per tick is 35% at power 1 and 52.5% at the 1.5 cap. The drop starts at a
            // random point inside the rectangle.
            float a = jitter(HALF_U), b = jitter(HALF_V);
            add(AzParticles.THERMITE_SLAG.get(),
                    u.x * a + v.x * b + n.x * 0.06f,
                    u.y * a + v.y * b + n.y * 0.06f,
                    u.z * a + v.z * b + n.z * 0.06f,
                    n.x * 0.06f + jitter(0.04f), n.y * 0.06f + jitter(0.03f), n.z * 0.06f + jitter(0.04f));
        }
    }

    private void burst() {
        if (age == 1) {
            // ThermiteParticle reads the x-velocity slot of a flare as extra size rather than
            // motion: 0.6 * 0.9 adds 0.54. The jet's own flare passes 0.40 * power the same way.
            add(AzParticles.THERMITE_FLARE.get(), 0, 0, 0, 0.9f, 0, 0);
        }
        // Random directions mirrored onto the outward side and biased along the normal.
        for (int i = 0; i < 30; i++) {
            // Each component is uniform in [-1, 1], so the directions come from a cube and are not
            // spread evenly over a sphere.
            Vector3f d = new Vector3f(jitter(1f), jitter(1f), jitter(1f));
            if (d.dot(n) < 0) {
                // Reflects d across the face plane. Subtracting 2(d·n)n flips the part of d along
                // n to positive and keeps the sideways part; this relies on n being unit length.
                d.sub(new Vector3f(n).mul(2 * d.dot(n)));
            }
            // Adding 0.4n tilts the direction outward before it is rescaled to a speed between 0.2
            // and 0.6.
            d.add(new Vector3f(n).mul(0.4f)).normalize().mul(0.2f + random.nextFloat() * 0.4f);
            spark(0, 0, 0, d.x, d.y, d.z, 0.06f);
        }
        // Three smoke puffs and three slag drops per tick, nine of each over the three-tick burst.
        for (int i = 0; i < 3; i++) {
            add(AzParticles.THERMITE_SMOKE.get(), jitter(0.4f), jitter(0.4f), jitter(0.4f),
                    n.x * 0.05f + jitter(0.03f), n.y * 0.05f + 0.03f, n.z * 0.05f + jitter(0.03f));
            add(AzParticles.THERMITE_SLAG.get(), jitter(0.3f), jitter(0.3f), jitter(0.3f),
                    n.x * 0.12f + jitter(0.08f), n.y * 0.12f + 0.05f, n.z * 0.12f + jitter(0.08f));
        }
    }

    private void spark(float ox, float oy, float oz, float sx, float sy, float sz, float shake) {
        add(AzParticles.THERMITE_SPARK.get(), ox, oy, oz,
                sx + jitter(shake), sy + jitter(shake), sz + jitter(shake));
    }

    private void add(SimpleParticleType type, float ox, float oy, float oz, float sx, float sy, float sz) {
        // All offsets are relative to the emitter's position. The last three values are passed on
        // as the new particle's velocity.
        level.addParticle(type, x + ox, y + oy, z + oz, sx, sy, sz);
    }

    private float jitter(float k) {
        return (random.nextFloat() * 2 - 1) * k;
    }

    public record Jet() implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double vx, double vy, double vz) {
            return new ThermiteJet(level, x, y, z, vx, vy, vz, false);
        }
    }

    public record Burst() implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double vx, double vy, double vz) {
            return new ThermiteJet(level, x, y, z, vx, vy, vz, true);
        }
    }
}
