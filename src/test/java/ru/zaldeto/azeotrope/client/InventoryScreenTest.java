/*
 * Opens the player's inventory screen with the E key and works it with clicks at slot centres, as
 * a player would, to craft in the 2x2 grid and to draw a frame. fillGrid lays stacks out in the
 * inventory and moves them into grid slots 1 to 4; takeResult moves the result in menu slot 0 into
 * the first hotbar slot; pressE toggles the screen, and closing it hands the grid back. The game
 * is shared across tests, and fillGrid first clears the inventory so each craft starts empty. Item
 * drawing hooks are swapped for HookSpy wrappers in the host's private maps and restored after the
 * frame.
 */
package ru.zaldeto.azeotrope.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.BufferBuilder;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.item.ItemColor;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.Launcher;
import net.neoforged.neoforge.client.IItemDecorator;
import net.neoforged.neoforge.client.event.RegisterItemDecorationsEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.chem.Purity;
import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzItems;

/** The inventory screen that E opens: its grid crafts the mod's crafting recipes, and its items are drawn through the mod's hooks. */
class InventoryScreenTest {
    /** GLFW's E, the inventory key. */
    private static final int KEY_E = 69;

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

    /**
     * A press and release of E toggles the screen, followed by one tick.
     */
    private static void pressE() {
        mc.keyPressed(KEY_E, 0, 0);
        mc.keyReleased(KEY_E, 0, 0);
        game.tick(1);
    }

    /** A left click on the screen's slot of that menu index. */
    private static void click(InventoryScreen screen, int slot) {
        Slot at = screen.getMenu().getSlot(slot);
        // Slot coordinates are relative to the screen's top left corner; adding 8 reaches the
        // middle of the 16-pixel slot.
        double x = screen.getGuiLeft() + at.x + 8;
        double y = screen.getGuiTop() + at.y + 8;
        mc.mouseClicked(x, y, 0);
        mc.mouseReleased(x, y, 0);
    }

    /** The stacks go into the inventory from slot 9 on; E opens the screen, and clicks move each into the grid. */
    private static InventoryScreen fillGrid(ItemStack... stacks) {
        ServerPlayer player = game.player();
        player.getInventory().clearContent();
        // Inventory index 9 is also menu slot 9, the first main-inventory slot, so clicking menu
        // slot 9 + i picks up stack i and clicking grid slot 1 + i drops it there; the grid has
        // four slots, so at most four stacks fit.
        for (int i = 0; i < stacks.length; i++) {
            player.getInventory().setItem(9 + i, stacks[i]);
        }
        game.tick(1);
        pressE();
        InventoryScreen screen = assertInstanceOf(InventoryScreen.class, mc.screen);
        for (int i = 0; i < stacks.length; i++) {
            click(screen, 9 + i);
            click(screen, 1 + i);
        }
        return screen;
    }

    /** The result taken onto the cursor and put into the first hotbar slot (menu slot 36). */
    private static ItemStack takeResult(InventoryScreen screen) {
        // Clicking slot 0 takes the crafted item onto the cursor; menu slot 36 is inventory index
        // 0, which is read back.
        click(screen, 0);
        click(screen, 36);
        game.tick(1);
        return game.player().getInventory().getItem(0);
    }

    @Test
    void theGridCraftsTheCalmCompoundKeepsTheSheetAndGivesItBackOnClosing() {
        ServerPlayer player = game.player();
        InventoryMenu menu = player.inventoryMenu;
        InventoryScreen screen = fillGrid(new ItemStack(AzItems.CALM_SHEET.get()),
                new ItemStack(AzItems.COPPER_SULFATE.get()), new ItemStack(AzItems.AMMONIUM_NITRATE.get()));

        assertTrue(takeResult(screen).is(AzItems.CALM_COMPOUND.get()));
        // The reagents are used; the sheet stays in its grid slot, and alone it makes nothing.
        assertTrue(menu.getSlot(1).getItem().is(AzItems.CALM_SHEET.get()));
        for (int slot : new int[]{0, 2, 3}) {
            assertTrue(menu.getSlot(slot).getItem().isEmpty(), "slot " + slot);
        }
        // Closing the screen moves what is left in the grid back into the inventory.
        pressE();
        assertNull(mc.screen);
        assertTrue(menu.getSlot(1).getItem().isEmpty());
        assertTrue(player.getInventory().contains(new ItemStack(AzItems.CALM_SHEET.get())));
    }

