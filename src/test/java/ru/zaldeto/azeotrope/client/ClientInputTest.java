/*
 * Feeds raw mouse and keyboard calls to the client and checks the mod's input handling: right
 * click held with a charger over a drill slot, left click with a charged vortex cannon, Ctrl+A in
 * the photo archive, and Ctrl with the wheel on a raised tele lens. One game started before all
 * tests serves them all, so each test closes its screen or empties the hand when done. Presses and
 * releases are sent in pairs through mc, and game.tick carries server changes to the client
 * between steps.
 */
package ru.zaldeto.azeotrope.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.Launcher;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import ru.zaldeto.azeotrope.block.TerminalControllerBlock;
import ru.zaldeto.azeotrope.block.entity.TerminalBlockEntity;
import ru.zaldeto.azeotrope.client.screen.PhotoArchiveScreen;
import ru.zaldeto.azeotrope.item.CameraGear;
import ru.zaldeto.azeotrope.item.DrillItem;
import ru.zaldeto.azeotrope.item.VortexCannonItem;
import ru.zaldeto.azeotrope.network.PhotoArchiveOpPayload;
import ru.zaldeto.azeotrope.photo.Lens;
import ru.zaldeto.azeotrope.photo.PhotoArchive;
import ru.zaldeto.azeotrope.photo.PhotoRec;
import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzItems;

/** The mouse and keyboard in the client form: held buttons and keys, in-world clicks and the wheel. */
class ClientInputTest {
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

    /** The stack goes into the hand on the server; a tick brings it to the client. */
    private static ItemStack hold(ItemStack stack) {
        // The stack is returned too, so a caller can keep using it after the tick has carried it
        // to the client.
        game.player().setItemInHand(InteractionHand.MAIN_HAND, stack);
        game.tick(1);
        return stack;
    }

    @Test
    void holdingRightClickWithAChargerOverADrillPumpsUntilReleased() {
        ServerPlayer player = game.player();
        BlockPos pos = player.blockPosition().offset(2, 0, 0);
        game.level().setBlock(pos, AzBlocks.ZIP_CRATE.get().defaultBlockState(), 3);
        DrillItem drillItem = AzItems.DRILL.get();
        player.getInventory().setItem(11, new ItemStack(drillItem));
        // A right click on the crate in the world opens it.
        mc.hitResult = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        mc.mouseClicked(0, 0, 1);
        mc.mouseReleased(0, 0, 1);
        game.tick(1);
        // The aim is cleared, so later clicks are not sent to the crate.
        mc.hitResult = null;
        AbstractContainerScreen<?> screen = assertInstanceOf(AbstractContainerScreen.class, mc.screen);

        ItemStack charger = AzItems.PORTABLE_CHARGER.get().full();
        // The charger is put on the server menu's carried stack, and a tick sends it to the
        // client, so the right click over the drill starts with it carried.
        player.containerMenu.setCarried(charger);
        game.tick(1);
        AbstractContainerMenu menu = screen.getMenu();
        Slot slot = menu.slots.stream().filter(s -> s.getItem().is(drillItem)).findFirst().orElseThrow();
        double x = screen.getGuiLeft() + slot.x + 8;
        double y = screen.getGuiTop() + slot.y + 8;
        mc.mouseMoved(x, y);
        mc.renderFrame();
        // The right button is pressed over the drill's slot centre and stays down until
        // mouseReleased below.
        mc.mouseClicked(x, y, 1);
        // The drill is read back from the server inventory slot 11 where it was put, so the charge
        // checked is the server's.
        ItemStack drill = player.getInventory().getItem(11);
        game.tick(19);
        // After 19 ticks of holding, nothing has been pumped yet; by 30 ticks some charge has
        // arrived, so pumping begins between those ticks.
        assertEquals(0, drillItem.chargeOf(drill));
        game.tick(11);
        int pumped = drillItem.chargeOf(drill);
        assertTrue(pumped > 0);
        mc.mouseReleased(x, y, 1);
        game.tick(10);
        // Ten more ticks after release must leave the charge exactly as it was when the button
        // came up.
        assertEquals(pumped, drillItem.chargeOf(drill));
        mc.setScreen(null);
        player.closeContainer();
    }

    @Test
    void leftClickWithAChargedCannonSendsTheBlast() {
        ServerPlayer player = game.player();
        ServerLevel level = game.level();
        VortexCannonItem cannon = AzItems.VORTEX_CANNON.get();
        ItemStack stack = new ItemStack(cannon);
        cannon.setChargeOn(stack, VortexCannonItem.CAPACITY);
        hold(stack);
        // Yaw 0 and pitch 0 face straight along +z, so the pig at z 17.5 stands 17 blocks ahead of
        // the player at z 0.5.
        player.moveTo(0.5, -60, 0.5, 0, 0);
        Pig target = EntityType.PIG.create(level);
        target.moveTo(0.5, -60, 17.5, 0, 0);
        level.addFreshEntity(target);

        // Mouse button 0 is the left button, pressed and released with no tick between.
        mc.mouseClicked(0, 0, 0);
        mc.mouseReleased(0, 0, 0);
        game.tick(1);
        // The blast draws 100 000 and lifts the pig where the look ends, 18 blocks out.
        assertEquals(VortexCannonItem.CAPACITY - 100_000, cannon.chargeOf(stack));
        // An upward speed above 1.0 shows the blast reached and lifted the pig.
        assertTrue(target.getDeltaMovement().y > 1.0);
        hold(ItemStack.EMPTY);
    }

