/*
 * Checks that the element table records chemical element codes from the carried items into a
 * per-level ElementLog, and that the display block forms a wall with a 3×3 plane of screen panels
 * once it is powered. After forming, the wall reads the log on a periodic check, so log changes
 * reach it only after some ticks. Finally, a payload built from the log goes through its stream
 * codec and back.
 */
package ru.zaldeto.azeotrope.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import io.netty.buffer.Unpooled;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.Launcher;
import net.neoforged.neoforge.capabilities.Capabilities;

import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.block.entity.ElementDisplayBlockEntity;
import ru.zaldeto.azeotrope.network.ElementsPayload;
import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzItems;
import ru.zaldeto.azeotrope.world.ElementLog;

/** The element table notes what the player carries; a powered 3×3 panel wall shows the same log. */
class ElementDisplayBlockTest {
    /**
     * Right-clicks the block centre with an empty stack, on the north face.
     */
    private static void click(Launcher game, BlockPos pos) {
        ServerPlayer player = game.player();
        player.gameMode.useItemOn(player, game.level(), ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.NORTH, pos, false));
    }

    @Test
    void tableLogsCarriedElementsAndThePoweredWallShowsThem() {
        Launcher game = Launcher.start(false);
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        // The ingots are put in inventory slots 10 and 11 rather than in the hand, so the table
        // has to look past the held item for the next assertion to hold.
        player.getInventory().setItem(10, new ItemStack(Items.COPPER_INGOT));
        player.getInventory().setItem(11, new ItemStack(AzItems.BRONZE_INGOT.get()));
        BlockPos table = new BlockPos(-3, -60, 2);
        level.setBlock(table, AzBlocks.ELEMENT_TABLE.get().defaultBlockState(), 3);
        click(game, table);
        ElementLog log = ElementLog.get(level);
        // Copper gives Cu, and bronze gives Sn and Cu, so the seen set is exactly the two codes.
        assertEquals(Set.of("Cu", "Sn"), log.seen());
        // Bronze shows tin, but only the ingot is copper itself.
        assertEquals(Set.of("Cu"), log.pure());

        // The wall: the display beside a 3×3 plane of screen panels, facing north.
        BlockPos display = new BlockPos(0, -58, 10);
        level.setBlock(display, AzBlocks.ELEMENT_DISPLAY.get().defaultBlockState(), 3);
        for (int x = 1; x <= 3; x++) {
            for (int y = -60; y <= -58; y++) {
                level.setBlock(new BlockPos(x, y, 10), AzBlocks.SCREEN_PANEL.get().defaultBlockState(), 3);
            }
        }
        // After one tick without energy the wall is still not formed, even though the shape is
        // complete.
        game.tick(1);
        assertFalse(level.getBlockState(display).getValue(ElementDisplayBlock.FORMED));
        click(game, display);
        assertEquals(Component.translatable("azeotrope.element_display.not_formed").getString(),
                player.chatLog.getLast().getString());
        // 2048 FE goes in through the top face before the wall is checked again.
        level.getCapability(Capabilities.EnergyStorage.BLOCK, display, Direction.UP).receiveEnergy(2048, false);
        // Waiting 21 ticks lets at least one periodic check run after the energy has arrived.
        game.tick(21);
        assertTrue(level.getBlockState(display).getValue(ElementDisplayBlock.FORMED));
        ElementDisplayBlockEntity wall = (ElementDisplayBlockEntity) level.getBlockEntity(display);
        assertEquals(Set.of("Cu", "Sn"), wall.seen());
        // The middle cell of the 3×3 grid ends up with the BLANK part.
        assertEquals(ScreenPanelBlock.Part.BLANK, level.getBlockState(new BlockPos(2, -59, 10)).getValue(ScreenPanelBlock.PART));

        // A click on the formed wall notes the gold now carried; the wall takes it at its next look.
        player.getInventory().setItem(12, new ItemStack(Items.GOLD_INGOT));
        click(game, display);
        // Twenty ticks give the wall its next look at the log; the pure set now holds Au and Cu,
        // without Sn.
        game.tick(20);
        assertEquals(Set.of("Au", "Cu"), wall.pure());

        // What the table sends survives its codec.
        ElementsPayload sent = new ElementsPayload(log.seenList(), log.pureList(), List.of("Cu", "Bv"), true);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.BUILTIN);
        // Encode and decode share one buffer, so decode reads from where encode began writing.
        ElementsPayload.STREAM_CODEC.encode(buf, sent);
        assertEquals(sent, ElementsPayload.STREAM_CODEC.decode(buf));
        game.stop();
    }
}