    @Test
    void theGridTakesTheWorstPurityAndGivesTheBlueprintBack() {
        InventoryMenu menu = game.player().inventoryMenu;
        // The base marked at purity 0.8 is the worst input here; the result waiting in slot 0 must
        // carry 0.8 as well, and it is read there without being taken.
        fillGrid(Purity.mark(new ItemStack(AzItems.ACTIVE_BASE.get()), 0.8f),
                new ItemStack(AzItems.ACTIVATED_CARBON.get()), new ItemStack(AzItems.EMPTY_INJECTOR.get()));
        ItemStack chelate = menu.getSlot(0).getItem();
        assertTrue(chelate.is(AzItems.CHELATE.get()));
        assertEquals(0.8f, chelate.get(AzDataComponents.PURITY.get()));
        // Closing returns the inputs before the next fillGrid clears the inventory.
        pressE();

        ItemStack blueprint = new ItemStack(AzItems.OSTWALD_BLUEPRINT.get());
        // A copy goes into the grid and the original is kept for comparison: after crafting, slot
        // 1 must hold an exact match, FINDING component included.
        blueprint.set(AzDataComponents.FINDING.get(), "1");
        InventoryScreen screen = fillGrid(blueprint.copy(), new ItemStack(AzItems.CIRCUIT_BOARD.get()),
                new ItemStack(AzItems.MEMORY_CHIP.get()), new ItemStack(AzItems.GOLD_WIRE.get()));
        assertTrue(takeResult(screen).is(AzItems.ADVANCED_CIRCUIT_BOARD.get()));
        assertTrue(ItemStack.matches(blueprint, menu.getSlot(1).getItem()));
        pressE();
    }

    @Test
    void aFrameDrawsTheDrillsChargeStripWithoutItsBarAndAsksTheCapsulesTint() throws ReflectiveOperationException {
        ServerPlayer player = game.player();
        player.getInventory().clearContent();
        player.getInventory().setItem(9, AzItems.DRILL.get().full());
        player.getInventory().setItem(10, new ItemStack(AzItems.GAS_CAPSULE.get()));
        game.tick(1);
        List<String> calls = new ArrayList<>();
        // The drill's first decorator and the capsule's tint are replaced with recording wrappers
        // in the host's private maps; the originals are kept for restoring.
        Map<Item, List<IItemDecorator>> decorators =
                HookSpy.hostField(RegisterItemDecorationsEvent.class, null, "DECORATORS");
        List<IItemDecorator> strips = decorators.get(AzItems.DRILL.get());
        decorators.put(AzItems.DRILL.get(), List.of(HookSpy.record(IItemDecorator.class, strips.getFirst(), calls)));
        ItemColors colours = HookSpy.hostField(Minecraft.class, mc, "itemColors");
        Map<Item, ItemColor> tints = HookSpy.hostField(ItemColors.class, colours, "colors");
        ItemColor capsule = tints.get(AzItems.GAS_CAPSULE.get());
        tints.put(AzItems.GAS_CAPSULE.get(), HookSpy.record(ItemColor.class, capsule, calls));
        int[] overlay = {0};
        // After each screen render, builds the GUI overlay buffer and keeps its vertex count; 8
        // vertices make two quads of four.
        NeoForge.EVENT_BUS.addListener(ScreenEvent.Render.Post.class, event -> overlay[0] = ((BufferBuilder)
                event.getGuiGraphics().bufferSource().getBuffer(RenderType.guiOverlay())).buildOrThrow().vertexCount());

        pressE();
        mc.renderFrame();
        // The hooks are restored and the screen closed before the assertions, so a failure leaves
        // the shared game unchanged.
        decorators.put(AzItems.DRILL.get(), strips);
        tints.put(AzItems.GAS_CAPSULE.get(), capsule);
        pressE();
        assertTrue(calls.contains("render"), calls.toString());
        assertTrue(calls.contains("getColor"), calls.toString());
        // The strip's backing and fill are the only overlay quads: the drill hides the vanilla bar.
        assertEquals(8, overlay[0]);
    }
}
