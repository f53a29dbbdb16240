/*
 * Puts a water source under the player, who looks down at it. A glass bottle and a bucket filled
 * there carry the taint tier given by contamination. Tainted food or tainted water gives blight,
 * with tier as amplifier plus one. A carrot planted and broken on contaminated ground drops with
 * the ground's tier.
 */
package ru.zaldeto.azeotrope.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.Launcher;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzEffects;
import ru.zaldeto.azeotrope.registry.AzFluids;
import ru.zaldeto.azeotrope.registry.AzItems;

/** Taint: water drawn where the ground is contaminated carries its tier, and tainted food blights the eater. */
class TaintTest {
    /**
     * Set anew in start before every test and stopped in stop.
     */
    private Launcher game;

    @BeforeEach
    void start() {
        game = Launcher.start(false);
    }

    @AfterEach
    void stop() {
        game.stop();
    }

    /**
     * Returns the main-hand item after use, because filling or drinking swaps the held stack for a
     * new one.
     */
    private ItemStack use(ItemStack held) {
        ServerPlayer player = game.player();
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        player.gameMode.useItem(player, game.level(), held, InteractionHand.MAIN_HAND);
        return player.getMainHandItem();
    }

    @Test
    void contaminatedWaterAndFoodCarryTheirTier() {
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        game.tick(1);
        // A water source under the player's feet; the player looks down at it.
        BlockPos water = player.blockPosition().below();
        level.setBlock(water, Blocks.WATER.defaultBlockState(), 3);
        // Pitch 90 looks straight down, so the bottle and bucket aim at the water below.
        player.setXRot(90);
        assertEquals(0, Taint.tier(level, water));
        Contamination.set(level, water, 3000);
        // Tier 0 with no contamination, tier 2 at 3000.
        assertEquals(2, Taint.tier(level, water));

        // The bottle becomes a water potion carrying tier 2.
        ItemStack bottle = use(new ItemStack(Items.GLASS_BOTTLE));
        assertTrue(bottle.is(Items.POTION));
        assertEquals(2, bottle.get(AzDataComponents.TAINT.get()));
        // The same source fills the bucket as tainted water and is removed.
        ItemStack bucket = use(new ItemStack(Items.BUCKET));
        assertTrue(bucket.is(AzFluids.TAINTED_WATER.bucket.get()));
        assertTrue(level.getBlockState(water).isAir(), "the source was taken");

        // Tier 3 food: blight III for 400 ticks once eaten.
        ItemStack stew = new ItemStack(AzItems.CANNED_BEEF_STEW.get());
        stew.set(AzDataComponents.TAINT.get(), 3);
        assertNull(player.getEffect(AzEffects.BLIGHT));
        // 32 ticks let the eating finish before the effect is read.
        use(stew);
        game.tick(32);
        MobEffectInstance blight = player.getEffect(AzEffects.BLIGHT);
        // Amplifier 2 is blight III, from tier 3.
        assertEquals(2, blight.getAmplifier());
        // A few ticks of the 400 have already run, so the duration is accepted from 391 to 400.
        assertTrue(blight.getDuration() > 390 && blight.getDuration() <= 400, "" + blight.getDuration());
    }

    @Test
    void waterBottledInAContaminatedZoneBlightsTheDrinker() {
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        game.tick(1);
        BlockPos water = player.blockPosition().below();
        level.setBlock(water, Blocks.WATER.defaultBlockState(), 3);
        player.setXRot(90);
        Contamination.set(level, water, 1500);
        // The inner use fills the bottle; the outer use drinks the result. At 1500 the blight is
        // level I (amplifier 0), and the empty glass bottle returns to the hand.
        use(use(new ItemStack(Items.GLASS_BOTTLE)));
        game.tick(32);
        assertEquals(0, player.getEffect(AzEffects.BLIGHT).getAmplifier());
        assertTrue(player.getMainHandItem().is(Items.GLASS_BOTTLE));
    }

    @Test
    void carrotsHarvestedOnContaminatedGroundCarryTaint() {
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        // The crop sits at y -60, over farmland set at y -61.
        BlockPos crop = new BlockPos(3, -60, 3);
        level.setBlock(crop.below(), Blocks.FARMLAND.defaultBlockState(), 3);
        // 4500 at the crop block gives tier 3 on the harvest.
        Contamination.set(level, crop, 4500);
        ItemStack carrot = new ItemStack(Items.CARROT);
        player.setItemInHand(InteractionHand.MAIN_HAND, carrot);
        // Clicking the top of the farmland plants the carrot above it, at crop.
        player.gameMode.useItemOn(player, level, carrot, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(crop.below()), Direction.UP, crop.below(), false));
        // Broken at once while unripe, the crop still drops a carrot, and that drop carries the
        // taint.
        assertTrue(player.gameMode.destroyBlock(crop));
        ItemStack drop = level.getEntitiesOfClass(ItemEntity.class, new AABB(crop).inflate(1)).getFirst().getItem();
        assertTrue(drop.is(Items.CARROT));
        assertEquals(3, drop.get(AzDataComponents.TAINT.get()));
    }
}
