/*
 * Registers mutant variants of vanilla mobs and the "crust" walker forms, along with their spawn
 * eggs, a spore particle, attribute sets and a damage boost. The entity types go into
 * AzEntities.ENTITIES, the eggs into AzItems.ITEMS and the particle into AzParticles.PARTICLES, so
 * these entries exist only once those registers have fired. init must be called with the mod bus
 * so that attributes are supplied and the game-bus listeners are attached. mutantOf builds a lazy
 * identity map from vanilla types to the mutant types, and other code uses it to swap a mob for
 * its mutant.
 */
package ru.zaldeto.azeotrope.registry;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;

import ru.zaldeto.azeotrope.entity.mutant.CrustWalker;
import ru.zaldeto.azeotrope.entity.mutant.Mutant;
import ru.zaldeto.azeotrope.entity.mutant.MutantChicken;
import ru.zaldeto.azeotrope.entity.mutant.MutantCow;
import ru.zaldeto.azeotrope.entity.mutant.MutantCreeper;
import ru.zaldeto.azeotrope.entity.mutant.MutantPig;
import ru.zaldeto.azeotrope.entity.mutant.MutantSheep;
import ru.zaldeto.azeotrope.entity.mutant.MutantSkeleton;
import ru.zaldeto.azeotrope.entity.mutant.MutantSpider;
import ru.zaldeto.azeotrope.entity.mutant.MutantZombie;
import ru.zaldeto.azeotrope.world.Mutation;

/**
 * Мутанты: типы сущностей, частица спор, яйца призыва, атрибуты и усиление их урона.
 */
public final class AzMutants {

    /**
     * Only static registrations and helpers live here, so the class cannot be instantiated.
     */
    private AzMutants() {
    }

    /**
     * The id passed to build matches the registry name. The size, eye height, passenger attachment
     * and riding offset values follow vanilla zombie proportions, so the mutant has the same
     * hitbox as the mob it replaces.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MutantZombie>> ZOMBIE =
            AzEntities.ENTITIES.register("mutant_zombie",
                    () -> EntityType.Builder.of(MutantZombie::new, MobCategory.MONSTER)
                            .sized(0.6F, 1.95F).eyeHeight(1.74F)
                            .passengerAttachments(2.0125F)
                            .ridingOffset(-0.7F)
                            .clientTrackingRange(8).build("mutant_zombie"));

    public static final DeferredHolder<EntityType<?>, EntityType<MutantSkeleton>> SKELETON =
            AzEntities.ENTITIES.register("mutant_skeleton",
                    () -> EntityType.Builder.of(MutantSkeleton::new, MobCategory.MONSTER)
                            .sized(0.6F, 1.99F).eyeHeight(1.74F)
                            .ridingOffset(-0.7F).clientTrackingRange(8).build("mutant_skeleton"));

    /**
     * A wide, low hitbox of 1.4 by 0.9, with a lower eye height than the humanoid mutants.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MutantSpider>> SPIDER =
            AzEntities.ENTITIES.register("mutant_spider",
                    () -> EntityType.Builder.of(MutantSpider::new, MobCategory.MONSTER)
                            .sized(1.4F, 0.9F).eyeHeight(0.65F)
                            .passengerAttachments(0.765F)
                            .clientTrackingRange(8).build("mutant_spider"));

    public static final DeferredHolder<EntityType<?>, EntityType<MutantCreeper>> CREEPER =
            AzEntities.ENTITIES.register("mutant_creeper",
                    () -> EntityType.Builder.of(MutantCreeper::new, MobCategory.MONSTER)
                            .sized(0.6F, 1.7F).clientTrackingRange(8).build("mutant_creeper"));

    /**
     * The passive mutants use MobCategory.CREATURE and a tracking range of 10 chunks, while the
     * hostile ones use MONSTER and 8. Their category therefore follows the vanilla animal each one
     * replaces.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MutantCow>> COW =
            AzEntities.ENTITIES.register("mutant_cow",
                    () -> EntityType.Builder.of(MutantCow::new, MobCategory.CREATURE)
                            .sized(0.9F, 1.4F).eyeHeight(1.3F)
                            .passengerAttachments(1.36875F)
                            .clientTrackingRange(10).build("mutant_cow"));

    public static final DeferredHolder<EntityType<?>, EntityType<MutantPig>> PIG =
            AzEntities.ENTITIES.register("mutant_pig",
                    () -> EntityType.Builder.of(MutantPig::new, MobCategory.CREATURE)
                            .sized(0.9F, 0.9F).passengerAttachments(0.86875F)
                            .clientTrackingRange(10).build("mutant_pig"));

    public static final DeferredHolder<EntityType<?>, EntityType<MutantSheep>> SHEEP =
            AzEntities.ENTITIES.register("mutant_sheep",
                    () -> EntityType.Builder.of(MutantSheep::new, MobCategory.CREATURE)
                            .sized(0.9F, 1.3F).eyeHeight(1.235F)
                            .passengerAttachments(1.2375F)
                            .clientTrackingRange(10).build("mutant_sheep"));

    public static final DeferredHolder<EntityType<?>, EntityType<MutantChicken>> CHICKEN =
            AzEntities.ENTITIES.register("mutant_chicken",
                    () -> EntityType.Builder.of(MutantChicken::new, MobCategory.CREATURE)
                            .sized(0.4F, 0.7F).eyeHeight(0.644F)
                            .passengerAttachments(0.7F)
                            .clientTrackingRange(10).build("mutant_chicken"));

    /**
     * CRUST_WALKER and CRUST_SHARD both construct CrustWalker, and only their builder dimensions
     * and attributes differ. The entity code has to tell the two forms apart by its type, not by
     * its class.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CrustWalker>> CRUST_WALKER =
            AzEntities.ENTITIES.register("crust_walker",
                    () -> EntityType.Builder.of(CrustWalker::new, MobCategory.MONSTER)
                            .sized(0.75F, 1.95F).eyeHeight(1.72F)
                            .clientTrackingRange(8).build("crust_walker"));

    /** Малая форма того же {@link CrustWalker}, со своим размером и атрибутами. */
    public static final DeferredHolder<EntityType<?>, EntityType<CrustWalker>> CRUST_SHARD =
            AzEntities.ENTITIES.register("crust_shard",
                    () -> EntityType.Builder.of(CrustWalker::new, MobCategory.MONSTER)
                            .sized(1.0F, 0.94F).eyeHeight(0.56F)
                            .clientTrackingRange(8).build("crust_shard"));

