// Stand-in for Minecraft's DefaultAttributes: only the members that azeotrope calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;

/** Attribute suppliers per entity type: the vanilla ones, plus those the mod bus events hand in. */
public final class DefaultAttributes {
    /**
     * Only the eleven types put below have suppliers in this stub, while Minecraft's table covers
     * every living entity type.
     */
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        SUPPLIERS.put(EntityType.PLAYER, Player.createAttributes().build());
        SUPPLIERS.put(EntityType.ARMOR_STAND, LivingEntity.createLivingAttributes().build());
        SUPPLIERS.put(EntityType.CHICKEN, Chicken.createAttributes().build());
        SUPPLIERS.put(EntityType.COW, Cow.createAttributes().build());
        SUPPLIERS.put(EntityType.PIG, Pig.createAttributes().build());
        SUPPLIERS.put(EntityType.SHEEP, Sheep.createAttributes().build());
        SUPPLIERS.put(EntityType.WOLF, Wolf.createAttributes().build());
        SUPPLIERS.put(EntityType.ZOMBIE, Zombie.createAttributes().build());
        SUPPLIERS.put(EntityType.SKELETON, AbstractSkeleton.createAttributes().build());
        SUPPLIERS.put(EntityType.SPIDER, Spider.createAttributes().build());
        SUPPLIERS.put(EntityType.CREEPER, Creeper.createAttributes().build());
    }

    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        if (supplier == null) {
            throw new IllegalStateException("No attributes for entity type " + type);
        }
        return supplier;
    }

    /**
     * Launcher glue: posts EntityAttributeCreationEvent (mods put their types into this table) and
     * EntityAttributeModificationEvent (whose additions are added to the types' suppliers).
     */
    public static void postEvents(IEventBus modBus) {
        modBus.post(new EntityAttributeCreationEvent(SUPPLIERS));
        EntityAttributeModificationEvent modification = new EntityAttributeModificationEvent();
        modBus.post(modification);
        modification.additions().forEach((type, added) -> {
            AttributeSupplier old = SUPPLIERS.get(type);
            AttributeSupplier.Builder builder = old == null ? AttributeSupplier.builder() : old.toBuilder();
            added.forEach(builder::add);
            SUPPLIERS.put(type, builder.build());
        });
    }

    private DefaultAttributes() {
    }
}
