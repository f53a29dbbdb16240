/*
 * Each test starts its own game and places a paint table. It gives the player a carbon chestplate
 * in slot 9 and a pigment in slot 10, then opens the menu by an empty-handed click on the table.
 * Both items are shift-moved into the menu, and paint buttons are pressed by CarbonPaint ordinal.
 * The tests check which paint each pigment allows, how much of the pigment each coat uses, which
 * presses are refused, and what closing the menu returns.
 */
package ru.zaldeto.azeotrope.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.Launcher;

import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.item.CarbonPaint;
import ru.zaldeto.azeotrope.item.SprayCanItem;
import ru.zaldeto.azeotrope.registry.AzItems;
import ru.zaldeto.azeotrope.registry.AzPaint;

/** The paint table: carbon armour and a pigment in, a paint button pressed, the pigment spent. */
class PaintTableMenuTest {
    @Test
    void tablePaintsCarbonArmourWithTheMatchingPigmentOnly() {
        // Each test runs on a game of its own and stops it as its last step.
        Launcher game = Launcher.start(false);
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        BlockPos pos = new BlockPos(2, -60, -3);
        level.setBlock(pos, AzPaint.PAINT_TABLE.get().defaultBlockState(), 3);
        player.getInventory().setItem(9, new ItemStack(AzItems.CARBON_CHESTPLATE.get()));
        player.getInventory().setItem(10, new ItemStack(AzItems.URANIUM_INGOT.get(), 2));
        // An empty-handed use on the centre of the table's top face opens its menu.
        player.gameMode.useItemOn(player, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        PaintTableMenu menu = assertInstanceOf(PaintTableMenu.class, player.containerMenu);

        // Shift-clicks sort the armour and the pigment into their slots; the backpack starts at menu slot 2.
        menu.quickMoveStack(player, 2);
        menu.quickMoveStack(player, 3);
        assertTrue(menu.armor().is(AzItems.CARBON_CHESTPLATE.get()));
        // Both ingots moved together as one stack into the dye slot.
        assertEquals(2, menu.getSlot(PaintTableMenu.DYE).getItem().getCount());

        // Uranium ingots do not match HAZARD, so both the check and the button refuse it.
        assertFalse(menu.canApply(player, CarbonPaint.HAZARD));
        assertFalse(menu.clickMenuButton(player, CarbonPaint.HAZARD.ordinal()));
        // The matching paint is applied and one ingot is spent: 2 becomes 1.
        assertTrue(menu.clickMenuButton(player, CarbonPaint.URANIUM.ordinal()));
        assertEquals(CarbonPaint.URANIUM, CarbonPaint.of(menu.armor()));
        assertEquals(1, menu.getSlot(PaintTableMenu.DYE).getItem().getCount());
        // The same paint twice is refused; the standard coat is free and clears the component.
        assertFalse(menu.clickMenuButton(player, CarbonPaint.URANIUM.ordinal()));
        // An id equal to the number of paints is one past the last ordinal, so it is refused.
        assertFalse(menu.clickMenuButton(player, CarbonPaint.values().length));
        assertTrue(menu.clickMenuButton(player, CarbonPaint.STANDARD.ordinal()));
        // STANDARD removes the PAINT component and spends nothing, so one ingot remains.
        assertNull(menu.armor().get(AzPaint.PAINT.get()));
        assertEquals(1, menu.getSlot(PaintTableMenu.DYE).getItem().getCount());

        // Closing hands both back.
        player.closeContainer();
        // Closing the menu returns the chestplate and the last ingot; the summed count of 1 shows
        // that nothing was lost or duplicated.
        assertTrue(player.getInventory().contains(new ItemStack(AzItems.CARBON_CHESTPLATE.get())));
        assertEquals(1, player.getInventory().items.stream()
                .filter(s -> s.is(AzItems.URANIUM_INGOT.get())).mapToInt(ItemStack::getCount).sum());
        game.stop();
    }

    @Test
    void orangeDyePaintsHotrod() {
        Launcher game = Launcher.start(false);
        ServerPlayer player = game.player();
        BlockPos pos = new BlockPos(2, -60, -3);
        game.level().setBlock(pos, AzPaint.PAINT_TABLE.get().defaultBlockState(), 3);
        player.getInventory().setItem(9, new ItemStack(AzItems.CARBON_CHESTPLATE.get()));
        player.getInventory().setItem(10, new ItemStack(DyeItem.byColor(DyeColor.ORANGE)));
        player.gameMode.useItemOn(player, game.level(), ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        PaintTableMenu menu = assertInstanceOf(PaintTableMenu.class, player.containerMenu);
        menu.quickMoveStack(player, 2);
        menu.quickMoveStack(player, 3);
        // Orange dye does not match PINK but does match HOTROD.
        assertFalse(menu.clickMenuButton(player, CarbonPaint.PINK.ordinal()));
        assertTrue(menu.clickMenuButton(player, CarbonPaint.HOTROD.ordinal()));
        assertEquals(CarbonPaint.HOTROD, CarbonPaint.of(menu.armor()));
        // The single dye was spent, leaving the dye slot empty.
        assertTrue(menu.getSlot(PaintTableMenu.DYE).getItem().isEmpty());
        game.stop();
    }

    @Test
    void aSprayCanPaintsAndLosesOneUse() {
        Launcher game = Launcher.start(false);
        ServerPlayer player = game.player();
        BlockPos pos = new BlockPos(2, -60, -3);
        game.level().setBlock(pos, AzPaint.PAINT_TABLE.get().defaultBlockState(), 3);
        player.getInventory().setItem(9, new ItemStack(AzItems.CARBON_CHESTPLATE.get()));
        player.getInventory().setItem(10, new ItemStack(AzPaint.SPRAY_CAN_HAZARD.get()));
        player.gameMode.useItemOn(player, game.level(), ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        // A plain cast; the other tests already check the menu type.
        PaintTableMenu menu = (PaintTableMenu) player.containerMenu;
        menu.quickMoveStack(player, 2);
        menu.quickMoveStack(player, 3);
        assertTrue(menu.clickMenuButton(player, CarbonPaint.HAZARD.ordinal()));
        assertEquals(CarbonPaint.HAZARD, CarbonPaint.of(menu.armor()));
        // A spray can stays in the slot and loses one use instead of being consumed.
        assertEquals(SprayCanItem.USES - 1, SprayCanItem.left(menu.getSlot(PaintTableMenu.DYE).getItem()));
        game.stop();
    }
}