    @Test
    void ctrlHeldWithAInThePhotoArchiveSelectsEveryPhoto() {
        ServerPlayer player = game.player();
        ServerLevel level = game.level();
        BlockPos controller = player.blockPosition().offset(0, 0, 3);
        level.setBlock(controller, AzBlocks.TERMINAL_CONTROLLER.get().defaultBlockState()
                .setValue(TerminalControllerBlock.FACING, Direction.SOUTH), 3);
        // Nine screen panels fill x+1 to x+3 and y+0 to y+2 beside the controller, which faces
        // south.
        for (int x = 1; x <= 3; x++) {
            for (int y = 0; y < 3; y++) {
                level.setBlock(controller.offset(x, y, 0), AzBlocks.SCREEN_PANEL.get().defaultBlockState(), 3);
            }
        }
        TerminalBlockEntity terminal = (TerminalBlockEntity) level.getBlockEntity(controller);
        // The terminal's energy is filled to its maximum before the archive is used.
        terminal.energy().setEnergy(terminal.energy().getMaxEnergyStored());
        game.tick(2);
        PhotoArchive archive = PhotoArchive.get(level);
        archive.addAll(List.of(new PhotoRec("a", "", "", ""), new PhotoRec("b", "", "", "")));
        // An op payload of -1 with no entries is sent to the server; the archive screen must be
        // open on the client straight after it.
        PacketDistributor.sendToServer(new PhotoArchiveOpPayload(-1, List.of()));
        PhotoArchiveScreen screen = assertInstanceOf(PhotoArchiveScreen.class, mc.screen);
        String delete = Component.translatable("azeotrope.photo_archive.delete").getString();
        // The delete button is found by its translated label among the screen's children; it is
        // clicked 2 pixels inside its top-left corner.
        AbstractWidget button = screen.children().stream().filter(c -> c instanceof AbstractWidget w
                && w.getMessage().getString().equals(delete)).map(AbstractWidget.class::cast).findFirst().orElseThrow();
        double x = button.getX() + 2;
        double y = button.getY() + 2;

        // A alone selects nothing, so delete does nothing; with Ctrl held it selects all, and delete takes all.
        mc.keyPressed(GLFW.GLFW_KEY_A, 0, 0);
        mc.keyReleased(GLFW.GLFW_KEY_A, 0, 0);
        mc.mouseClicked(x, y, 0);
        mc.mouseReleased(x, y, 0);
        // Both photos are still there after A alone and a delete click.
        assertEquals(2, archive.photos().size());
        // Left Ctrl is held across the whole A press and release, so the screen sees the A as
        // Ctrl+A.
        mc.keyPressed(InputConstants.KEY_LCONTROL, 0, 0);
        mc.keyPressed(GLFW.GLFW_KEY_A, 0, 0);
        mc.keyReleased(GLFW.GLFW_KEY_A, 0, 0);
        mc.keyReleased(InputConstants.KEY_LCONTROL, 0, 0);
        mc.mouseClicked(x, y, 0);
        mc.mouseReleased(x, y, 0);
        assertEquals(List.of(), archive.photos());
        mc.setScreen(null);
        player.closeContainer();
    }

    @Test
    void ctrlWheelStepsTheRaisedTeleLens() {
        ItemStack camera = new ItemStack(AzItems.CAMERA.get());
        SimpleContainer gear = CameraGear.read(camera);
        gear.setItem(CameraGear.LENS, new ItemStack(AzItems.LENS_TELE.get()));
        CameraGear.write(camera, gear);
        // Slot 0 is selected on the client before the camera is taken, so the wheel's move can be
        // measured from 0.
        mc.player.getInventory().selected = 0;
        hold(camera);
        game.tick(4);

        // A plain wheel step turns the hotbar; with Ctrl held the viewfinder takes it and zooms in.
        mc.mouseScrolled(1);
        // A plain step of +1 moves the selection from slot 0 back to slot 8, wrapping round the
        // nine hotbar slots.
        assertEquals(8, mc.player.getInventory().selected);
        // The selection is put back to 0, so the Ctrl step below can be checked as leaving it
        // alone.
        mc.player.getInventory().selected = 0;
        // Before any Ctrl step the viewfinder's field for the tele lens is the lens's own fov.
        assertEquals(Lens.TELE.fov, ViewfinderZoom.fov(Lens.TELE));
        mc.keyPressed(InputConstants.KEY_LCONTROL, 0, 0);
        mc.mouseScrolled(1);
        mc.keyReleased(InputConstants.KEY_LCONTROL, 0, 0);
        assertEquals(0, mc.player.getInventory().selected);
        // One Ctrl step divides the field by 2 to the power 1/8, an eighth of a doubling: a
        // 10-degree field would become about 9.17.
        assertEquals(Lens.TELE.fov / Math.pow(2, 1 / 8.0), ViewfinderZoom.fov(Lens.TELE), 1e-9);
        hold(ItemStack.EMPTY);
        game.tick(4);
    }
}
