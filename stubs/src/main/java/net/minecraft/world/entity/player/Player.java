// Stand-in for Minecraft's Player: only the members that azeotrope calls.
package net.minecraft.world.entity.player;

import java.util.Collection;
import java.util.OptionalInt;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stat;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.jetbrains.annotations.Nullable;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final GameProfile gameProfile;
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    /** The hook this player's rod has out, if any. */
    @Nullable
    public FishingHook fishing;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = profile;
        this.uuid = profile.getId();
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide, this);
        this.containerMenu = inventoryMenu;
        moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0.0f);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes()
                .add(Attributes.ATTACK_DAMAGE, 1.0)
                .add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.ATTACK_SPEED)
                .add(Attributes.BLOCK_INTERACTION_RANGE)
                .add(Attributes.ENTITY_INTERACTION_RANGE);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.getName());
    }

    public boolean isCreative() {
        // Read from instabuild here; Minecraft's asks the game mode.
        return abilities.instabuild;
    }

    public boolean isSecondaryUseActive() {
        return isShiftKeyDown();
    }

    public double blockInteractionRange() {
        return getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE);
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Blocks every damage once abilities.invulnerable is set; Minecraft's still lets
        // invulnerability-bypassing damage through.
        return super.isInvulnerableTo(source) || abilities.invulnerable;
    }

    // ---- equipment through the inventory ----

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.get(slot.getIndex());
            case BODY -> ItemStack.EMPTY;
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.set(slot.getIndex(), stack);
            case BODY -> {
            }
        }
    }

    /** Adds the stack to the inventory; true when all of it went in. */
    public boolean addItem(ItemStack stack) {
        return inventory.add(stack);
    }

    @Nullable
    public ItemEntity drop(ItemStack stack, boolean includeThrower) {
        return drop(stack, false, includeThrower);
    }

    /** Throws the stack from the player's eyes (or all around when dropAround) into the level. */
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean dropAround, boolean includeThrower) {
        if (stack.isEmpty()) {
            return null;
        }
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        if (includeThrower) {
            item.setThrower(this);
        }
        if (dropAround) {
            float speed = random.nextFloat() * 0.5f;
            float angle = random.nextFloat() * (float) (Math.PI * 2);
            item.setDeltaMovement(-Math.sin(angle) * speed, 0.2, Math.cos(angle) * speed);
        } else {
            // Straight along the look, without the random spread of Minecraft's.
            item.setDeltaMovement(getLookAngle().scale(0.3).add(0.0, 0.1, 0.0));
        }
        level().addFreshEntity(item);
        return item;
    }

    @Override
    protected void dropAllDeathLoot(DamageSource source, Collection<ItemEntity> drops) {
        // Drops everything whatever keepInventory says, unlike Minecraft's; the stacks are moved
        // into the entities, not copied.
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty()) {
                drops.add(new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack));
                inventory.setItem(i, ItemStack.EMPTY);
            }
        }
    }

    // ---- interaction ----

    /**
     * Right click on an entity: PlayerInteractEvent.EntityInteract may take it over; otherwise the
     * entity reacts, then the held item (interactLivingEntity).
     */
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(this, hand, target);
        NeoForge.EVENT_BUS.post(event);
        if (event.isCanceled()) {
            return event.getCancellationResult();
        }
        InteractionResult result = target.interact(this, hand);
        if (result.consumesAction()) {
            return result;
        }
        // Creative players still use up items here; Minecraft's restores the count.
        ItemStack stack = getItemInHand(hand);
        if (!stack.isEmpty() && target instanceof LivingEntity living) {
            InteractionResult used = stack.getItem().interactLivingEntity(stack, this, living, hand);
            if (used.consumesAction()) {
                if (stack.isEmpty()) {
                    setItemInHand(hand, ItemStack.EMPTY);
                }
                return used;
            }
        }
        return InteractionResult.PASS;
    }

    /**
     * Launcher/test glue: the player hits the entity with what it holds (its attack damage). On the ground (players
     * never sprint here), a hit with an item that can SWORD_SWEEP sweeps: the other living entities within a block
     * of the target and 3 of the player take 1 (no Sweeping Edge here) and are knocked back from the player.
     */
    public boolean attack(Entity target) {
        ItemStack held = getMainHandItem();
        // An item may take the left click over (then there is no attack); a hit lets the item act on the victim.
        if (!held.isEmpty() && held.getItem().onLeftClickEntity(held, this, target)) {
            return false;
        }
        // No AttackEntityEvent, attack-cooldown scaling or critical hits here, unlike Minecraft's.
        detectEquipmentUpdates();
        swing(InteractionHand.MAIN_HAND);
        boolean sweep = standsOnGround() && held.getItem().canPerformAction(held, ItemAbilities.SWORD_SWEEP);
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        boolean hurt = target.hurt(damageSources().playerAttack(this), damage);
        if (hurt && !held.isEmpty() && target instanceof LivingEntity living) {
            held.getItem().hurtEnemy(held, living, this);
        }
        if (hurt && sweep) {
            double sin = Mth.sin(getYRot() * Mth.DEG_TO_RAD);
            double cos = Mth.cos(getYRot() * Mth.DEG_TO_RAD);
            for (LivingEntity other : level().getEntitiesOfClass(LivingEntity.class,
                    target.getBoundingBox().inflate(1.0, 0.25, 1.0))) {
                if (other != this && other != target && distanceToSqr(other) < 9.0) {
                    other.knockback(0.4, sin, -cos);
                    other.hurt(damageSources().playerAttack(this), 1.0f);
                }
            }
        }
        return hurt;
    }

    // Players do not move by their motion here: one whose feet stand on a block's top counts as on the ground.
    private boolean standsOnGround() {
        BlockPos below = BlockPos.containing(getX(), getY() - 1.0e-4, getZ());
        VoxelShape shape = level().getBlockState(below).getCollisionShape(level(), below);
        return onGround() || !shape.isEmpty() && below.getY() + shape.max(Direction.Axis.Y) >= getY() - 1.0e-4;
    }

    /**
     * How fast the player mines the block with what it holds; PlayerEvent.BreakSpeed may change it,
     * and cancelling it gives -1 (the block cannot be mined).
     */
    public float getDigSpeed(BlockState state, @Nullable BlockPos pos) {
        // Only the tool's speed: none of the Efficiency, Haste, water or airborne changes
        // Minecraft's applies.
        float speed = inventory.getSelected().getDestroySpeed(state);
        PlayerEvent.BreakSpeed event = new PlayerEvent.BreakSpeed(this, state, speed);
        NeoForge.EVENT_BUS.post(event);
        return event.isCanceled() ? -1.0f : event.getNewSpeed();
    }

    // ---- messages, sounds, stats ----

    /** A message above the hotbar (actionBar) or in chat. */
    public void displayClientMessage(Component message, boolean actionBar) {
    }

    public void awardStat(Stat<?> stat) {
    }

    // ---- menus ----

    /** Opens a menu; only a server player really does. */
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        return OptionalInt.empty();
    }

    /** Opens a menu whose client side reads extra data: here the block position. */
    public OptionalInt openMenu(MenuProvider provider, BlockPos pos) {
        return openMenu(provider, buf -> buf.writeBlockPos(pos));
    }

    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        return openMenu(provider);
    }

    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    // ---- ticking ----

    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        super.tick();
        if (!level().isClientSide && containerMenu != inventoryMenu && !containerMenu.stillValid(this)) {
            closeContainer();
        }
        cooldowns.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    /** A dead player stays in the world (dead) until it respawns; it is not removed. */
    @Override
    protected void tickDeath() {
        deathTime++;
    }

    /** Players move by their own input, not by drifting; the carried items tick. */
    @Override
    public void aiStep() {
        // No movement or touching of nearby items here, unlike Minecraft's; ItemEntity's own tick
        // does the pickup instead.
        inventory.tick();
    }
}