    /**
     * Passing false means this particle does not override the client's particle distance limiter.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SPORE =
            AzParticles.PARTICLES.register("mutant_spore", () -> new SimpleParticleType(false));

    /**
     * The third argument is the egg's background colour. Every mutant and crust egg shares the
     * same 0xE8A24C spot colour, so only the background tells them apart.
     */
    public static final DeferredItem<DeferredSpawnEggItem> ZOMBIE_EGG = egg("zombie", ZOMBIE, 0x00AFAF);
    public static final DeferredItem<DeferredSpawnEggItem> SKELETON_EGG = egg("skeleton", SKELETON, 0xC1C1C1);
    public static final DeferredItem<DeferredSpawnEggItem> SPIDER_EGG = egg("spider", SPIDER, 0x342D27);
    public static final DeferredItem<DeferredSpawnEggItem> CREEPER_EGG = egg("creeper", CREEPER, 0x0DA70B);

    public static final DeferredItem<DeferredSpawnEggItem> COW_EGG = egg("cow", COW, 0x443626);
    public static final DeferredItem<DeferredSpawnEggItem> PIG_EGG = egg("pig", PIG, 0xF0A5A2);
    public static final DeferredItem<DeferredSpawnEggItem> SHEEP_EGG = egg("sheep", SHEEP, 0xE7E7E7);
    public static final DeferredItem<DeferredSpawnEggItem> CHICKEN_EGG = egg("chicken", CHICKEN, 0xA1A1A1);

    /**
     * The crust eggs are registered directly, not through egg(), because their ids lack the
     * "mutant_" prefix that the helper adds.
     */
    public static final DeferredItem<DeferredSpawnEggItem> CRUST_WALKER_EGG =
            AzItems.ITEMS.register("crust_walker_spawn_egg", () -> new DeferredSpawnEggItem(
                    CRUST_WALKER, 0x4B463D, 0xE8A24C, new Item.Properties()));

    public static final DeferredItem<DeferredSpawnEggItem> CRUST_SHARD_EGG =
            AzItems.ITEMS.register("crust_shard_spawn_egg", () -> new DeferredSpawnEggItem(
                    CRUST_SHARD, 0x615B52, 0xE8A24C, new Item.Properties()));

    /**
     * Ванильный вид → его мутант. Заполняется лениво при первом вызове {@link #mutantOf}.
     */
    private static Map<EntityType<?>, EntityType<? extends Mob>> pool;

    /**
     * The item id is built as "mutant_" + mob + "_spawn_egg", so "zombie" gives
     * "mutant_zombie_spawn_egg". The entity type stays a supplier, so the egg resolves it only
     * when the egg is used, not when it is registered.
     */
    private static DeferredItem<DeferredSpawnEggItem> egg(
            String mob, Supplier<? extends EntityType<? extends Mob>> type, int bg) {
        return AzItems.ITEMS.register("mutant_" + mob + "_spawn_egg",
                () -> new DeferredSpawnEggItem(type, bg, 0xE8A24C, new Item.Properties()));
    }

