/*
 * Drives one started game in client form through host events and checks how the mod's client
 * handlers answer them: mouse turning with a tele-lensed camera, tooltip gathering and drawing in
 * a crate screen, pausing under the guidebook but not the map, F5 and the viewfinder, the Clone
 * event on respawn, and wire block models. Every test shares the Launcher started before all and
 * stopped after all, so most tests close their screens or empty the hand before ending, for the
 * tests that follow. Changes are mostly made on the server player and carried to the client with
 * game.tick before the client is checked.
 */
package ru.zaldeto.azeotrope.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.datafixers.util.Either;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.Launcher;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import ru.zaldeto.azeotrope.chem.FormulaTooltip;
import ru.zaldeto.azeotrope.client.screen.GuidebookScreen;
import ru.zaldeto.azeotrope.client.screen.WorldMapScreen;
import ru.zaldeto.azeotrope.item.CameraGear;
import ru.zaldeto.azeotrope.item.ChargeTooltip;
import ru.zaldeto.azeotrope.item.Chargeable;
import ru.zaldeto.azeotrope.item.DrillItem;
import ru.zaldeto.azeotrope.item.PurityTooltip;
import ru.zaldeto.azeotrope.item.TaintTooltip;
import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzItems;

/** The host's events that the client handlers wait for: mouse turn, tooltips, pause, F5, respawn, model baking. */
class ClientHostEventsTest {
    private static Launcher game;
    private static Minecraft mc;

