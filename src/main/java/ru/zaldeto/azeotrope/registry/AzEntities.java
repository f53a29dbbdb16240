/*
 * Registers the mod's entity types. The holder fields are final and assigned in a static block,
 * which first adds an id alias and then registers each type through a supplier, so the builders
 * run only when the register resolves them. The ceiling and wall turrets are two registered types
 * built by one helper from the same entity class.
 */
package ru.zaldeto.azeotrope.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.entity.BavariumGrenadeEntity;
import ru.zaldeto.azeotrope.entity.CeilingTurretEntity;
import ru.zaldeto.azeotrope.entity.ChairSeatEntity;
import ru.zaldeto.azeotrope.entity.CrustEaterEntity;
import ru.zaldeto.azeotrope.entity.GlowStickEntity;
import ru.zaldeto.azeotrope.entity.ManganeseSlugEntity;
import ru.zaldeto.azeotrope.entity.TurretBoltEntity;

/** Сущности мода. */
public final class AzEntities {
    public static final DeferredRegister<EntityType<?>> ENTITIES
            = DeferredRegister.create(Registries.ENTITY_TYPE, "azeotrope");

    /**
     * These blank finals must be assigned exactly once in the static block below.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ChairSeatEntity>> CHAIR_SEAT;
    public static final DeferredHolder<EntityType<?>, EntityType<BavariumGrenadeEntity>> BAVARIUM_GRENADE;
    public static final DeferredHolder<EntityType<?>, EntityType<ManganeseSlugEntity>> MANGANESE_SLUG;
    public static final DeferredHolder<EntityType<?>, EntityType<GlowStickEntity>> GLOW_STICK;
    public static final DeferredHolder<EntityType<?>, EntityType<CrustEaterEntity>> CRUST_EATER;
    public static final DeferredHolder<EntityType<?>, EntityType<CeilingTurretEntity>> CEILING_TURRET;
    public static final DeferredHolder<EntityType<?>, EntityType<CeilingTurretEntity>> WALL_TURRET;
    public static final DeferredHolder<EntityType<?>, EntityType<TurretBoltEntity>> TURRET_BOLT;

    static {
        // Старый id crust_runner продолжает читаться как crust_shard.
        ENTITIES.addAlias(Azeotrope.id("crust_runner"), Azeotrope.id("crust_shard"));

        // The hitbox is nearly a point, with the passenger seat at its origin. noSave keeps it
        // from being written with the chunk, and noSummon blocks the summon command.
        CHAIR_SEAT = ENTITIES.register("chair_seat", () -> EntityType.Builder.of(ChairSeatEntity::new, MobCategory.MISC)
                .sized(0.01F, 0.01F)
                .passengerAttachments(0.0F)
                .noSave()
                .noSummon()
                .clientTrackingRange(8)
                .build("chair_seat"));

        // Clients track it up to 4 chunks away, with position updates every 10 ticks.
        BAVARIUM_GRENADE = ENTITIES.register("bavarium_grenade", () -> EntityType.Builder.of(BavariumGrenadeEntity::new, MobCategory.MISC)
                .sized(0.25F, 0.25F)
                .clientTrackingRange(4)
                .updateInterval(10)
                .build("bavarium_grenade"));

        // The MONSTER category counts it toward the hostile mob cap; its eye sits at 0.5 in a
        // 0.7-tall box.
        MANGANESE_SLUG = ENTITIES.register("manganese_slug", () -> EntityType.Builder.of(ManganeseSlugEntity::new, MobCategory.MONSTER)
                .sized(0.9F, 0.7F)
                .eyeHeight(0.5F)
                .clientTrackingRange(8)
                .build("manganese_slug"));

        // An update interval of 1 sends its position every tick.
        GLOW_STICK = ENTITIES.register("glow_stick", () -> EntityType.Builder.of(GlowStickEntity::new, MobCategory.MISC)
                .sized(0.25F, 0.25F)
                .clientTrackingRange(8)
                .updateInterval(1)
                .build("glow_stick"));

        // It has the same box as the slug but falls under the CREATURE category.
        CRUST_EATER = ENTITIES.register("crust_eater", () -> EntityType.Builder.of(CrustEaterEntity::new, MobCategory.CREATURE)
                .sized(0.9F, 0.7F)
                .eyeHeight(0.45F)
                .clientTrackingRange(8)
                .build("crust_eater"));

        // Потолочная и настенная турели — одна сущность с общими габаритами.
        CEILING_TURRET = ENTITIES.register("ceiling_turret", () -> turretHead("ceiling_turret"));
        WALL_TURRET = ENTITIES.register("wall_turret", () -> turretHead("wall_turret"));

        // A small fire-immune projectile box, 0.15 on each side.
        TURRET_BOLT = ENTITIES.register("turret_bolt", () -> EntityType.Builder.of(TurretBoltEntity::new, MobCategory.MISC)
                .sized(0.15F, 0.15F)
                .fireImmune()
                .clientTrackingRange(8)
                .updateInterval(10)
                .build("turret_bolt"));
    }

    /** Тип головы турели с заданным id. */
    private static EntityType<CeilingTurretEntity> turretHead(String name) {
        // Both turret types get the MONSTER category, fire immunity, tracking out to 10 chunks,
        // updates every 2 ticks, and an eye at 0.23 in a 0.7-tall box.
        return EntityType.Builder.of(CeilingTurretEntity::new, MobCategory.MONSTER)
                .sized(0.8F, 0.7F)
                .eyeHeight(0.23F)
                .fireImmune()
                .clientTrackingRange(10)
                .updateInterval(2)
                .build(name);
    }

    private AzEntities() {
    }
}