    /**
     * Мутант вместо обычного моба данного вида, либо {@code null}, если у вида мутанта нет.
     */
    public static EntityType<? extends Mob> mutantOf(EntityType<?> type) {
        // The map is filled on the first call, not in a static initializer, because get() on these
        // holders works only after entity registration has finished. Building it during class
        // loading would fail.
        if (pool == null) {
            // An identity map is enough here because each vanilla EntityType is a single
            // registered instance.
            var map = new IdentityHashMap<EntityType<?>, EntityType<? extends Mob>>();
            map.put(EntityType.ZOMBIE, ZOMBIE.get());
            map.put(EntityType.SKELETON, SKELETON.get());
            map.put(EntityType.SPIDER, SPIDER.get());
            map.put(EntityType.CREEPER, CREEPER.get());
            map.put(EntityType.COW, COW.get());
            map.put(EntityType.PIG, PIG.get());
            map.put(EntityType.SHEEP, SHEEP.get());
            map.put(EntityType.CHICKEN, CHICKEN.get());
            // The field is assigned only after all eight entries are in place, so later calls
            // reuse the finished map.
            pool = map;
        }
        // Returns null for any type outside the eight vanilla mobs above, including both crust
        // types. For example, mutantOf(EntityType.COW) gives COW.get(), while
        // mutantOf(EntityType.HORSE) gives null.
        return pool.get(type);
    }

    /**
     * Attribute creation is a mod-bus event, so onAttributes is attached to modBus. The join and
     * damage handlers go on the global game bus, NeoForge.EVENT_BUS.
     */
    public static void init(IEventBus modBus) {
        modBus.addListener(AzMutants::onAttributes);
        NeoForge.EVENT_BUS.addListener(Mutation::onJoin);
        NeoForge.EVENT_BUS.addListener(AzMutants::onDamage);
    }

    /** Урон, нанесённый мутантом, увеличивается на 30%. */
    private static void onDamage(LivingIncomingDamageEvent ev) {
        // getEntity() is the entity responsible for the damage, so a projectile fired by a mutant
        // is boosted too, not only melee hits. For example, a 5.0 hit becomes 6.5.
        if (ev.getSource().getEntity() instanceof Mutant)
            ev.setAmount(ev.getAmount() * 1.3F);
    }

    /** Атрибуты мирных мутантов: здоровье ×1.7, урон 2, без отбрасывания. */
    private static AttributeSupplier.Builder hunter(
            AttributeSupplier.Builder base, double hp) {
        // Each add replaces the value that createAttributes set for that attribute. For a cow, hp
        // 10 gives a maximum health of 17.0, and for a chicken, hp 4 gives 6.8.
        return base
                .add(Attributes.MAX_HEALTH, hp * 1.7)
                .add(Attributes.ATTACK_DAMAGE, 2)
                .add(Attributes.ATTACK_KNOCKBACK, 0);
    }

    /**
     * Every custom living entity type needs an attribute set here, or it cannot be created. The
     * hostile health values are 1.7 times the vanilla base values, so 20 gives 34.0 and the
     * spider's 16 gives 27.2, which matches the multiplier hunter() applies to the passive
     * mutants.
     */
    private static void onAttributes(EntityAttributeCreationEvent ev) {
        ev.put(ZOMBIE.get(), Zombie.createAttributes()
                .add(Attributes.MAX_HEALTH, 34.0).build());
        ev.put(SKELETON.get(), AbstractSkeleton.createAttributes()
                .add(Attributes.MAX_HEALTH, 34.0).build());
        ev.put(SPIDER.get(), Spider.createAttributes()
                .add(Attributes.MAX_HEALTH, 27.2).build());
        ev.put(CREEPER.get(), Creeper.createAttributes()
                .add(Attributes.MAX_HEALTH, 34.0).build());

        ev.put(COW.get(), hunter(Cow.createAttributes(), 10).build());
        ev.put(PIG.get(), hunter(Pig.createAttributes(), 10).build());
        ev.put(SHEEP.get(), hunter(Sheep.createAttributes(), 8).build());
        ev.put(CHICKEN.get(), hunter(Chicken.createAttributes(), 4).build());

        // The same attribute factory serves both forms, and the boolean picks the set for the
        // smaller CRUST_SHARD form.
        ev.put(CRUST_WALKER.get(), CrustWalker.attributes(false).build());
        ev.put(CRUST_SHARD.get(), CrustWalker.attributes(true).build());
    }
}
