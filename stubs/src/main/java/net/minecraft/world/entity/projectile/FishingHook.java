// Stand-in for Minecraft's FishingHook: the bobber a fishing rod casts; in water a fish bites after the game's wait.
package net.minecraft.world.entity.projectile;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Flies where the player looked and floats on water. There it waits 100-600 ticks for a fish to be lured, 20-80 more
 * for it to come, then the fish bites for 20-40 ticks: reeled in then, it brings a catch from gameplay/fishing.
 */
public class FishingHook extends Projectile {
    private static final ResourceLocation FISHING = ResourceLocation.withDefaultNamespace("gameplay/fishing");
    private boolean bobbing;
    private int timeUntilLured;
    private int timeUntilHooked;
    private int nibble;

    public FishingHook(EntityType<? extends FishingHook> type, Level level) {
        super(type, level);
    }

    /** Cast from the player's eyes along its look. */
    public FishingHook(Player player, Level level) {
        this(EntityType.FISHING_BOBBER, level);
        setOwner(player);
        player.fishing = this;
        moveTo(player.getX(), player.getEyeY(), player.getZ(), player.getYRot(), player.getXRot());
        // Unlike Minecraft, the cast has no sideways offset or random spread.
        setDeltaMovement(player.getLookAngle().scale(1.1));
    }

    @Nullable
    private Player getPlayerOwner() {
        return getOwner() instanceof Player player ? player : null;
    }

    @Override
    public void tick() {
        super.tick();
        Player player = getPlayerOwner();
        if (!level().isClientSide && shouldStopFishing(player)) return;
        // No entity is checked on the way, so unlike Minecraft's, this hook never catches a mob.
        BlockPos pos = blockPosition();
        FluidState fluid = level().getFluidState(pos);
        float surface = fluid.is(FluidTags.WATER) ? fluid.getHeight(level(), pos) : 0.0f;
        if (surface > 0.0f) {
            if (!bobbing) {
                bobbing = true;
                setDeltaMovement(getDeltaMovement().multiply(0.3, 0.2, 0.3));
            }
            // Floats towards the water's surface.
            Vec3 motion = getDeltaMovement();
            double below = getY() + motion.y - pos.getY() - surface;
            if (Math.abs(below) < 0.01) below += Math.signum(below) * 0.1;
            setDeltaMovement(motion.x * 0.9, motion.y - below * random.nextFloat() * 0.2, motion.z * 0.9);
            if (!level().isClientSide) catchingFish();
        } else {
            nibble = 0;
            timeUntilHooked = 0;
            setDeltaMovement(getDeltaMovement().add(0.0, -0.03, 0.0));
        }
        moveAndLand();
        setDeltaMovement(getDeltaMovement().scale(0.92));
    }

    // The game's wait: lured, hooked, then the bite; a missed bite starts over.
    private void catchingFish() {
        // Unlike Minecraft, no Lure enchantment, rain or lack of open sky changes these waits.
        if (nibble > 0) {
            if (--nibble <= 0) {
                timeUntilLured = 0;
                timeUntilHooked = 0;
            }
        } else if (timeUntilHooked > 0) {
            if (--timeUntilHooked <= 0) nibble = 20 + random.nextInt(21);
        } else if (timeUntilLured > 0) {
            if (--timeUntilLured <= 0) timeUntilHooked = 20 + random.nextInt(61);
        } else {
            timeUntilLured = 100 + random.nextInt(501);
        }
    }

    // The hook goes when its player is gone, dead, holds no rod or is more than 32 blocks away.
    private boolean shouldStopFishing(@Nullable Player player) {
        if (player != null && !player.isRemoved() && player.isAlive() && distanceToSqr(player) <= 1024.0
                && (player.getMainHandItem().is(Items.FISHING_ROD) || player.getOffhandItem().is(Items.FISHING_ROD))) {
            return false;
        }
        discard();
        return true;
    }

    /**
     * Reels in: at a bite the catch is drawn from gameplay/fishing, ItemFishedEvent is posted, and unless it is
     * cancelled the catch flies to the player. Returns the wear of the rod: 1 for a catch, 2 when caught on the ground.
     */
    public int retrieve() {
        Player player = getPlayerOwner();
        if (level().isClientSide || shouldStopFishing(player)) return 0;
        int wear = 0;
        if (nibble > 0) {
            List<ItemStack> drops = LootTable.load(FISHING).getRandomItems(random);
            if (!NeoForge.EVENT_BUS.post(new ItemFishedEvent(player, drops, this)).isCanceled()) {
                for (ItemStack stack : drops) {
                    ItemEntity item = new ItemEntity(level(), getX(), getY(), getZ(), stack);
                    double dx = player.getX() - getX();
                    double dy = player.getY() - getY();
                    double dz = player.getZ() - getZ();
                    double lift = Math.sqrt(Math.sqrt(dx * dx + dy * dy + dz * dz)) * 0.08;
                    item.setDeltaMovement(dx * 0.1, dy * 0.1 + lift, dz * 0.1);
                    level().addFreshEntity(item);
                }
            }
            // Minecraft also drops experience for a catch; this stub does not.
            wear = 1;
        }
        if (onGround()) wear = 2;
        discard();
        return wear;
    }

    @Override
    public void remove(RemovalReason reason) {
        if (getPlayerOwner() != null && getPlayerOwner().fishing == this) getPlayerOwner().fishing = null;
        super.remove(reason);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }
}
