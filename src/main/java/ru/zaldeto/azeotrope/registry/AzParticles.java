/*
 * Owns the particle-type deferred register for the `azeotrope` namespace, which other registry
 * classes such as `AzNuclear` also register into, and declares the mod's remaining particle types.
 * Each type is a `SimpleParticleType`. The `true` ones ignore the client's particle-amount limit,
 * and the `false` ones can be reduced by that setting. The register itself must still be attached
 * to the mod event bus for any of these entries to exist.
 */
package ru.zaldeto.azeotrope.registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The registrar for the mod's particle types.
 */
public final class AzParticles
{
    /**
     * Must stay declared above every holder in this class: static fields initialize in textual
     * order, so a holder initialized before it would call `register` on a null field and fail
     * class loading.
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "azeotrope");

    /**
     * Holder class for static registrations only; it is never instantiated.
     */
    private AzParticles() {}

    /** Drum bubbles. */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> DRUM_BUBBLE =
            PARTICLES.register("drum_bubble", () -> new SimpleParticleType(false));

    /** Vortex wind. */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> VORTEX_WIND =
            PARTICLES.register("vortex_wind", () -> new SimpleParticleType(false));

    /** Current crossing a conductor. */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> CURRENT =
            PARTICLES.register("current", () -> new SimpleParticleType(false));

    /** The jet's exhaust flame and its core. */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> JET_FLAME =
            PARTICLES.register("jet_flame", () -> new SimpleParticleType(false));
    /**
     * The jet core passes `true` and so ignores the particle limit, while `JET_FLAME` above passes
     * `false` and can be thinned out.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> JET_CORE =
            PARTICLES.register("jet_core", () -> new SimpleParticleType(true));

    // ---- Thermite ---------------------------------------------------------

    /** The main thermite spark shower. */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> THERMITE_SPARK =
            PARTICLES.register("thermite_spark", () -> new SimpleParticleType(false));

    /** The thermite jet stream; always shown. */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> THERMITE_JET =
            PARTICLES.register("thermite_jet", () -> new SimpleParticleType(true));

    /** Thermite burst; always shown. */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> THERMITE_BURST =
            PARTICLES.register("thermite_burst", () -> new SimpleParticleType(true));

    /** Thermite flare; always shown. */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> THERMITE_FLARE =
            PARTICLES.register("thermite_flare", () -> new SimpleParticleType(true));

    /** Thermite smoke. */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> THERMITE_SMOKE =
            PARTICLES.register("thermite_smoke", () -> new SimpleParticleType(false));

    /** Thermite slag flecks. */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> THERMITE_SLAG =
            PARTICLES.register("thermite_slag", () -> new SimpleParticleType(false));

    // ---- Energy bursts -----------------------------------------------------

    /** Energy discharge sparks. */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ENERGY_SPARK =
            PARTICLES.register("energy_spark", () -> new SimpleParticleType(false));

    // ---- Fallout -------------------------------------------------------------

    /** Drifting fallout haze. */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> FALLOUT_HAZE =
            PARTICLES.register("fallout_haze", () -> new SimpleParticleType(false));
}
