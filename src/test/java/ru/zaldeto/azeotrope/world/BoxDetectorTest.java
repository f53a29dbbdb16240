/*
 * Builds a level with two black boxes, one on open ground beside the player and one under two
 * stone blocks. It checks how the box index, the opened-box reward, the tablet's bearing and its
 * scan charge fit together. Opening the near box hands out a tablet and takes that box out of the
 * nearest-box search, so the bearing then points at the buried one, with a blurred position and
 * its depth. A second test places a styled black box from an item stack and checks that the style
 * carries into the block state.
 */
package ru.zaldeto.azeotrope.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.Launcher;

import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.block.BlackBoxBlock;
import ru.zaldeto.azeotrope.item.OstwaldTabletItem;
import ru.zaldeto.azeotrope.network.BoxBearingPayload;
import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzItems;

/** Black boxes: indexed while sealed, the first opened hands out the tablet, whose scan finds the rest. */
class BoxDetectorTest {
    /**
     * Simulates a right click with the main-hand item on the top face of pos, the same path a
     * player takes when using an item on a block.
     */
    private static void click(Launcher game, BlockPos pos) {
        ServerPlayer player = game.player();
        player.gameMode.useItemOn(player, game.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    @Test
    void firstBoxGivesTheTabletWhoseScanBearsOnTheBuriedOne() {
        Launcher game = Launcher.start(false);
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        BlockPos near = player.blockPosition().east(2);
        BlockPos buried = new BlockPos(12, -60, 5);
        // The two stone blocks over the buried box keep it off the surface; the bearing below
        // reports this cover as depth 2.
        level.setBlock(buried.above(), Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(buried.above(2), Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(near, AzBlocks.BLACK_BOX.get().defaultBlockState(), 3);
        level.setBlock(buried, AzBlocks.BLACK_BOX.get().defaultBlockState(), 3);
        BoxIndex index = BoxIndex.get(level);
        assertTrue(index.onSurface(near));
        assertFalse(index.onSurface(buried));
        // Before anything is opened, the near box, two blocks east of the player, is the nearest
        // one within 18.
        assertEquals(near, index.nearest(level, player.blockPosition(), 18, true));

        click(game, near);
        assertTrue(level.getBlockState(near).getValue(BlackBoxBlock.OPENED));
        assertEquals(Component.translatable("azeotrope.ostwald.log.access").getString(), player.chatLog.getLast().getString());
        ItemStack tablet = player.getInventory().items.stream()
                .filter(s -> s.is(AzItems.OSTWALD_TABLET.get())).findFirst().orElseThrow();
        player.setItemInHand(InteractionHand.MAIN_HAND, tablet);
        // The opened box no longer counts, so the search now lands on the buried one.
        assertEquals(buried, index.nearest(level, player.blockPosition(), 18, true));

        // The bearing blurs the box by 6 to 20 blocks and rounds the height to fives; it knows the box is buried.
        BoxBearingPayload bearing = BoxDetector.bearing(player);
        assertEquals(1, bearing.status());
        assertEquals(1, bearing.signals().size());
        BoxBearingPayload.Signal signal = bearing.signals().getFirst();
        // This is the horizontal distance only; the bounds of 5 to 21 leave a block of slack
        // around the 6 to 20 blur.
        double off = Math.hypot(signal.x() - buried.getX(), signal.z() - buried.getZ());
        assertTrue(off >= 5 && off <= 21, "offset " + off);
        // The box lies at the player's height within the rounding to fives, so the vertical
        // difference reads 0.
        assertEquals(0, signal.dy());
        assertEquals(2, signal.depth());

        // A scan costs the tablet 1000; a second one from the same spot soon after is free.
        int charge = OstwaldTabletItem.charge(tablet);
        BoxDetector.scan(player);
        assertEquals(charge - 1000, OstwaldTabletItem.charge(tablet));
        // Five ticks later, and from the same spot, the second scan is charged nothing.
        game.tick(5);
        BoxDetector.scan(player);
        assertEquals(charge - 1000, OstwaldTabletItem.charge(tablet));

        // The second box pays out by its kind; then nothing is left to find.
        level.setBlock(buried.above(), Blocks.AIR.defaultBlockState(), 3);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        click(game, buried);
        // The kind is read back from the level after opening, so the assertion follows whichever
        // kind this box has.
        BlackBoxBlock.Kind kind = BlackBoxBlock.kindAt(level, buried);
        assertEquals(Component.translatable("azeotrope.black_box." + kind.name().toLowerCase()).getString(),
                player.chatLog.getLast().getString());
        assertTrue(player.getInventory().items.stream().anyMatch(s -> s.is(AzItems.DATA_CORE.get())));
        // With both boxes opened, even a search out to 4096 finds nothing, and the bearing status
        // drops to 0.
        assertNull(index.nearest(level, player.blockPosition(), 4096, false));
        assertEquals(0, BoxDetector.bearing(player).status());
        game.stop();
    }

    @Test
    void styledBoxPlacesWithItsStyle() {
        Launcher game = Launcher.start(false);
        // The click hits the top of this block, so the box is placed one block up, at
        // ground.above().
        BlockPos ground = new BlockPos(-6, -61, 4);
        game.player().setItemInHand(InteractionHand.MAIN_HAND,
                BlackBoxBlock.withStyle(new ItemStack(AzItems.BLACK_BOX.get()), BlackBoxBlock.PINK));
        click(game, ground);
        assertEquals(BlackBoxBlock.PINK, game.level().getBlockState(ground.above()).getValue(BlackBoxBlock.STYLE));
        game.stop();
    }
}
