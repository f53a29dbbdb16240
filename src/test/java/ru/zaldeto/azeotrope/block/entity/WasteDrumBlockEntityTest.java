/*
 * Checks how a waste drum raises the contamination at its position: nothing before its first
 * interval, LEAK on that tick, and later top-ups that stop at FLOOR. A second test shows a mark
 * cabinet, loaded as a natural one, placing steel barrels north of itself that are empty until a
 * player opens one. Each test starts and stops its own game.
 */
package ru.zaldeto.azeotrope.block.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.Launcher;

import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.world.Contamination;

/** A waste drum keeps the ground around it contaminated, topping it up to its floor every hundred ticks. */
class WasteDrumBlockEntityTest {
    @Test
    void drumLeaksUpToItsFloorAndNoFurther() {
        Launcher game = Launcher.start(false);
        ServerLevel level = game.level();
        BlockPos pos = new BlockPos(-5, -60, 4);
        level.setBlock(pos, AzBlocks.WASTE_DRUM.get().defaultBlockState(), 3);
        // EVERY − 1 ticks leave the spot clean; the very next tick adds LEAK, so the first leak
        // falls on tick EVERY after placement.
        game.tick(WasteDrumBlockEntity.EVERY - 1);
        assertEquals(0, Contamination.get(level, pos));
        game.tick(1);
        assertEquals(WasteDrumBlockEntity.LEAK, Contamination.get(level, pos));

        // Just under the floor it adds only the difference; at the floor it adds nothing.
        Contamination.set(level, pos, WasteDrumBlockEntity.FLOOR - 20);
        game.tick(WasteDrumBlockEntity.EVERY);
        assertEquals(WasteDrumBlockEntity.FLOOR, Contamination.get(level, pos));
        game.tick(WasteDrumBlockEntity.EVERY);
        assertEquals(WasteDrumBlockEntity.FLOOR, Contamination.get(level, pos));
        game.stop();
    }

    @Test
    void dumpBarrelHoldsWasteOnceOpened() {
        Launcher game = Launcher.start(false);
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        // A mark cabinet as a structure leaves it dumps a drum and its barrels toward its danger (north for ZUID).
        BlockPos mark = new BlockPos(4, -60, 8);
        level.setBlock(mark, AzBlocks.MARK_CABINET.get().defaultBlockState(), 3);
        // The tag marks the cabinet as natural, of kind zuid and by a river. It is applied
        // directly, and one tick lets the cabinet act on it.
        CompoundTag tag = new CompoundTag();
        tag.putBoolean("natural", true);
        tag.putString("kind", "zuid");
        tag.putBoolean("river", true);
        level.getBlockEntity(mark).loadWithComponents(tag, level.registryAccess());
        game.tick(1);
        BlockPos barrel = null;
        // Scans 12 blocks to each side and 28 to 52 blocks toward negative z, which is north.
        // immutable keeps a stable copy of the last barrel the scan meets.
        for (BlockPos at : BlockPos.betweenClosed(mark.offset(-12, 0, -52), mark.offset(12, 0, -28))) {
            if (level.getBlockState(at).is(AzBlocks.STEEL_BARREL.get())) barrel = at.immutable();
        }
        StorageBlockEntity storage = (StorageBlockEntity) level.getBlockEntity(barrel);
        assertTrue(storage.isEmpty());
        // The barrel is empty before the empty-hand click and holds something after it.
        player.gameMode.useItemOn(player, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(barrel), Direction.UP, barrel, false));
        assertFalse(storage.isEmpty());
        game.stop();
    }
}
