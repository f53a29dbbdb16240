// Stand-in for Minecraft's ItemEntity: only the members that azeotrope calls.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.item.ItemExpireEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;

import org.jetbrains.annotations.Nullable;

/** A stack lying in the world: it falls, despawns after its lifespan and is picked up by players. */
public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private static final int INFINITE_PICKUP_DELAY = 32767;
    private static final int INFINITE_LIFETIME = -32768;

    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int pickupDelay;
    public int lifespan = LIFETIME;
    @Nullable
    private UUID thrower;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, level.random.nextDouble() * 0.2 - 0.1, 0.2, level.random.nextDouble() * 0.2 - 0.1);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setDeltaMovement(dx, dy, dz);
        setItem(stack);
    }

    /**
     * The stack lives in a plain field rather than in synced data as in Minecraft.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack stack) {
        this.item = stack;
    }

    public void setDefaultPickUpDelay() {
        this.pickupDelay = 10;
    }

    public void setPickUpDelay(int ticks) {
        this.pickupDelay = ticks;
    }

    public void setUnlimitedLifetime() {
        this.age = INFINITE_LIFETIME;
    }

    public void setThrower(Entity thrower) {
        this.thrower = thrower.getUUID();
    }

    @Override
    public void tick() {
        if (item.isEmpty()) {
            discard();
            return;
        }
        if (item.getItem().onEntityItemUpdate(item, this)) {
            return;
        }
        super.tick();
        if (pickupDelay > 0 && pickupDelay != INFINITE_PICKUP_DELAY) {
            pickupDelay--;
        }
        if (!isNoGravity()) {
            setDeltaMovement(getDeltaMovement().add(0.0, -0.04, 0.0));
        }
        moveAndLand();
        Vec3 motion = getDeltaMovement();
        // Fixed at the ordinary-block value; Minecraft scales by the friction of the block below,
        // so items slide farther on ice.
        double drag = onGround() ? 0.588 : 0.98;
        setDeltaMovement(motion.x * drag, motion.y * 0.98, motion.z * drag);
        if (level().isClientSide) {
            return;
        }
        if (age != INFINITE_LIFETIME) {
            age++;
        }
        if (age >= lifespan) {
            ItemExpireEvent expire = new ItemExpireEvent(this, 0);
            NeoForge.EVENT_BUS.post(expire);
            if (expire.getExtraLife() > 0) {
                lifespan += expire.getExtraLife();
            } else {
                discard();
                return;
            }
        }
        if (pickupDelay == 0) {
            for (Player player : level().getEntitiesOfClass(Player.class, getBoundingBox().inflate(1.0, 0.5, 1.0))) {
                playerTouch(player);
                if (isRemoved()) {
                    break;
                }
            }
        }
    }

    /** A player walks over the stack: it goes into their inventory as far as it fits. */
    public void playerTouch(Player player) {
        if (level().isClientSide || pickupDelay > 0 || isRemoved() || !player.isAlive()) {
            return;
        }
        ItemEntityPickupEvent.Pre pre = new ItemEntityPickupEvent.Pre(player, this);
        // The Pre event's result is ignored here; in NeoForge it can deny or force the pickup.
        NeoForge.EVENT_BUS.post(pre);
        ItemStack original = item.copy();
        if (player.getInventory().add(item)) {
            discard();
        }
        if (original.getCount() != item.getCount()) {
            NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Post(player, this, original));
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // The stack and thrower are not written, unlike Minecraft, so a reloaded entity holds an
        // empty stack and is removed on its first tick.
        tag.putShort("Age", (short) age);
        tag.putShort("PickupDelay", (short) pickupDelay);
        tag.putInt("Lifespan", lifespan);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        age = tag.getShort("Age");
        pickupDelay = tag.getShort("PickupDelay");
        if (tag.contains("Lifespan")) {
            lifespan = tag.getInt("Lifespan");
        }
    }
}
