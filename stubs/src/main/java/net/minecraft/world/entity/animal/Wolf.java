// Stand-in for Minecraft's Wolf: only the members that azeotrope calls.
package net.minecraft.world.entity.animal;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class Wolf extends TamableAnimal {
    /** The default look, put into the wolf variant registry as minecraft:pale. */
    private static final Holder<WolfVariant> PALE = Registry.registerForHolder(
            BuiltInRegistries.registry(Registries.WOLF_VARIANT), "pale",
            new WolfVariant(texture("wolf"), texture("wolf_tame"), texture("wolf_angry")));

    /** The variant is synced data, so the client's copy of a wolf looks as the server's does. */
    private static final EntityDataAccessor<Holder<WolfVariant>> DATA_VARIANT_ID =
            SynchedEntityData.defineId(Wolf.class, EntityDataSerializers.WOLF_VARIANT);
    /**
     * The collar stays red: there is no setter and it is not saved, whereas Minecraft's collar is
     * dyeable, synced and stored.
     */
    private DyeColor collarColor = DyeColor.RED;

    public Wolf(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
    }

    private static ResourceLocation texture(String name) {
        return ResourceLocation.withDefaultNamespace("textures/entity/wolf/" + name + ".png");
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.MAX_HEALTH, 8.0)
                .add(Attributes.ATTACK_DAMAGE, 4.0);
    }

    @Override
    protected void registerGoals() {
        // Only a few of Minecraft's wolf goals are here: it does not sit, follow or defend an
        // owner, beg, breed or hunt prey; it only fights back.
        goalSelector.addGoal(1, new FloatGoal(this));
        goalSelector.addGoal(4, new MeleeAttackGoal(this, 1.0, true));
        goalSelector.addGoal(8, new WaterAvoidingRandomStrollGoal(this, 1.0));
        goalSelector.addGoal(10, new LookAtPlayerGoal(this, Player.class, 8.0f));
        goalSelector.addGoal(10, new RandomLookAroundGoal(this));
        targetSelector.addGoal(3, new HurtByTargetGoal(this));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_VARIANT_ID, PALE);
    }

    public Holder<WolfVariant> getVariant() {
        return entityData.get(DATA_VARIANT_ID);
    }

    public void setVariant(Holder<WolfVariant> variant) {
        entityData.set(DATA_VARIANT_ID, variant);
    }

    public DyeColor getCollarColor() {
        return collarColor;
    }

    /** Angry while it has a target and is not tame. */
    public boolean isAngry() {
        return getTarget() != null && !isTame();
    }

    /** Begging at a player's food (the host's BegGoal) is not part of the stand-in: never interested. */
    public boolean isInterested() {
        return false;
    }

    @Override
    protected void applyTamingSideEffects() {
        // Nothing sets max health back to 8 when the wolf stops being tame, unlike Minecraft.
        if (isTame()) {
            getAttribute(Attributes.MAX_HEALTH).setBaseValue(40.0);
            setHealth(40.0f);
        }
    }

    @Override
    public boolean isFood(ItemStack stack) {
        return false;
    }

    @Nullable
    @Override
    public Wolf getBreedOffspring(ServerLevel level, AgeableMob partner) {
        // The pup keeps the default variant and collar; Minecraft gives it one parent's variant
        // and, if tame, one parent's collar color.
        Wolf pup = EntityType.WOLF.create(level);
        if (pup != null && isTame()) {
            pup.setOwnerUUID(getOwnerUUID());
            pup.setTame(true, true);
        }
        return pup;
    }
}
