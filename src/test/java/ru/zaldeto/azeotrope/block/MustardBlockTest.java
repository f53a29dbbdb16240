/*
 * Checks the mustard crop: it is sown from seeds on farmland, then each random tick moves
 * contamination from its own cell into the plant's LOAD property. Each tick takes only a full
 * uptake bite, and a partial bite empties the cell without raising the load. Growth by bone meal
 * keeps the load, and a ripe plant takes nothing up.
 */
package ru.zaldeto.azeotrope.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.Launcher;

import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.AzConfig;
import ru.zaldeto.azeotrope.registry.AzItems;
import ru.zaldeto.azeotrope.world.Contamination;

/** Brown mustard sown on farmland draws contamination out of the ground while it grows. */
class MustardBlockTest {
    @Test
    void growingMustardTakesUpContaminationInFullBitesAndKeepsItsLoad() {
        Launcher game = Launcher.start(false);
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        BlockPos soil = new BlockPos(4, -61, 6);
        level.setBlock(soil, Blocks.FARMLAND.defaultBlockState(), 3);
        ItemStack seeds = new ItemStack(AzItems.MUSTARD_SEEDS.get(), 3);
        player.setItemInHand(InteractionHand.MAIN_HAND, seeds);
        // The hit point is the centre of the farmland's top face.
        player.gameMode.useItemOn(player, level, seeds, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(soil).add(0, 0.5, 0), Direction.UP, soil, false));
        BlockPos crop = soil.above();
        assertTrue(level.getBlockState(crop).getBlock() instanceof MustardBlock);
        // Sowing uses one of the three seeds.
        assertEquals(2, seeds.getCount());

        // The bite size comes from the config, so the test follows whatever uptake is set.
        int uptake = AzConfig.MUSTARD_UPTAKE.get();
        // The amount is two and a half bites. With an uptake of 100 that is 250: tick one leaves
        // 150 with load 1, tick two leaves 50 with load 2, and tick three clears the last 50 while
        // the load stays 2.
        Contamination.set(level, crop, 2 * uptake + uptake / 2);
        // Two full bites raise the load twice; the half bite left empties the spot without a raise.
        for (int i = 0; i < 3; i++) {
            // randomTick is called directly, so each pass surely runs the plant's tick logic
            // instead of waiting on chance.
            level.getBlockState(crop).randomTick(level, crop, level.random);
        }
        assertEquals(0, Contamination.get(level, crop));
        assertEquals(2, level.getBlockState(crop).getValue(MustardBlock.LOAD));

        // Bone meal grows it on without losing the load; a ripe plant takes nothing up.
        MustardBlock mustard = (MustardBlock) level.getBlockState(crop).getBlock();
        // Bone meal is applied until max age, which the next assertion shows is age 7.
        while (!mustard.isMaxAge(level.getBlockState(crop))) {
            mustard.performBonemeal(level, level.random, crop, level.getBlockState(crop));
        }
        assertEquals(2, level.getBlockState(crop).getValue(MustardBlock.LOAD));
        assertEquals(7, level.getBlockState(crop).getValue(CropBlock.AGE));
        Contamination.set(level, crop, 500);
        level.getBlockState(crop).randomTick(level, crop, level.random);
        // The 500 set on the ripe plant is left untouched by its tick.
        assertEquals(500, Contamination.get(level, crop));
        game.stop();
    }
}
