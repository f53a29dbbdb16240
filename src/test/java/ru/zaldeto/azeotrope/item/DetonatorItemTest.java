/*
 * Drives one detonator through a whole firing in a fresh game: a floor bavarium charge with stone
 * to its east, and a wall thermite charge in front of a 3×3×3 stone block that holds one
 * reinforced concrete block. The bind helper makes each right click on a charge and returns the
 * newest chat line, so every bind, unbind and rebind is checked by its message. Firing with a
 * click at nothing is checked by its message and by the thermite's state. Ticks then pass, and the
 * blast crater and the melted spots behind the charge's support are checked.
 */
package ru.zaldeto.azeotrope.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.Launcher;

import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.block.ChargeBlock;
import ru.zaldeto.azeotrope.block.ThermiteChargeBlock;
import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzItems;

/** A detonator bound to a bavarium charge and a thermite charge fires both: one blasts, one burns through its wall. */
class DetonatorItemTest {
    /**
     * Clicks the top face at the block's centre with the main hand and returns the text of the
     * newest chat message, so each click must send one or an older line is read.
     */
    private static String bind(Launcher game, ItemStack detonator, BlockPos pos) {
        ServerPlayer player = game.player();
        player.gameMode.useItemOn(player, game.level(), detonator, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        return player.chatLog.getLast().getString();
    }

    @Test
    void detonatorFiresBoundChargesAndThermiteMeltsItsSpot() {
        Launcher game = Launcher.start(false);
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        BlockPos bavarium = new BlockPos(-20, -60, -20);
        // Flag 3 updates neighbours and sends the change to clients, as a placement in play would.
        level.setBlock(bavarium, AzBlocks.BAVARIUM_CHARGE_BLOCK.get().defaultBlockState().setValue(ChargeBlock.FACE, AttachFace.FLOOR), 3);
        level.setBlock(bavarium.east(), Blocks.STONE.defaultBlockState(), 3);
        // A 3×3×3 stone wall south of a north-facing thermite charge; concrete one block deep in the upper arm.
        BlockPos thermite = new BlockPos(10, -59, -10);
        // x 9..11, y -60..-58, z -9..-7: the wall's near face at z -9 sits right behind the charge
        // at z -10, and the charge's row y -59 runs through the middle.
        for (int x = 9; x <= 11; x++) {
            for (int y = -60; y <= -58; y++) {
                for (int z = -9; z <= -7; z++) {
                    level.setBlock(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState(), 3);
                }
            }
        }
        // The middle block of the top row's centre column: one block behind the front face,
        // directly above the charge's row.
        level.setBlock(new BlockPos(10, -58, -8), AzBlocks.REINFORCED_CONCRETE.get().defaultBlockState(), 3);
        level.setBlock(thermite, AzBlocks.THERMITE_CHARGE.get().defaultBlockState()
                .setValue(ChargeBlock.FACE, AttachFace.WALL).setValue(ChargeBlock.FACING, Direction.NORTH), 3);

        ItemStack detonator = new ItemStack(AzItems.DETONATOR.get());
        // The stack put in hand is the same object that bind clicks with and that is fired below,
        // so each click builds on what the earlier ones left on it.
        player.setItemInHand(InteractionHand.MAIN_HAND, detonator);
        // Each bind answers with the number of charges now bound: 1, then 2.
        assertEquals(Component.translatable("azeotrope.detonator.bound", 1).getString(), bind(game, detonator, bavarium));
        assertEquals(Component.translatable("azeotrope.detonator.bound", 2).getString(), bind(game, detonator, thermite));
        // A third click on the bound thermite unbinds it and leaves one; unbound, it is not armed,
        // and the fourth click binds and arms it again.
        assertEquals(Component.translatable("azeotrope.detonator.unbound", 1).getString(), bind(game, detonator, thermite));
        assertFalse(level.getBlockState(thermite).getValue(ChargeBlock.ARMED));
        bind(game, detonator, thermite);
        assertTrue(level.getBlockState(thermite).getValue(ChargeBlock.ARMED));

        // Firing reports two charges; the thermite is set burning at stage 1 and its armed flag is
        // cleared.
        player.gameMode.useItem(player, level, detonator, InteractionHand.MAIN_HAND);
        assertEquals(Component.translatable("azeotrope.detonator.fired", 2).getString(), player.chatLog.getLast().getString());
        assertEquals(1, level.getBlockState(thermite).getValue(ThermiteChargeBlock.BURN));
        assertFalse(level.getBlockState(thermite).getValue(ChargeBlock.ARMED));
        // Fired charges drop off the detonator.
        game.tick(20);
        // A second click after firing finds nothing bound.
        player.gameMode.useItem(player, level, detonator, InteractionHand.MAIN_HAND);
        assertEquals(Component.translatable("azeotrope.detonator.empty").getString(), player.chatLog.getLast().getString());

        // The bavarium fuse is 10 ticks: the charge and the stone beside it are gone.
        assertTrue(level.getBlockState(bavarium).isAir());
        assertTrue(level.getBlockState(bavarium.east()).isAir());

        // Seven stages of six ticks, then the spot behind the support melts: three deep in the cross, one in the corners.
        game.tick(6 * ThermiteChargeBlock.STAGES);
        assertTrue(level.getBlockState(thermite).isAir());
        // The whole centre row behind the charge is gone, three blocks deep.
        for (int z = -9; z <= -7; z++) {
            assertTrue(level.getBlockState(new BlockPos(10, -59, z)).isAir());
        }
        // A corner of the top layer loses only its front block.
        assertTrue(level.getBlockState(new BlockPos(11, -58, -9)).isAir());
        assertTrue(level.getBlockState(new BlockPos(11, -58, -8)).is(Blocks.STONE));
        // The concrete stops its column; what lies behind it is kept.
        assertTrue(level.getBlockState(new BlockPos(10, -58, -9)).isAir());
        assertTrue(level.getBlockState(new BlockPos(10, -58, -8)).is(AzBlocks.REINFORCED_CONCRETE.get()));
        assertTrue(level.getBlockState(new BlockPos(10, -58, -7)).is(Blocks.STONE));
        game.stop();
    }
}
