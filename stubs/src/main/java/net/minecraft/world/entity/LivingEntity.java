// Stand-in for Minecraft's LivingEntity: only the members that azeotrope calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import org.jetbrains.annotations.Nullable;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    // Keyed by the effect itself, so a registry holder and a deferred holder of one effect agree.
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    // What each slot held when its attribute modifiers were last applied.
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    protected boolean dead;
    public int hurtTime;
    public int hurtDuration;
    public int deathTime;
    public int invulnerableTime;
    protected float lastHurt;
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    public boolean swinging;
    public InteractionHand swingingArm = InteractionHand.MAIN_HAND;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    @Nullable
    private InteractionHand usedHand;
    @Nullable
    private LivingEntity lastHurtByMob;

    @SuppressWarnings("unchecked")
    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        // Vanilla adds many more attributes, such as armour toughness and max absorption; this
        // stub adds only these four.
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH)
                .add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR);
    }

    /**
     * Vanilla defines tracked health and more here; this stub defines none, so health stays in a
     * plain field and is never synced.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    // ---- health ----

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.clamp(health, 0.0f, getMaxHealth());
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public void heal(float amount) {
        // NeoForge posts LivingHealEvent before healing; this stub posts none.
        if (health > 0.0f) {
            setHealth(health + amount);
        }
    }

    public boolean isDeadOrDying() {
        return health <= 0.0f;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0.0f;
    }

    public boolean isBaby() {
        return false;
    }

    /** On a ladder, vine or other block of the climbable tag. */
    public boolean onClimbable() {
        // Vanilla also counts an open trapdoor over a ladder; this stub checks only the tag at the
        // entity's block.
        return !isSpectator() && level().getBlockState(blockPosition()).is(BlockTags.CLIMBABLE);
    }

    /** The loot table this entity drops from: the type's default one. */
    protected ResourceKey<LootTable> getDefaultLootTable() {
        return getType().getDefaultLootTable();
    }

    public int getArmorValue() {
        return (int) Math.floor(getAttributeValue(Attributes.ARMOR));
    }

    @Nullable
    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public void setLastHurtByMob(@Nullable LivingEntity mob) {
        this.lastHurtByMob = mob;
    }

    /**
     * Takes damage: posts LivingIncomingDamageEvent (which may change or cancel it), lowers it by
     * armour, takes it from health, posts LivingDamageEvent.Post, and dies at zero health.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide || isDeadOrDying()) {
            return false;
        }
        LivingIncomingDamageEvent incoming = new LivingIncomingDamageEvent(this, source, amount);
        NeoForge.EVENT_BUS.post(incoming);
        if (incoming.isCanceled()) {
            return false;
        }
        amount = incoming.getAmount();
        if (amount <= 0.0f) {
            return false;
        }
        // Within the invulnerability window only the part above the last hit counts.
        boolean repeat = invulnerableTime > 10;
        if (repeat) {
            if (amount <= lastHurt) {
                return false;
            }
            float extra = amount - lastHurt;
            lastHurt = amount;
            amount = extra;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            hurtDuration = 10;
            hurtTime = hurtDuration;
        }
        if (!source.is(DamageTypeTags.BYPASSES_ARMOR)) {
            float armor = getArmorValue();
            // Vanilla also uses armour toughness; this stub leaves it out, so with 10 armour and 8
            // damage, max(2, 6) = 6, giving 8 × (1 − 6/25) = 6.08.
            amount = amount * (1.0f - Math.min(20.0f, Math.max(armor / 5.0f, armor - amount / 2.0f)) / 25.0f);
        }
        if (source.getEntity() instanceof LivingEntity attacker) {
            setLastHurtByMob(attacker);
        }
        // NeoForge also posts LivingDamageEvent.Pre before health drops; this stub posts only
        // Post.
        if (amount > 0.0f) {
            setHealth(getHealth() - amount);
            NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, amount));
        }
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    /**
     * Pushed away along (-x, -z) by the strength less the knockback resistance: half the old sideways motion
     * stays, and on the ground it also rises (at most 0.4).
     */
    public void knockback(double strength, double x, double z) {
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        // Vanilla randomises a too-short x, z and still pushes, and NeoForge posts
        // LivingKnockBackEvent first; this stub just returns.
        if (strength <= 0.0 || x * x + z * z < 1.0e-5) return;
        Vec3 motion = getDeltaMovement();
        Vec3 push = new Vec3(x, 0.0, z).normalize().scale(strength);
        setDeltaMovement(motion.x / 2.0 - push.x, onGround() ? Math.min(0.4, motion.y / 2.0 + strength) : motion.y,
                motion.z / 2.0 - push.z);
    }

    /** Posts LivingDeathEvent (cancelling keeps the entity alive), then drops its loot. */
    public void die(DamageSource source) {
        if (isRemoved() || dead) {
            return;
        }
        LivingDeathEvent event = new LivingDeathEvent(this, source);
        NeoForge.EVENT_BUS.post(event);
        if (event.isCanceled()) {
            return;
        }
        this.dead = true;
        if (!level().isClientSide) {
            List<ItemEntity> drops = new ArrayList<>();
            dropAllDeathLoot(source, drops);
            // Vanilla sets recentlyHit from a recent player hit; this stub counts any attacking
            // mob.
            LivingDropsEvent dropsEvent = new LivingDropsEvent(this, source, drops, lastHurtByMob != null);
            NeoForge.EVENT_BUS.post(dropsEvent);
            if (!dropsEvent.isCanceled()) {
                for (ItemEntity drop : dropsEvent.getDrops()) {
                    level().addFreshEntity(drop);
                }
            }
        }
    }

    /** What the entity leaves behind; the stand-in drops its equipment. */
    protected void dropAllDeathLoot(DamageSource source, Collection<ItemEntity> drops) {
        // Vanilla rolls the loot table here; this stub never uses getDefaultLootTable.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            if (!stack.isEmpty()) {
                drops.add(new ItemEntity(level(), getX(), getY(), getZ(), stack.copy()));
                setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }

    /** Back to life after dying: full health, no effects, not dead. */
    protected void revive() {
        for (MobEffect effect : List.copyOf(activeEffects.keySet())) {
            activeEffects.remove(effect);
            effect.removeAttributeModifiers(attributes);
        }
        this.dead = false;
        this.deathTime = 0;
        this.hurtTime = 0;
        this.invulnerableTime = 0;
        this.lastHurtByMob = null;
        setDeltaMovement(Vec3.ZERO);
        setHealth(getMaxHealth());
    }

    /** Called every tick while dead; removes the body after 20 ticks. */
    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !level().isClientSide && !isRemoved()) {
            remove(RemovalReason.KILLED);
        }
    }

    @Nullable
    protected SoundEvent getHurtSound(DamageSource source) {
        // Vanilla returns the generic hurt sound, and the generic death sound below; this stub
        // returns null for both.
        return null;
    }

    @Nullable
    protected SoundEvent getDeathSound() {
        return null;
    }

    protected float getSoundVolume() {
        return 1.0f;
    }

    public float getVoicePitch() {
        return (random.nextFloat() - random.nextFloat()) * 0.2f + 1.0f;
    }

    // ---- attributes ----

    @Nullable
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    // ---- effects ----

    public boolean canBeAffected(MobEffectInstance effect) {
        // Vanilla rejects some effects by entity-type tag, and NeoForge posts
        // MobEffectEvent.Applicable; this stub accepts every effect.
        return true;
    }

    public boolean addEffect(MobEffectInstance effect) {
        return addEffect(effect, null);
    }

    public boolean addEffect(MobEffectInstance effect, @Nullable Entity source) {
        if (!canBeAffected(effect)) {
            return false;
        }
        MobEffect key = effect.getEffect().value();
        MobEffectInstance old = activeEffects.get(key);
        if (old == null) {
            activeEffects.put(key, effect);
            key.addAttributeModifiers(attributes, effect.getAmplifier());
            return true;
        }
        if (old.update(effect)) {
            key.addAttributeModifiers(attributes, old.getAmplifier());
            return true;
        }
        return false;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect.value());
    }

    @Nullable
    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect.value());
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance removed = activeEffects.remove(effect.value());
        if (removed != null) {
            effect.value().removeAttributeModifiers(attributes);
            afterHealthModifier();
            return true;
        }
        return false;
    }

    private void afterHealthModifier() {
        if (health > getMaxHealth()) {
            setHealth(getMaxHealth());
        }
    }

    protected void tickEffects() {
        Iterator<Map.Entry<MobEffect, MobEffectInstance>> it = activeEffects.entrySet().iterator();
        List<MobEffect> ended = new ArrayList<>();
        while (it.hasNext()) {
            Map.Entry<MobEffect, MobEffectInstance> entry = it.next();
            if (!entry.getValue().tick(this)) {
                ended.add(entry.getKey());
            }
        }
        for (MobEffect effect : ended) {
            activeEffects.remove(effect);
            effect.removeAttributeModifiers(attributes);
        }
        if (!ended.isEmpty()) {
            afterHealthModifier();
        }
    }

    // ---- equipment ----

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    /** The slot an item is worn in: armour in its own slot, anything else in the main hand. */
    public EquipmentSlot getEquipmentSlotForItem(ItemStack stack) {
        // Vanilla reads any Equipable item, so a shield goes to the off hand; this stub knows only
        // ArmorItem.
        return stack.getItem() instanceof net.minecraft.world.item.ArmorItem armour
                ? armour.getEquipmentSlot() : EquipmentSlot.MAINHAND;
    }

    public static EquipmentSlot getSlotForHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(getSlotForHand(hand));
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(getSlotForHand(hand), stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    @Override
    public ItemStack getWeaponItem() {
        return getMainHandItem();
    }

    public HumanoidArm getMainArm() {
        // Abstract in vanilla; this stub always answers RIGHT.
        return HumanoidArm.RIGHT;
    }

    public void swing(InteractionHand hand) {
        this.swinging = true;
        this.swingingArm = hand;
    }

    /**
     * Applies the attribute modifiers of what is worn or held: when a slot's stack changed, the old
     * stack's modifiers for that slot come off and the new one's go on.
     */
    protected void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack old = lastEquipment.getOrDefault(slot, ItemStack.EMPTY);
            ItemStack now = getItemBySlot(slot);
            if (!ItemStack.matches(old, now)) {
                applyModifiers(old, slot, false);
                applyModifiers(now, slot, true);
                lastEquipment.put(slot, now.copy());
            }
        }
        afterHealthModifier();
    }

    private void applyModifiers(ItemStack stack, EquipmentSlot slot, boolean add) {
        if (stack.isEmpty()) {
            return;
        }
        for (ItemAttributeModifiers.Entry entry : stack.getAttributeModifiers().modifiers()) {
            if (!entry.slot().test(slot)) {
                continue;
            }
            AttributeInstance instance = attributes.getInstance(entry.attribute());
            if (instance != null) {
                instance.removeModifier(entry.modifier().id());
                if (add) {
                    instance.addTransientModifier(entry.modifier());
                }
            }
        }
    }

    // ---- using items ----

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) {
            return;
        }
        // NeoForge posts LivingEntityUseItemEvent.Start, which may cancel the use or change its
        // duration; this stub posts none.
        this.useItem = stack;
        this.useItemRemaining = stack.getUseDuration(this);
        this.usedHand = hand;
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    public int getUseItemRemainingTicks() {
        return useItemRemaining;
    }

    public InteractionHand getUsedItemHand() {
        return usedHand == null ? InteractionHand.MAIN_HAND : usedHand;
    }

    public void stopUsingItem() {
        this.useItem = ItemStack.EMPTY;
        this.useItemRemaining = 0;
        this.usedHand = null;
    }

    /** The user let go early: the item's releaseUsing runs with the ticks left. */
    public void releaseUsingItem() {
        if (isUsingItem()) {
            useItem.releaseUsing(level(), this, useItemRemaining);
        }
        stopUsingItem();
    }

    private void updateUsingItem() {
        if (!isUsingItem()) {
            return;
        }
        // This stub compares by identity, so an equal replacement stack stops the use; vanilla
        // compares the items and adopts the new stack.
        if (getItemInHand(getUsedItemHand()) != useItem) {
            stopUsingItem();
            return;
        }
        useItem.onUseTick(level(), this, useItemRemaining);
        if (isUsingItem() && --useItemRemaining <= 0) {
            completeUsingItem();
        }
    }

    /** The use ran its full time: the item finishes, LivingEntityUseItemEvent.Finish may swap the result. */
    protected void completeUsingItem() {
        InteractionHand hand = getUsedItemHand();
        ItemStack used = useItem;
        ItemStack copy = used.copy();
        ItemStack result = used.finishUsingItem(level(), this);
        LivingEntityUseItemEvent.Finish event = new LivingEntityUseItemEvent.Finish(this, copy, 0, result);
        NeoForge.EVENT_BUS.post(event);
        stopUsingItem();
        setItemInHand(hand, event.getResultItem());
    }

    /** Eats food: its effects are given by their chances and one item is used up. */
    public ItemStack eat(Level level, ItemStack food, FoodProperties properties) {
        if (!level.isClientSide) {
            for (FoodProperties.PossibleEffect effect : properties.effects()) {
                if (random.nextFloat() < effect.probability()) {
                    addEffect(effect.effect());
                }
            }
        }
        food.consume(1, this);
        return food;
    }

    // ---- ticking ----

    @Override
    public void tick() {
        super.tick();
        this.yBodyRotO = yBodyRot;
        this.yHeadRotO = yHeadRot;
        if (!level().isClientSide) {
            detectEquipmentUpdates();
        }
        updateUsingItem();
        if (!isRemoved()) {
            aiStep();
        }
        if (isDeadOrDying() && !isRemoved()) {
            tickDeath();
        }
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (hurtTime > 0) {
            hurtTime--;
        }
        if (invulnerableTime > 0) {
            invulnerableTime--;
        }
        if (!level().isClientSide && isAlive()) {
            tickEffects();
        }
    }

    /** Movement of one tick: gravity, the move (landing on blocks), then drag. */
    public void aiStep() {
        if (!isNoGravity()) {
            setDeltaMovement(getDeltaMovement().add(0.0, -0.08, 0.0));
        }
        moveAndLand();
        // Vanilla scales ground drag by the block's friction, such as on ice; this stub always
        // uses 0.546 on the ground.
        double horizontalDrag = onGround() ? 0.546 : 0.91;
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(Math.abs(motion.x) < 0.003 ? 0.0 : motion.x * horizontalDrag, motion.y * 0.98,
                Math.abs(motion.z) < 0.003 ? 0.0 : motion.z * horizontalDrag);
    }

    @Override
    public void setYBodyRot(float rot) {
        this.yBodyRot = rot;
    }

    public void setYHeadRot(float rot) {
        this.yHeadRot = rot;
    }

    @Override
    public boolean isPushable() {
        // Vanilla also excludes entities on a climbable; this stub does not.
        return isAlive() && !isSpectator();
    }

    protected void doPush(Entity entity) {
        entity.push(this);
    }

    // ---- saving ----

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // Vanilla also saves effects, attributes and more; this stub saves only health.
        tag.putFloat("Health", health);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health")) {
            setHealth(tag.getFloat("Health"));
        }
    }
}