    @BeforeAll
    static void start() {
        // One game serves the whole class; game.minecraft() is its client, kept in mc for the
        // tests.
        game = Launcher.start(true);
        mc = game.minecraft();
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    /** The stack goes into the hand on the server; a tick brings it to the client. */
    private static void hold(ItemStack stack) {
        game.player().setItemInHand(InteractionHand.MAIN_HAND, stack);
        // Without this tick the client would still show the previous stack in the hand when the
        // test goes on.
        game.tick(1);
    }

    /**
     * With tele, the camera's gear container is read, a tele lens is put in its LENS slot and the
     * gear is written back onto the stack; without tele the camera is returned bare.
     */
    private static ItemStack camera(boolean tele) {
        ItemStack camera = new ItemStack(AzItems.CAMERA.get());
        if (tele) {
            SimpleContainer gear = CameraGear.read(camera);
            gear.setItem(CameraGear.LENS, new ItemStack(AzItems.LENS_TELE.get()));
            CameraGear.write(camera, gear);
        }
        return camera;
    }

    /** Turns the mouse 100 pixels right; returns how far the player turned (the server's player alike). */
    private static float turn() {
        float before = mc.player.getYRot();
        mc.turnPlayer(100, 0);
        // Right after the turn, with no tick between, the server player's yaw must already equal
        // the client's.
        assertEquals(mc.player.getYRot(), game.player().getYRot());
        // The turn is the yaw difference, so one 100-pixel move gives one number that can be
        // compared between zoomed and plain.
        return mc.player.getYRot() - before;
    }

    @Test
    void theMouseTurnsTheZoomedPlayerLess() {
        hold(camera(true));
        // Five ticks and a frame pass after the camera is taken, and the same again after the hand
        // is emptied, so both turns are measured after the same steps.
        game.tick(5);
        mc.renderFrame();
        float zoomed = turn();
        hold(ItemStack.EMPTY);
        game.tick(5);
        mc.renderFrame();
        float plain = turn();
        // Both numbers come from the same 100-pixel move, so the zoomed turn must be positive but
        // smaller than the plain one.
        assertTrue(zoomed > 0 && zoomed < plain, zoomed + " vs " + plain);
    }

    /** A draw context that keeps the text drawn on it. */
    private static final class Drawn extends GuiGraphics {
        /**
         * Every string passed to either drawString overload lands here in draw order; Component
         * text is kept in its getString form, so it can be compared with translated strings.
         */
        final List<String> texts = new ArrayList<>();

        Drawn() {
            super(Minecraft.getInstance());
        }

        @Override
        public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
            texts.add(text);
            // The text is still passed to the superclass, so the render goes on as usual.
            return super.drawString(font, text, x, y, color, dropShadow);
        }

        @Override
        public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
            texts.add(text.getString());
            return super.drawString(font, text, x, y, color, dropShadow);
        }
    }

    @Test
    void tooltipsInAScreenHoldTheModsBlocksDrawnByTheirComponents() {
        ServerPlayer player = game.player();
        DrillItem drillItem = AzItems.DRILL.get();
        ItemStack drill = new ItemStack(drillItem);
        drillItem.setChargeOn(drill, 12_345);
        ItemStack reagent = new ItemStack(AzItems.SILICON.get());
        reagent.set(AzDataComponents.PURITY.get(), 0.93f);
        ItemStack carrot = new ItemStack(Items.CARROT);
        carrot.set(AzDataComponents.TAINT.get(), 2);
        // Slots 9 to 11 are in the main inventory above the hotbar; the crate screen shows the
        // player's inventory, so each stack has a slot to hover there.
        player.getInventory().setItem(9, drill);
        player.getInventory().setItem(10, reagent);
        player.getInventory().setItem(11, carrot);
        BlockPos crate = player.blockPosition().offset(2, 0, 0);
        // Flag 3 both updates neighbours and sends the change to clients.
        game.level().setBlock(crate, AzBlocks.ZIP_CRATE.get().defaultBlockState(), 3);
        // An empty-handed use on the crate's top face opens its menu on the server; the tick after
        // it must bring the matching container screen to the client.
        player.gameMode.useItemOn(player, game.level(), ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(crate), Direction.UP, crate, false));
        game.tick(1);
        AbstractContainerScreen<?> screen = assertInstanceOf(AbstractContainerScreen.class, mc.screen);
        Map<Item, List<Either<FormattedText, TooltipComponent>>> gathered = new HashMap<>();
        // Registered at lowest priority, so it records the element list after other listeners have
        // changed it, and with true it receives cancelled events too; List.copyOf keeps the list
        // as it was at that moment.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, RenderTooltipEvent.GatherComponents.class,
                event -> gathered.put(event.getItemStack().getItem(), List.copyOf(event.getTooltipElements())));
        Map<Item, List<String>> drawn = new HashMap<>();
        for (ItemStack stack : List.of(drill, reagent, carrot)) {
            // The first slot whose stack is of the item is used; a slot is 16 pixels, so adding 8
            // to its top-left corner, plus the screen's GUI origin, gives its centre in screen
            // pixels.
            Slot slot = screen.getMenu().slots.stream().filter(s -> s.getItem().is(stack.getItem()))
                    .findFirst().orElseThrow();
            int x = screen.getGuiLeft() + slot.x + 8;
            int y = screen.getGuiTop() + slot.y + 8;
            // The mouse is moved there as well as being passed to render, so the screen treats the
            // slot as hovered when it draws.
            mc.mouseMoved(x, y);
            // The screen's render as in a frame, on a draw context that keeps its text.
            Drawn graphics = new Drawn();
            screen.render(graphics, x, y, 0f);
            drawn.put(stack.getItem(), graphics.texts);
        }

        // The drill's image is its charge block, drawn as the charge and the capacity.
        int capacity = drillItem.chargeCapacity(drill);
        // Element 0 is the name line, so the mod's blocks are checked from index 1; the charge
        // block carries the set 12 345 and the drill's capacity.
        assertEquals(new ChargeTooltip(12_345, capacity), gathered.get(drillItem).get(1).right().orElseThrow());
        assertTrue(drawn.get(drillItem).containsAll(List.of(Chargeable.number(12_345),
                "/ " + Chargeable.number(capacity) + " EF")), drawn.get(drillItem).toString());
        // The reagent: its formula image, then its purity block right after it.
        List<Either<FormattedText, TooltipComponent>> silicon = gathered.get(AzItems.SILICON.get());
        assertInstanceOf(FormulaTooltip.class, silicon.get(1).right().orElseThrow());
        assertEquals(new PurityTooltip(0.93f), silicon.get(2).right().orElseThrow());
        // The reagent's drawn text must hold both the formula text Si and the translated purity
        // line for 0.93.
        assertTrue(drawn.get(AzItems.SILICON.get()).containsAll(List.of("Si",
                Component.translatable("azeotrope.tooltip.purity", new PurityTooltip(0.93f).percent()).getString())));
        // The tainted carrot: its taint block under the name.
        assertEquals(new TaintTooltip(2), gathered.get(Items.CARROT).get(1).right().orElseThrow());
        assertTrue(drawn.get(Items.CARROT).contains(Component.translatable("azeotrope.taint").getString()));
        // Closing the screen on the client and the container on the server leaves no open menu for
        // later tests.
        mc.setScreen(null);
        player.closeContainer();
    }

    @Test
    void theGuidebookPausesTheServerAndTheMapDoesNot() {
        // Running the mod's book command must leave the guidebook screen open on the client.
        game.run("azeotrope book");
        assertInstanceOf(GuidebookScreen.class, mc.screen);
        // One tick passes before the game time is read, so the five ticks after it must leave that
        // time unchanged while the client reports itself paused.
        game.tick(1);
        long time = game.level().getGameTime();
        game.tick(5);
        assertTrue(mc.isPaused());
        assertEquals(time, game.level().getGameTime());
        mc.setScreen(null);

        // The tablet is put in the hand before M is pressed and released; a tick later the world
        // map screen must be open.
        hold(new ItemStack(AzItems.OSTWALD_TABLET.get()));
        mc.keyPressed(GLFW.GLFW_KEY_M, 0, 0);
        mc.keyReleased(GLFW.GLFW_KEY_M, 0, 0);
        game.tick(1);
        assertInstanceOf(WorldMapScreen.class, mc.screen);
        time = game.level().getGameTime();
        game.tick(5);
        assertFalse(mc.isPaused());
        // With the map open the server keeps running: five ticks add exactly five to the game
        // time.
        assertEquals(time + 5, game.level().getGameTime());
        mc.setScreen(null);
        hold(ItemStack.EMPTY);
    }

    @Test
    void f5ThenAFrameLowersTheViewfinderInThirdPerson() {
        List<Double> fov = new ArrayList<>();
        // Every field of view the ComputeFov event carries is recorded in order, at lowest
        // priority so the value is the one left after other listeners.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, ViewportEvent.ComputeFov.class,
                event -> fov.add(event.getFOV()));
        hold(camera(false));
        game.tick(4);
        mc.renderFrame();
        // The first recorded value, from a frame in first person with the camera held, must be
        // narrower than 70.
        assertTrue(fov.getFirst() < 70.0, "first person: zoomed to the lens");
        mc.keyPressed(GLFW.GLFW_KEY_F5, 0, 0);
        mc.keyReleased(GLFW.GLFW_KEY_F5, 0, 0);
        game.tick(5);
        // Clearing just before the frame leaves only that frame's values, so exactly one 70.0 is
        // expected.
        fov.clear();
        mc.renderFrame();
        // Third person lowers the viewfinder: the settings' field again and no hidden hand.
        assertFalse(ViewfinderZoom.active());
        assertEquals(List.of(70.0), fov);
        // Two more F5 presses finish the three-step view cycle and bring the camera back to first
        // person for later tests.
        for (int i = 0; i < 2; i++) {
            mc.keyPressed(GLFW.GLFW_KEY_F5, 0, 0);
            mc.keyReleased(GLFW.GLFW_KEY_F5, 0, 0);
        }
        hold(ItemStack.EMPTY);
    }

    @Test
    void dyingAndRespawningPostsClone() {
        List<ClientPlayerNetworkEvent.Clone> clones = new ArrayList<>();
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, ClientPlayerNetworkEvent.Clone.class, clones::add);
        ServerPlayer player = game.player();
        LocalPlayer old = mc.player;
        // A nonzero spin is set on the old client player before death, so its reset to zero by the
        // clone handler can be seen.
        old.spinningEffectIntensity = 0.6f;
        // 1000 damage kills the server player; the tick carries the death to the client before the
        // respawn.
        player.hurt(player.damageSources().generic(), 1000);
        game.tick(1);
        assertTrue(old.isDeadOrDying(), "the death reached the client");
        player.respawn();
        // Exactly one Clone event must have been posted, carrying the old client player, while
        // mc.player has become a new object.
        assertEquals(1, clones.size());
        assertSame(old, clones.getFirst().getOldPlayer());
        assertNotSame(old, mc.player);
        // The mod's clone handler ends the dead player's portal spin.
        assertEquals(0f, old.spinningEffectIntensity);
        assertFalse(mc.player.isDeadOrDying());
    }

    @Test
    void theWireModelsAreWrapped() {
        // Every block state of the three wire blocks must get a WireCoverModel from the block
        // renderer, and stone's default state is checked as not wrapped.
        for (Block wire : List.of(AzBlocks.WIRE.get(), AzBlocks.GOLD_WIRE.get(), AzBlocks.FIBRE_WIRE.get())) {
            wire.getStateDefinition().getPossibleStates().forEach(state ->
                    assertInstanceOf(WireCoverModel.class, mc.getBlockRenderer().getBlockModel(state)));
        }
        assertFalse(mc.getBlockRenderer().getBlockModel(Blocks.STONE.defaultBlockState()) instanceof WireCoverModel);
    }
}
