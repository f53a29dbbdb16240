/*
 * Holds registry keys for the mod's own damage types and one damage-type tag, and builds
 * DamageSource objects from them. Each helper resolves its key against the damage-type registry of
 * the level it is given, so the type must be in that registry when the helper runs. The tag key
 * only names a tag and resolves nothing by itself.
 */
package ru.zaldeto.azeotrope.world;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.Azeotrope;

/**
 * Типы урона, которых нет в ванили.
 */
public final class AzDamage {

    public static final ResourceKey<DamageType> CONTAMINATION = ResourceKey.create(
            Registries.DAMAGE_TYPE, Azeotrope.id("contamination"));

    public static final ResourceKey<DamageType> RADIATION = ResourceKey.create(
            Registries.DAMAGE_TYPE, Azeotrope.id("radiation"));

    public static final ResourceKey<DamageType> SAMPLING = ResourceKey.create(
            Registries.DAMAGE_TYPE, Azeotrope.id("sampling"));

    public static final ResourceKey<DamageType> BAVARIUM_BLAST = ResourceKey.create(
            Registries.DAMAGE_TYPE, Azeotrope.id("bavarium_blast"));

    public static final ResourceKey<DamageType> TURRET = ResourceKey.create(
            Registries.DAMAGE_TYPE, Azeotrope.id("turret"));

    /** Тэг: урон, проходящий сквозь карбон. */
    public static final TagKey<DamageType> PIERCES_CARBON = TagKey.create(
            Registries.DAMAGE_TYPE, Azeotrope.id("pierces_carbon"));

    /**
     * Источник урона от снаряда турели. {@code bolt} — прямой источник,
     * {@code turret} — виновник, может отсутствовать.
     */
    public static DamageSource turret(Entity bolt, @Nullable Entity turret) {
        // The type is resolved through the bolt's level, and getHolderOrThrow throws if the turret
        // type is missing. The bolt becomes the direct entity and the turret the causing entity,
        // which may be null.
        var holder = bolt.level().registryAccess()
                .registryOrThrow(Registries.DAMAGE_TYPE)
                .getHolderOrThrow(TURRET);
        return new DamageSource(holder, bolt, turret);
    }

    /** Источник урона по нашему типу, в любом мире. */
    public static DamageSource of(Level level, ResourceKey<DamageType> key) {
        var holder = level.registryAccess()
                .registryOrThrow(Registries.DAMAGE_TYPE)
                .getHolderOrThrow(key);
        // No entity is attached, so the source carries only its type.
        return new DamageSource(holder);
    }

    public static DamageSource of(Entity entity, ResourceKey<DamageType> key) {
        // The lookup uses the entity's current level, so it matches whichever dimension the entity
        // is in.
        return of(entity.level(), key);
    }

    private AzDamage() {}
}
