/*
 * Marks food and water with a taint level taken from the contamination where they are obtained,
 * and applies the blight effect when a tainted item is finished being used. tier turns the local
 * value into a level from 0 to 3. Block drops and fishing loot get that tier on each food stack,
 * keeping the higher of the old and new tier. Filling a bucket or bottle from contaminated source
 * water is taken over: the bucket becomes a tainted water bucket and the bottle becomes a water
 * potion carrying the tier. With contamination switched off in the config every tier is 0 and
 * nothing is marked.
 */
package ru.zaldeto.azeotrope.world;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.BucketPickup;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;

import ru.zaldeto.azeotrope.AzConfig;
import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzEffects;
import ru.zaldeto.azeotrope.registry.AzFluids;

//Заражение еды и воды, добытых в загрязнённом месте.
@EventBusSubscriber(modid = "azeotrope")
public final class Taint {
    /**
     * Example: a value from 2500 to 3999 gives tier 2, and anything below 1000 gives 0.
     */
    public static int tier(ServerLevel level, BlockPos pos) {
        if (!AzConfig.CONTAMINATION_ENABLED.get()) {
            return 0;
        }
        int localDose = Contamination.get(level, pos);
        if (localDose >= 4000) {
            return 3;
        }
        if (localDose >= 2500) {
            return 2;
        }
        return localDose >= 1000 ? 1 : 0;
    }

    /**
     * Only non-empty stacks with a food component are marked; an already tainted stack keeps the
     * higher tier, so a tier-3 stack meeting tier 1 stays at 3.
     */
    private static void mark(ItemStack stack, int tier) {
        if (tier <= 0 || stack.isEmpty() || !stack.has(DataComponents.FOOD)) {
            return;
        }

        Integer had = stack.get(AzDataComponents.TAINT.get());

        stack.set(AzDataComponents.TAINT.get(), Math.max(tier, had == null ? 0 : had));
    }

    @SubscribeEvent
    public static void onDrops(BlockDropsEvent event) {
        int tier = tier(event.getLevel(), event.getPos());
        if (tier == 0) {
            return;
        }

        for (ItemEntity drop : event.getDrops()) {
            mark(drop.getItem(), tier);
        }
    }

    @SubscribeEvent
    public static void onFished(ItemFishedEvent event) {
        // Only server-side hooks are handled, because tier needs a ServerLevel.
        if (!(event.getHookEntity().level() instanceof ServerLevel lvl)) {
            return;
        }

        // The tier comes from the hook's position, not the player's.
        int tier = tier(lvl, event.getHookEntity().blockPosition());
        if (tier == 0) {
            return;
        }

        for (ItemStack stack : event.getDrops()) {
            mark(stack, tier);
        }
    }

    @SubscribeEvent
    public static void onUse(PlayerInteractEvent.RightClickItem event) {
        ItemStack held = event.getItemStack();
        // Only empty buckets and glass bottles are handled; any other item is left to normal
        // handling.
        boolean bucket = held.is(Items.BUCKET);
        if (!bucket && !held.is(Items.GLASS_BOTTLE)) {
            return;
        }

        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        Player player = event.getEntity();
        Vec3 eye = player.getEyePosition();
        // A ray goes from the eyes along the view for the player's block reach and stops at source
        // fluids, so it finds the targeted water.
        Vec3 gaze = eye.add(player.getViewVector(1).scale(player.blockInteractionRange()));
        BlockHitResult hit = level.clip(new ClipContext(eye, gaze, ClipContext.Block.OUTLINE,
                ClipContext.Fluid.SOURCE_ONLY, player));

        if (hit.getType() != HitResult.Type.BLOCK) {
            return;
        }
        BlockPos water = hit.getBlockPos();
        // Flowing water, and blocks the player may not change, are left to normal handling.
        if (!level.getFluidState(water).is(FluidTags.WATER) || !level.getFluidState(water).isSource()
                || !level.mayInteract(player, water)) {
            return;
        }

        int tier = tier(level, water);
        // Clean water falls through to the normal fill.
        if (tier == 0) {
            return;
        }

        ItemStack filled;
        if (bucket) {
            BlockState state = level.getBlockState(water);
            // pickupBlock removes the source; an empty result means nothing was taken, and the
            // click is then left to normal handling.
            if (!(state.getBlock() instanceof BucketPickup picker) || picker.pickupBlock(player, level, water, state).isEmpty()) {
                return;
            }

            level.playSound(null, water, SoundEvents.BUCKET_FILL, SoundSource.PLAYERS, 1, 1);
            level.gameEvent(player, GameEvent.FLUID_PICKUP, water);
            // The bucket item gets no TAINT component, unlike the bottle below.
            filled = new ItemStack(AzFluids.TAINTED_WATER.bucket.get());
        } else {
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.BOTTLE_FILL, SoundSource.NEUTRAL, 1, 1);
            level.gameEvent(player, GameEvent.FLUID_PICKUP, water);
            filled = PotionContents.createItemStack(Items.POTION, Potions.WATER);
            filled.set(AzDataComponents.TAINT.get(), tier);
        }

        // createFilledResult uses up one held container and gives the filled item, either in the
        // hand or into the inventory.
        player.setItemInHand(event.getHand(), ItemUtils.createFilledResult(held, player, filled));
        event.setCancellationResult(InteractionResult.SUCCESS);
        // Cancelling stops the normal fill from also running, and SUCCESS is the result the
        // interaction reports.
        event.setCanceled(true);
    }

    //Заражённый предмет после употребления накладывает BLIGHT, сила и длительность по тиру.
    @SubscribeEvent
    public static void onEaten(LivingEntityUseItemEvent.Finish event) {
        // Any item with TAINT counts, whether it is food or a water potion.
        Integer tier = event.getItem().get(AzDataComponents.TAINT.get());

        if (tier == null || event.getEntity().level().isClientSide()) {
            return;
        }

        event.getEntity().addEffect(new MobEffectInstance(AzEffects.BLIGHT, 100 + 100 * tier, tier - 1));
    }

    /**
     * Private constructor; only the static members are used.
     */
    private Taint() {
    }
}
