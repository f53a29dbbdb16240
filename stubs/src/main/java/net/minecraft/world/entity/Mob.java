// Stand-in for Minecraft's Mob: only the members that azeotrope calls.
package net.minecraft.world.entity;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;

import org.jetbrains.annotations.Nullable;

/** A living entity with goals, a target, navigation and a look control. */
public abstract class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    protected int xpReward;
    protected final PathNavigation navigation;
    protected final LookControl lookControl;
    @Nullable
    private LivingEntity target;
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.navigation = new PathNavigation(this);
        this.lookControl = new LookControl(this);
        if (level != null && !level.isClientSide) {
            registerGoals();
        }
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes()
                .add(Attributes.FOLLOW_RANGE, 16.0)
                .add(Attributes.ATTACK_KNOCKBACK);
    }

    protected void registerGoals() {
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    public LookControl getLookControl() {
        return lookControl;
    }

    @Nullable
    public LivingEntity getTarget() {
        return target;
    }

    /** Sets the target, letting LivingChangeTargetEvent change or cancel it. */
    public void setTarget(@Nullable LivingEntity target) {
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, target);
        NeoForge.EVENT_BUS.post(event);
        if (!event.isCanceled()) {
            this.target = event.getNewAboutToBeSetTarget();
        }
    }

    public void setPersistenceRequired() {
        this.persistenceRequired = true;
    }

    public boolean removeWhenFarAway(double distanceSqr) {
        return true;
    }

    public boolean canBeLeashed() {
        return true;
    }

    @Nullable
    protected SoundEvent getAmbientSound() {
        return null;
    }

    public int getAmbientSoundInterval() {
        return 80;
    }

    /** Within reach of the target: the boxes, widened by the attack reach, touch. */
    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        double reach = Math.sqrt(2.04) - 0.6;
        return getBoundingBox().inflate(reach, 0.0, reach).intersects(target.getBoundingBox());
    }

    /** Hits the target with the mob's attack damage. */
    public boolean doHurtTarget(Entity target) {
        // Unlike Minecraft, this stub only deals the attack damage: no knockback from
        // ATTACK_KNOCKBACK and no enchantment effects follow a hit.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        DamageSource source = damageSources().mobAttack(this);
        boolean hurt = target.hurt(source, damage);
        if (hurt) {
            setLastHurtMob(target);
        }
        return hurt;
    }

    /**
     * Empty in this stub, whereas Minecraft records the hurt entity and the tick it was hit.
     */
    protected void setLastHurtMob(Entity target) {
    }

    @Nullable
    public ItemEntity spawnAtLocation(ItemLike item) {
        ItemStack stack = new ItemStack(item);
        if (stack.isEmpty() || level().isClientSide) {
            return null;
        }
        ItemEntity drop = new ItemEntity(level(), getX(), getY(), getZ(), stack);
        drop.setDefaultPickUpDelay();
        level().addFreshEntity(drop);
        return drop;
    }

    /**
     * Replaces this mob with a new one of the given type at the same place, with its name,
     * health fraction and (when asked) equipment, and removes this one.
     */
    @Nullable
    public <T extends Mob> T convertTo(EntityType<T> type, boolean keepEquipment) {
        if (isRemoved()) {
            return null;
        }
        T converted = type.create(level());
        if (converted == null) {
            return null;
        }
        converted.moveTo(getX(), getY(), getZ(), getYRot(), getXRot());
        // Unlike Minecraft, this stub does not carry over whether the mob is a baby or has its AI
        // turned off.
        converted.setCustomName(getCustomName());
        converted.setCustomNameVisible(isCustomNameVisible());
        converted.setInvisible(isInvisible());
        converted.setNoGravity(isNoGravity());
        if (persistenceRequired) {
            converted.setPersistenceRequired();
        }
        converted.setHealth(converted.getMaxHealth() * getHealth() / getMaxHealth());
        if (keepEquipment) {
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                ItemStack stack = getItemBySlot(slot);
                if (!stack.isEmpty()) {
                    converted.setItemSlot(slot, stack.copy());
                    setItemSlot(slot, ItemStack.EMPTY);
                }
            }
        }
        level().addFreshEntity(converted);
        if (isPassenger()) {
            Entity vehicle = getVehicle();
            stopRiding();
            converted.startRiding(vehicle);
        }
        discard();
        return converted;
    }

    /** The AI of one server tick: target goals, then goals, then walking and looking. */
    @Override
    public void aiStep() {
        super.aiStep();
        // Minecraft runs this work in serverAiStep, also ticks sensing and the move and jump
        // controls, and fully re-evaluates goals only every other tick; this stub runs both
        // selectors in full every tick.
        if (!level().isClientSide && isAlive()) {
            targetSelector.tick();
            goalSelector.tick();
            navigation.tick();
            lookControl.tick();
        }
    }
}
