// Stand-in for Minecraft's EntityType: only the members that azeotrope calls.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;

import org.jetbrains.annotations.Nullable;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("player",
            Builder.<Player>createNothing(MobCategory.MISC).sized(0.6f, 1.8f).eyeHeight(1.62f).noSave().noSummon());
    public static final EntityType<ItemEntity> ITEM = register("item",
            Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25f, 0.25f).eyeHeight(0.2125f));
    public static final EntityType<FishingHook> FISHING_BOBBER = register("fishing_bobber",
            Builder.<FishingHook>of(FishingHook::new, MobCategory.MISC).sized(0.25f, 0.25f).noSave().noSummon());
    public static final EntityType<ArmorStand> ARMOR_STAND = register("armor_stand",
            Builder.of(ArmorStand::new, MobCategory.MISC).sized(0.5f, 1.975f).eyeHeight(1.7775f));
    public static final EntityType<Chicken> CHICKEN = register("chicken",
            Builder.of(Chicken::new, MobCategory.CREATURE).sized(0.4f, 0.7f).eyeHeight(0.644f));
    public static final EntityType<Cow> COW = register("cow",
            Builder.of(Cow::new, MobCategory.CREATURE).sized(0.9f, 1.4f).eyeHeight(1.3f));
    public static final EntityType<Pig> PIG = register("pig",
            Builder.of(Pig::new, MobCategory.CREATURE).sized(0.9f, 0.9f));
    public static final EntityType<Sheep> SHEEP = register("sheep",
            Builder.of(Sheep::new, MobCategory.CREATURE).sized(0.9f, 1.3f).eyeHeight(1.235f));
    public static final EntityType<Wolf> WOLF = register("wolf",
            Builder.of(Wolf::new, MobCategory.CREATURE).sized(0.6f, 0.85f).eyeHeight(0.68f));
    public static final EntityType<Zombie> ZOMBIE = register("zombie",
            Builder.<Zombie>of(Zombie::new, MobCategory.MONSTER).sized(0.6f, 1.95f).eyeHeight(1.74f));
    public static final EntityType<Skeleton> SKELETON = register("skeleton",
            Builder.of(Skeleton::new, MobCategory.MONSTER).sized(0.6f, 1.99f).eyeHeight(1.74f));
    public static final EntityType<Spider> SPIDER = register("spider",
            Builder.of(Spider::new, MobCategory.MONSTER).sized(1.4f, 0.9f).eyeHeight(0.65f));
    public static final EntityType<Creeper> CREEPER = register("creeper",
            Builder.of(Creeper::new, MobCategory.MONSTER).sized(0.6f, 1.7f));

    private static <T extends Entity> EntityType<T> register(String name, Builder<T> builder) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, name, builder.build(name));
    }

    @Nullable
    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final float passengerAttachment;
    private final float ridingOffset;
    private final boolean serialize;
    private final boolean fireImmune;
    @Nullable
    private String descriptionId;

    private EntityType(Builder<T> builder) {
        this.factory = builder.factory;
        this.category = builder.category;
        this.dimensions = builder.dimensions;
        this.passengerAttachment = builder.passengerAttachment;
        this.ridingOffset = builder.ridingOffset;
        this.serialize = builder.serialize;
        this.fireImmune = builder.fireImmune;
    }

    /** A new entity of this type in the level, or null when the type has no factory (players). */
    @Nullable
    public T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    /**
     * Creates an entity at the block (centred, feet on its floor) with a random yaw, as a spawn egg
     * does, and adds it to the level; null when the type cannot be created.
     */
    @Nullable
    public T spawn(ServerLevel level, @Nullable ItemStack stack, @Nullable Player player, BlockPos pos,
                   MobSpawnType reason, boolean shouldOffsetY, boolean shouldOffsetYMore) {
        T entity = create(level);
        if (entity == null) {
            return null;
        }
        // Stack, player, reason and both offset flags are ignored; Minecraft can lift the entity
        // above the block, applies the item's custom name and entity data, and runs a mob's spawn
        // setup.
        entity.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, level.random.nextFloat() * 360.0f, 0.0f);
        level.addFreshEntity(entity);
        return entity;
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }

    public boolean fireImmune() {
        return fireImmune;
    }

    public boolean canSerialize() {
        return serialize;
    }

    float passengerAttachment() {
        return passengerAttachment;
    }

    float ridingOffset() {
        return ridingOffset;
    }

    private ResourceLocation id() {
        return BuiltInRegistries.ENTITY_TYPE.getKey(this);
    }

    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = id();
            descriptionId = "entity." + id.getNamespace() + "." + id.getPath().replace('/', '.');
        }
        return descriptionId;
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    public ResourceKey<LootTable> getDefaultLootTable() {
        ResourceLocation id = id();
        return ResourceKey.create(Registries.LOOT_TABLE, id.withPrefix("entities/"));
    }

    @Override
    public String toString() {
        ResourceLocation id = id();
        return id == null ? "EntityType[unregistered]" : id.toString();
    }

    /**
     * Makes an entity of a type. The type parameter is taken raw so that a constructor reference
     * to a class with several constructors (`Builder.of(Grenade::new, ...)`) still lets T be
     * inferred from what the constructor returns.
     */
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        @Nullable
        @SuppressWarnings("rawtypes")
        T create(EntityType type, Level level);
    }

    public static class Builder<T extends Entity> {
        @Nullable
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6f, 1.8f);
        private boolean eyeHeightSet;
        private float passengerAttachment = -1f;
        private float ridingOffset;
        private boolean serialize = true;
        private boolean fireImmune;

        private Builder(@Nullable EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public static <T extends Entity> Builder<T> createNothing(MobCategory category) {
            return new Builder<>(null, category);
        }

        public Builder<T> sized(float width, float height) {
            this.dimensions = eyeHeightSet
                    ? EntityDimensions.scalable(width, height).withEyeHeight(dimensions.eyeHeight())
                    : EntityDimensions.scalable(width, height);
            return this;
        }

        public Builder<T> eyeHeight(float eyeHeight) {
            this.dimensions = dimensions.withEyeHeight(eyeHeight);
            this.eyeHeightSet = true;
            return this;
        }

        /** Heights above the feet where passengers sit; the stand-in keeps the first. */
        public Builder<T> passengerAttachments(float... heights) {
            if (heights.length > 0) {
                this.passengerAttachment = heights[0];
            }
            return this;
        }

        public Builder<T> ridingOffset(float offset) {
            this.ridingOffset = offset;
            return this;
        }

        public Builder<T> noSave() {
            this.serialize = false;
            return this;
        }

        /**
         * Has no effect here; in Minecraft it keeps the summon command from creating this type.
         */
        public Builder<T> noSummon() {
            return this;
        }

        public Builder<T> fireImmune() {
            this.fireImmune = true;
            return this;
        }

        /**
         * Tracking range and update interval are dropped here, while Minecraft stores them to
         * decide how far away and how often clients are sent the entity.
         */
        public Builder<T> clientTrackingRange(int chunks) {
            return this;
        }

        public Builder<T> updateInterval(int ticks) {
            return this;
        }

        public EntityType<T> build(String name) {
            if (passengerAttachment < 0f) {
                passengerAttachment = dimensions.height();
            }
            return new EntityType<>(this);
        }
    }
}
