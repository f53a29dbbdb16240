/*
 * Drives one shared game through each way a screen reaches the client: a chat command, using a
 * block, a held item used through the server, and an item used on the client alone. After each
 * trigger, shown checks the open screen's class and exercises it, then Escape closes it. Each step
 * therefore starts with no screen open. The terminal step first builds a controller with a 3x3
 * panel wall and fills its energy, since only a powered, formed terminal answers a use.
 */
package ru.zaldeto.azeotrope.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.Launcher;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import ru.zaldeto.azeotrope.block.TerminalControllerBlock;
import ru.zaldeto.azeotrope.block.entity.TerminalBlockEntity;
import ru.zaldeto.azeotrope.item.DataCoreItem;
import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzItems;

/** The screens the server opens with a payload (and the album, which the client opens on its own). */
class PacketScreensTest {
    private static Launcher game;
    private static Minecraft mc;

    @BeforeAll
    static void start() {
        game = Launcher.start(true);
        mc = game.minecraft();
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    /** The open screen is of that class; it renders, takes a click and a tick, and closes on Escape. */
    private static <T extends Screen> T shown(Class<T> type) {
        T screen = assertInstanceOf(type, mc.screen);
        mc.renderFrame();
        mc.mouseClicked(screen.width / 2.0, screen.height / 2.0, 0);
        mc.mouseReleased(screen.width / 2.0, screen.height / 2.0, 0);
        game.tick(1);
        mc.renderFrame();
        mc.keyPressed(GLFW.GLFW_KEY_ESCAPE, 0, 0);
        assertNull(mc.screen);
        return screen;
    }

    /**
     * Uses an empty main hand on the block's top face at its centre, through the server player's
     * game mode, as a right click on the block would on the server.
     */
    private static void useOn(BlockPos pos) {
        ServerPlayer player = game.player();
        player.gameMode.useItemOn(player, player.level(), ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /**
     * The stack goes into the main hand before useItem, so the hand holds the same stack that is
     * passed to the use.
     */
    private static void use(ItemStack stack) {
        ServerPlayer player = game.player();
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        player.gameMode.useItem(player, player.level(), stack, InteractionHand.MAIN_HAND);
    }

    @Test
    void eachPayloadOpensItsScreen() {
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        // An empty list means the command sent no chat lines back.
        assertEquals(List.of(), game.run("/azeotrope book"));
        shown(GuidebookScreen.class);

        BlockPos table = player.blockPosition().offset(-2, 0, 0);
        level.setBlock(table, AzBlocks.ELEMENT_TABLE.get().defaultBlockState(), 3);
        useOn(table);
        shown(ElementTableScreen.class);

        // A powered, formed terminal answers its use with Ostwald's screen.
        BlockPos controller = player.blockPosition().offset(0, 0, 3);
        level.setBlock(controller, AzBlocks.TERMINAL_CONTROLLER.get().defaultBlockState()
                .setValue(TerminalControllerBlock.FACING, Direction.SOUTH), 3);
        // Panels fill x offsets 1 to 3 and heights 0 to 2 in the controller's row, nine blocks in
        // all.
        for (int x = 1; x <= 3; x++) {
            for (int y = 0; y < 3; y++) {
                level.setBlock(controller.offset(x, y, 0), AzBlocks.SCREEN_PANEL.get().defaultBlockState(), 3);
            }
        }
        TerminalBlockEntity terminal = (TerminalBlockEntity) level.getBlockEntity(controller);
        // The buffer is filled to its maximum, and two ticks pass before the use so the terminal
        // can form.
        terminal.energy().setEnergy(terminal.energy().getMaxEnergyStored());
        game.tick(2);
        useOn(controller);
        shown(OstwaldScreen.class);

        ItemStack photo = new ItemStack(AzItems.INSTANT_PHOTO.get());
        photo.set(AzDataComponents.FRAME.get(), "frame-1");
        use(photo);
        shown(PhotoScreen.class);

        // DataCoreItem.make builds a LOG-kind core with the argument 2, and using it opens the
        // record screen.
        use(DataCoreItem.make(DataCoreItem.Kind.LOG, 2));
        shown(RecordScreen.class);

        // The album's reader opens on the client alone, from the client's use of the held album.
        ItemStack album = new ItemStack(AzItems.ALBUM.get());
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, album);
        // Item.use is called directly with the client level and the client player, bypassing the
        // server's game mode entirely.
        album.getItem().use(mc.level, mc.player, InteractionHand.MAIN_HAND);
        shown(AlbumScreen.class);
    }
}
